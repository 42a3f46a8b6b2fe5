/*
 * Stand-in for the host program's log: prints each line to standard output.
 */
package velox.api.layer1.common;

public final class Log {

    private Log() {
    }

    public static void info(String message) {
        System.out.println(message);
    }
}
