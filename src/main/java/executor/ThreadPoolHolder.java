/*
 * Shared singleton. submit hands each task to whichever executor the public field holds at the
 * moment of the call.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's thread pool; Global sets the executor when the app starts.
 */
public class ThreadPoolHolder {
    private static final ThreadPoolHolder INSTANCE = new ThreadPoolHolder();

    /**
     * Defaults to a cached pool that creates threads as needed.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPoolHolder getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable task) {
        executor.submit(task);
    }
}
