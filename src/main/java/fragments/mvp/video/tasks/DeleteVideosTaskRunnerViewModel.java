/*
 * Runner view model for delete tasks. run only passes the callable on to TaskRunnerViewModel.
 */
package fragments.mvp.video.tasks;

import tasks.ProgressCallable;
import tasks.TaskRunnerViewModel;

public class DeleteVideosTaskRunnerViewModel extends TaskRunnerViewModel {
    @Override
    public void run(ProgressCallable progressCallable) {
        super.run(progressCallable);
    }
}
