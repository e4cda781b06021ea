/*
 * Final setup step: hosts EmailDialog and, when the user submits, stores encrypted credentials and
 * prepares storage before entering the app. The master password and recovery email are encrypted
 * with KeyEncryptionV2 and the email password with KeyEncryption. All three go to
 * AppConfigurationV2 once the root folder exists, and the email password cipher is also kept under
 * SECRET_KEY in default shared preferences. After that, setup is marked done, default folders are
 * created and VideoLocker starts as a new task. Back returns to StepNewPassword.
 */
package com.obbemex.videolocker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obbemex.videolocker.configs.AppConfigurationV2;

import database.DbAdapter;

import encryption.KeyEncryption;
import encryption.base.KeyEncryptionV2;

import folders.CFolder;

import fragments.EmailDialog;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.NoSuchPaddingException;

import library.FileUtils;

public class StepEmail extends MyFragmentActivity implements EmailDialog.OnSetResult {
	private AppConfigurationV2 appConfig;
	private SharedPreferences sp;
	
	/**
	 * Each name in R.array.default_folders gets a folder and a thumbnail folder on disk plus an
	 * unlocked database record.
	 */
	private void createDefaultFolders() {
		DbAdapter dbAdapter = DbAdapter.getSingleInstance();
		String[] names = getResources().getStringArray(R.array.default_folders);
		CFolder folder;
		for (String name : names) {
			String path = Common.getFullPath(this, name);
			FileUtils.createFolder(path);
			FileUtils.createFolder( Common.getThumbsPath(path) );
			
			folder = new CFolder(0L, name, path, false);
			dbAdapter.saveFolder(folder);
		}
	}
	
	/**
	 * Called before saveAppConfig; creates the storage root only when it is missing.
	 */
	private void initialize() {
		String path = Common.getRootPath(this);
		if (!FileUtils.isFolderExists(path)) {
			FileUtils.createFolder(path);
		}
	}
	
	private void setInitialSetupDone() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// commit writes synchronously, so the flag is stored before the next screen starts.
		preferences.edit().putBoolean( "PREFS_INITIAL_SETUP", true).commit();
	}
	
	private void startIntent() {
		((MyApplication) getApplication()).mLastPause = System.currentTimeMillis();
        Intent intent = new Intent(this, VideoLocker.class);
        // Clearing the task removes the setup screens from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Marks this launch as the first start for VideoLocker.
        intent.putExtra("com.obbemex.videolocker.extras.first_start", true);
        startActivity(intent);
	}
	
	private boolean writeSetupToFileV1(String recoveryEmail, String emailPassword, String masterPassword){
		try {
			KeyEncryptionV2 keyEncryption = new KeyEncryptionV2();
			KeyEncryption keyEncryptionV1 = new KeyEncryption();

			String encryptedMasterPassword = keyEncryption.encryptString(masterPassword);
			String encryptedRecoveryEmail = keyEncryption.encryptString(recoveryEmail);
			String encryptedEmailPassword = keyEncryptionV1.encryptString(emailPassword);

			// now make folder to save encoded data to file.
			initialize();
			appConfig.saveAppConfig(encryptedMasterPassword, encryptedRecoveryEmail, encryptedEmailPassword);

			// now we can keep required data, to secure storage

			String encryptedSecretKey = keyEncryptionV1.encryptString(emailPassword);

			// A null cipher ends setup here with false, before the setup flag is written or
			// folders are created.
			if (encryptedSecretKey != null) {
				String key = "SECRET_KEY";
				sp.edit().putString( key, encryptedSecretKey).commit();
			} else {
				return false;
			}

			// initial setup complete
			setInitialSetupDone();

			createDefaultFolders();

			startIntent();

			return true;

		} catch (ResultErrorException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void onBack() {
		startActivity( new Intent(this, StepNewPassword.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		if( getSupportActionBar() != null ){
			ActionBar actionBar = getSupportActionBar(); 
			actionBar.setDisplayOptions(10);
			actionBar.setIcon(R.drawable.ic_unlock);
		}
		
		FragmentManager manager = getSupportFragmentManager();
		Fragment fragment = manager.findFragmentById(R.id.contents);
		EmailDialog emailDialog;
		// After a configuration change the existing fragment is reused instead of adding a second
		// one.
		if (fragment == null) {
			emailDialog = new EmailDialog();
			FragmentTransaction trans = manager.beginTransaction();
	        trans.add(R.id.contents, emailDialog);
	        trans.commit();
		}
		else {
			emailDialog = (EmailDialog) fragment;
		}
		
		sp = PreferenceManager.getDefaultSharedPreferences(this);
	    appConfig = new AppConfigurationV2(this);
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void onNext(String email, String emailPassword, String masterPassword) {
		// The screen finishes whether or not the write succeeded.
		writeSetupToFileV1(email, emailPassword, masterPassword);
		finish();
	}
}
