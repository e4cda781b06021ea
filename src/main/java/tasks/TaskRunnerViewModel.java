/*
 * Exposes a task's loading state, progress and final result as LiveData for a UI. run routes a
 * ProgressCallable's progress into progressInfo, executes the task on a TaskRunner and sets
 * isLoading on start, success and error; only success sets the result. Values are posted from the
 * worker thread to the main thread, and the runner is shut down when the ViewModel is cleared.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class TaskRunnerViewModel extends ViewModel {
    private TaskRunner taskRunner = new TaskRunner();
    private final Handler handler = new Handler(Looper.getMainLooper());

    // UI
    MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    MutableLiveData<ProgressInfo> progressInfo;
    SingleLiveEvent<ProgressInfo> result;

    public MutableLiveData<Boolean> getIsLoading() {
        if (isLoading == null) {
            isLoading = new MutableLiveData<>(false);
        }
        return isLoading;
    }


    public MutableLiveData<ProgressInfo> getProgressInfo() {
        if (progressInfo == null) {
            progressInfo = new MutableLiveData<>(new ProgressInfo());
        }
        return progressInfo;
    }

    public SingleLiveEvent<ProgressInfo> getResult() {
        if (result == null) {
            result = new SingleLiveEvent<>();
        }
        return result;
    }

    public void run(ProgressCallable progressCallable) {
        // The listener reads the first two published values as progress and total.
        progressCallable.setListener(v -> setProgressInfo(v[0], v[1]));
        taskRunner.executeAsync(progressCallable, new TaskRunner.Callback<ProgressInfo>() {
            @Override
            public void onComplete(ProgressInfo result) {
                setLoading(false);
                setResult(result);
            }

            @Override
            public void onError(Exception exception) {
                setLoading(false);
            }

            @Override
            public void onStart() {
                setLoading(true);
            }
        });
    }

    public void setLoading(boolean isLoad) {
        getIsLoading().postValue(isLoad);
    }

    public void setProgressInfo(int progress, int total) {
        // The same ProgressInfo object is changed in place and posted again, so observers always
        // receive one shared instance.
        ProgressInfo value = getProgressInfo().getValue();
        value.setProgress(progress);
        value.setTotal(total);
        progressInfo.postValue(value);
    }

    public void setResult(ProgressInfo info) {
        // Posted to the main looper because setValue must run on the main thread.
        handler.post(() -> {
            getResult().setValue(info);
        });
    }

    @Override
    protected void onCleared() {
        taskRunner.shutdown();
    }
}
