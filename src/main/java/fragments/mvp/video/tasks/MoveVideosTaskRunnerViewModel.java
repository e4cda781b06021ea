/*
 * Runner view model for move tasks. run only passes the callable on to TaskRunnerViewModel.
 */
package fragments.mvp.video.tasks;

import tasks.ProgressCallable;
import tasks.TaskRunnerViewModel;

public class MoveVideosTaskRunnerViewModel extends TaskRunnerViewModel {
    @Override
    public void run(ProgressCallable progressCallable) {
        super.run(progressCallable);
    }
}
