/*
 * Hosts a single GalleryFragment for the folder id passed in the launch intent. It closes itself
 * on a logout broadcast, or when resumed too long after the last pause. markAsDirty sets RESULT_OK
 * for the launching activity. Pause and resume share a timestamp on the application object to
 * enforce the lock timeout.
 */
package fragments.mvp.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obbemex.videolocker.LoginControl;
import com.obbemex.videolocker.MyApplication;
import com.obbemex.videolocker.MyFragmentActivity;
import com.obbemex.videolocker.R;

public class GalleryActivity extends MyFragmentActivity {
	private GalleryFragment gf;
	private long folderId;
	private int selected = 0;
	private ActionBar actionbar;

	private void getIntentValues() {
		Intent intent = getIntent();
		if (intent != null) {
			// -1 is the fallback when the "_id" extra is absent or there is no intent.
			this.folderId = intent.getLongExtra("_id", -1);
		} else {
			this.folderId = -1;
		}
	}

	private void initializeFragment(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		// After a configuration change the fragment manager restores the earlier fragment, so it
		// is reused rather than added a second time.
		Fragment fragment = fragmentManager.findFragmentById(R.id.contents);
		if(fragment ==  null) {
			this.gf = new GalleryFragment();
			fragmentManager.beginTransaction().add(R.id.contents, gf).commit();
		}else {
			this.gf = (GalleryFragment) fragment;
		}
	}

	public long getDefaultFolderId() {
		return folderId;
	}

	public void markAsDirty() {
		setResult(RESULT_OK);
	}

	/**
	 * Finishes the activity when the logout action registered in registerLogoutReceiver is
	 * broadcast.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("onReceive", "Logout in progress");
			finish();
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		this.actionbar = getSupportActionBar();
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setDisplayShowCustomEnabled(false);


		getIntentValues();
		initializeFragment();
		registerLogoutReceiver();

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver is released before the activity
		// goes away.
		unregisterReceiver(receiver);
		super.onDestroy();
		System.gc();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemID = item.getItemId();
		if (itemID == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication app = (MyApplication)getApplication();
		app.mLastPause = System.currentTimeMillis();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication app = (MyApplication)getApplication();

		// If more than 15 seconds (15*1000 ms) have passed since the last recorded pause, the
		// login screen is shown and this activity finishes. For example, a pause at t=0 and a
		// resume at t=20000 ms relocks.
		if (System.currentTimeMillis() - app.mLastPause > 15*1000) {
			LoginControl.startLoginScreen(this);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("position", selected);
	}

	private void registerLogoutReceiver(){
		IntentFilter callIntentFilter = new IntentFilter();
		callIntentFilter.addAction("com.package.ACTION_LOGOUT");
		registerReceiver(receiver, callIntentFilter);
	}
}
