/*
 * Runs callables one at a time, in submission order, on a single background thread, and reports
 * each outcome through a callback.
 */
package tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {
    private final ExecutorService executor;

    public TaskRunner() {
        executor = Executors.newSingleThreadExecutor();
    }

    public <R> void executeAsync(Callable<R> callable, Callback<R> callback) {
        // onStart runs on the calling thread before the task is queued; onComplete and onError run
        // later on the worker thread.
        callback.onStart();
        executor.execute(
                () -> {
                    try {
                        // Any exception from the callable goes to onError instead of onComplete,
                        // and an exception thrown by onComplete itself also reaches onError.
                        R result = callable.call();
                        callback.onComplete(result);
                    } catch (Exception e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Lets the queued tasks finish, then ends the thread.
     */
    public void shutdown() {
        executor.shutdown();
    }

    public interface Callback<R> {
        void onComplete(R result);

        void onError(Exception exception);

        void onStart();
    }
}
