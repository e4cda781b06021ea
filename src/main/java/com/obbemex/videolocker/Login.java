/*
 * Holds the app's password and recovery email in encrypted form and checks entered passwords
 * against them. A cached instance loads the configuration, sets the encryption key from
 * Common.getKey, then reads the stored password and email as two space-separated tokens. Changing
 * either value encrypts it and saves both values together. Reads and matches decrypt the stored
 * value on demand.
 */
package com.obbemex.videolocker;

import android.content.Context;

import encryption.Encryption;
import encryption.Encryption.EncryptionInitException;

import library.ToastUtils;

import util.AppConfiguration;
import com.obbemex.videolocker.ConfigNotFoundException;

public class Login
{

	private Context mContext;
	public AppConfiguration appConfig;
	private static final String DEFAULT_CONFIG_PATH = AppConfiguration.VIDEO_CONFIG_PATH;

	private String encryptedPass;
	private String encryptedEmail;
	private Encryption enc;
	private static final int PASSWORD = 0;
	private static final int EMAIL = 1;
	private static Login entryLogin;
	private static final String REQEX_FORMAT_STARTING_ZERO = "^0+(?!$)";

	/**
	 * Created once; later calls ignore their context and return the cached instance.
	 */
	public static Login getLoginInstance(Context context) throws EncryptionInitException
	{
		if (entryLogin == null)
		{
			entryLogin = new Login(context);
		}

		return entryLogin;
	}

	/**
	 * Always replaces the cached instance, so the config and key are read again.
	 */
	public static Login reinit(Context context) throws EncryptionInitException
	{
		entryLogin = new Login(context);
		return entryLogin;
	}

	/**
	 * Constructor to login object: the application context is kept as this is a
	 * singleton object
	 * 
	 * @throws EncryptionInitException
	 */

	public Login(Context context) throws EncryptionInitException
	{
		this.mContext = context.getApplicationContext();
		inits();
		setPasswordAndRecoveryEmail();

	}

	public AppConfiguration getAppConfig()
	{
		return appConfig;
	}

	/**
	 * If the new config is invalid or missing, the previously loaded password and email stay in
	 * memory.
	 */
	public void resetConfigPath(String path)
	{
		appConfig = new AppConfiguration(path);
		setPasswordAndRecoveryEmail();
	}

	/**
	 * Set up application configuration handler with the default configuration
	 * 
	 * @throws EncryptionInitException
	 */

	private void inits() throws EncryptionInitException
	{
		appConfig = new AppConfiguration(DEFAULT_CONFIG_PATH);
		enc = new Encryption();
		// The key must be set before any encrypt or decrypt call on enc.
		setEncryptionKey();
	}

	/**
	 * Set up encryption key
	 */

	private void setEncryptionKey()
	{
		try
		{
			enc.setKey(Common.getKey(mContext));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any key failure becomes an unchecked exception, so construction can fail with
			// IllegalArgumentException as well as EncryptionInitException.
			throw new IllegalArgumentException("Unable to setup the key");
		}
	}

	/**
	 * Changes the password and update the configuration file
	 */

	public boolean changePassword(String password)
	{
		try
		{
			// The field is replaced before saving, so it stays changed in memory even when false
			// is returned.
			encryptedPass = enc.encryptString(password);
			// Both values are written each time; the email is whatever was last loaded or set, and
			// may be null.
			if (appConfig.saveAppConfig(encryptedPass, encryptedEmail))
			{
				return true;
			}
		}
		catch (ResultErrorException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public boolean changeRecoveryEmail(String email)
	{
		try
		{
			encryptedEmail = enc.encryptString(email);
			if (appConfig.saveAppConfig(encryptedPass, encryptedEmail))
			{
				return true;
			}
		}
		catch (ResultErrorException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	private void setPasswordAndRecoveryEmail()
	{
		if (appConfig.isConfigValid())
		{
			String[] encryptedTokens = getEncryptedAppConfigFieldTokens();
			if (encryptedTokens != null)
			{
				// Expects at least two tokens, password first and email second.
				encryptedPass = encryptedTokens[PASSWORD];
				encryptedEmail = encryptedTokens[EMAIL];
			}
		}
	}

	private String[] getEncryptedAppConfigFieldTokens()
	{
		String config = null;

		try
		{
			config = appConfig.getAppConfiguration();
		}
		catch (ConfigNotFoundException e)
		{
			e.printStackTrace();
		}

		String[] tokens = null;
		if (config != null)
		{
			tokens = config.split(" ");
		}
		else
		{
			// config file does not exist - return no tokens
			ToastUtils.log("Config file does not exists");
		}
		return tokens;
	}

	public String getRecoveryEmail() throws ResultErrorException
	{
		return getDecryptedField(encryptedEmail);
	}

	public String getPassword() throws ResultErrorException
	{
		return getDecryptedField(encryptedPass);
	}

	private String getDecryptedField(String encryptedField) throws ResultErrorException
	{
		// A null or empty field throws, so the getters fail until a value has been loaded or set.
		if ((encryptedField == null) || (encryptedField.length() == 0))
		{
			throw new ResultErrorException();
		}

		String decryptedField = null;
		try
		{
			decryptedField = enc.decryptString(encryptedField);
		}
		catch (ResultErrorException e1)
		{
			e1.printStackTrace();
			throw new ResultErrorException();
		}
		return decryptedField;
	}

	public boolean isMatchEx(String entryPass)
	{
		try
		{
			String pass = getDecryptedField(encryptedPass);
			// Exact comparison; any decryption failure makes the result false.
			return pass.equals(entryPass);
		}
		catch (ResultErrorException e1)
		{
			e1.printStackTrace();

		}
		return false;
	}

	public boolean isMatchExWidget(String entryPass)
	{
		// this method is widget specific: returns true even if prefix 0s in one
		// of
		// the passwords do not match
		boolean configPassword;

		try
		{
			String savedPassword = getDecryptedField(encryptedPass);
			// Both sides are stripped, so "0012" and "12" both become "12" and match.
			savedPassword = getStringWithoutPrefixZero(savedPassword);
			entryPass = getStringWithoutPrefixZero(entryPass);
			configPassword = savedPassword.equals(entryPass);
		}
		catch (ResultErrorException e1)
		{
			e1.printStackTrace();
			configPassword = false;
		}

		return configPassword;
	}

	/**
	 * Removes the prefixing '0's
	 */

	private String getStringWithoutPrefixZero(String string)
	{
		// The lookahead keeps a final zero, so "000" becomes "0" rather than an empty string.
		return string.replaceFirst(REQEX_FORMAT_STARTING_ZERO, "");
	}
}
