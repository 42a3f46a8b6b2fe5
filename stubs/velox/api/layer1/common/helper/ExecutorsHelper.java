/*
 * Stand-in for the host program's executor helper: real executors whose threads are named daemon
 * threads.
 */
package velox.api.layer1.common.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorsHelper {

    private ExecutorsHelper() {
    }

    public static ExecutorService newOnDemandSingleThreadExecutor(String name) {
        return newThreadPoolExecutor(1, 1, name);
    }

    public static ExecutorService newThreadPoolExecutor(int corePoolSize, int maximumPoolSize, String name) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), daemonThreads(name));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private static ThreadFactory daemonThreads(String name) {
        AtomicInteger counter = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + counter.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
