/*
 * Intercepts outgoing call broadcasts while the mStealthMode preference is on. A dialed string of
 * a star and 4 to 8 digits has its call cancelled, and its digits are taken as the password. A
 * version 1 config is migrated before the password is checked. On a match, the receiver stamps
 * mLastPause and opens LockersLauncher with the password or VideoLocker, depending on
 * LockerStealthChecker.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.obbemex.videolocker.LockerStealthChecker;
import com.obbemex.videolocker.LockersLauncher;
import com.obbemex.videolocker.LoginV2;
import com.obbemex.videolocker.MyApplication;
import com.obbemex.videolocker.VideoLocker;
import com.obbemex.videolocker.configs.AppConfigMigrationUtils;
import com.obbemex.videolocker.utils.LockerUtils;
import com.obbemex.videolocker.utils.SettingUtils;

import library.FileUtils;

import util.AppConfiguration;

public class OutgoingCallProcessor extends BroadcastReceiver {
	
	/**
	 * String.matches needs the whole string to fit, so "*1234" and "*12345678" pass, while "*123",
	 * "*123456789" and "1234" do not.
	 */
	private static final String REGEX_MATCH = "^\\*\\d{4,8}";

	private SharedPreferences sp;
	
	public boolean isLockerStealthModeOn(Context context)
	{
		return LockerStealthChecker.isLockerStealthModeOn(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle b = intent.getExtras();

		if (b == null) return;

		sp = PreferenceManager.getDefaultSharedPreferences(context);

		// Defaults to false, so while the setting is absent every call goes through untouched.
		boolean mStealthMode = sp.getBoolean("mStealthMode", false);


		if (!mStealthMode) return;
		
		String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		
		if (number != null && number.matches(REGEX_MATCH)){
			
			// Clearing the result data cancels the outgoing call, so the code is never actually
			// dialed.
			setResultData(null);
			
			// Drops the leading star, so "*4821" becomes "4821".
			String pass = number.substring(1, number.length());

			LockerUtils lockerUtils = new LockerUtils(context);

			SettingUtils settingUtils = new SettingUtils(context);

			if(lockerUtils.isConfigV1()){

				// If migration fails, the receiver returns with the call already cancelled and
				// nothing launched. On success, the version 1 config file is backed up.
				if(AppConfigMigrationUtils.migrate(context, settingUtils.getEncryptionKey())){

					// backup config v1
					FileUtils.backupFile(AppConfiguration.VIDEO_CONFIG_PATH);
				}
				else return;

			}

			if(LoginV2.getInstance(context).isMatchEx(pass))
			{
				if(isLockerStealthModeOn(context))
				{
					// In the stealth path the password travels as the LOCKER_PASS extra, and
					// NEW_TASK lets the launch happen from the receiver's context.
					Intent newintent = new Intent(context, LockersLauncher.class);
					newintent.putExtra("LOCKER_PASS", pass);
					newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
							Intent.FLAG_ACTIVITY_CLEAR_TASK);					
					context.startActivity(newintent);
					
					((MyApplication) context.getApplicationContext()).mLastPause = System.currentTimeMillis();
				}
				else
				{
					// The non-stealth path opens VideoLocker directly, clearing any existing task.
					Intent newintent = new Intent(context, VideoLocker.class);
					newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(newintent);
					((MyApplication) context.getApplicationContext()).mLastPause = System.currentTimeMillis();
				}
			}
		}
	}	
}
