/*
 * Task runner view model for album deletion; run only delegates to TaskRunnerViewModel.
 */
package fragments.mvp.album.tasks;

import tasks.ProgressCallable;
import tasks.TaskRunnerViewModel;

public class DeleteAlbumTaskRunnerViewModel extends TaskRunnerViewModel {
    @Override
    public void run(ProgressCallable task) {
        super.run(task);
    }
}
