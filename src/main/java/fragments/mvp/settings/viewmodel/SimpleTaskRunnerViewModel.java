/*
 * Runs one Callable at a time in the background and exposes its loading state and one-shot
 * result. A task that throws only clears loading.
 */
package fragments.mvp.settings.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.concurrent.Callable;

import tasks.SingleLiveEvent;
import tasks.TaskRunner;

public class SimpleTaskRunnerViewModel<T> extends ViewModel {
    private final TaskRunner taskRunner = new TaskRunner();
    /**
     * Starts false, so an observer sees "not loading" before any run.
     */
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final SingleLiveEvent<T> result = new SingleLiveEvent<>();

    public MutableLiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public SingleLiveEvent<T> getResult() {
        return result;
    }

    public void run(Callable<T> callable) {
        taskRunner.executeAsync(callable, new TaskRunner.Callback<T>() {
            @Override
            public void onComplete(T value) {
                // postValue may be called from any thread. Loading is posted false before the
                // result is posted.
                isLoading.postValue(false);
                result.postValue(value);
            }

            @Override
            public void onError(Exception exception) {
                // result gets no value on failure, so a screen must watch isLoading to learn that
                // the task has ended.
                isLoading.postValue(false);
            }

            @Override
            public void onStart() {
                // setValue, unlike postValue, throws unless it is called on the main thread, so
                // the runner must invoke onStart there.
                isLoading.setValue(true);
            }
        });
    }

    @Override
    protected void onCleared() {
        // Called when the ViewModel is cleared for good, not on a configuration change.
        taskRunner.shutdown();
    }
}
