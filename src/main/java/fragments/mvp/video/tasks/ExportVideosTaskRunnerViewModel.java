/*
 * Runner view model for export tasks. run only passes the callable on to TaskRunnerViewModel.
 */
package fragments.mvp.video.tasks;

import tasks.ProgressCallable;
import tasks.TaskRunnerViewModel;

public class ExportVideosTaskRunnerViewModel extends TaskRunnerViewModel {
    @Override
    public void run(ProgressCallable progressCallable) {
        super.run(progressCallable);
    }
}
