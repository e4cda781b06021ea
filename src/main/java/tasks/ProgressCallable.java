/*
 * Base class for a Callable that reports progress to a replaceable listener and keeps a cancel
 * flag that subclasses set and poll themselves. publishProgress forwards its values straight to
 * the current listener, so that listener must be non-null by the time progress is published.
 */
package tasks;

import java.util.concurrent.Callable;

public abstract class ProgressCallable<T> implements Callable<T> {
    private ProgressListener listener;
    private boolean isCancelled;

    public ProgressCallable(ProgressListener listener) {
        this.listener = listener;
        this.isCancelled = false;
    }

    protected void cancel() {
        isCancelled = true;
    }

    protected boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public abstract T call() throws Exception;

    protected void publishProgress(Integer... progress) {
        listener.onPublishProgress(progress);
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public interface ProgressListener {
        void onPublishProgress(Integer... progress);
    }
}
