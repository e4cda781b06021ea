/*
 * Runs LoginScreen.recoverData off the UI thread behind a progress dialog. onPreExecute locks
 * orientation and shows the dialog, and onPostExecute unlocks orientation, calls postRecovery and
 * dismisses the dialog. With a null activity, only the dialog is handled.
 */
package async;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.obbemex.videolocker.LoginScreen;

public class MyAsyncTask extends AsyncTask<Void, Boolean, Boolean> {
	
	public MyAsyncTask(){
		
	}
	
	public MyAsyncTask(LoginScreen activity){
		super();
		this.act = activity;
	}

	ProgressDialog pd;
	public LoginScreen act;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if(act != null)
			act.lockOrientation();
		// Not null-checked, unlike in onPostExecute, so setProgressDialog must be called before
		// execute.
		pd.show();

	}

	public void setProgressDialog(ProgressDialog pd) {
		this.pd = pd;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if(act != null)
			act.recoverData();
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if(act != null){
			act.unlockOrientation();
			act.postRecovery();
		}

		if(pd != null)
			pd.dismiss();
	}
}
