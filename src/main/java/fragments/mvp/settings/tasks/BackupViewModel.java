/*
 * Task runner view model for the settings backup; run only delegates to TaskRunnerViewModel.
 */
package fragments.mvp.settings.tasks;

import tasks.ProgressCallable;
import tasks.TaskRunnerViewModel;

public class BackupViewModel extends TaskRunnerViewModel {
    @Override
    public void run(ProgressCallable task) {
        super.run(task);
    }
}
