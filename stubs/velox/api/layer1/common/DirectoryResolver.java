/*
 * Stand-in for the host program's directory resolver. Paths are resolved under the folder named by
 * the system property "host.directory" (the working directory when it is not set).
 */
package velox.api.layer1.common;

import java.nio.file.Path;

public final class DirectoryResolver {

    private DirectoryResolver() {
    }

    public static Path getBookmapDirectoryByName(String name) {
        return Path.of(System.getProperty("host.directory", ".")).resolve(name);
    }
}
