/*
 * Declares the operations a configuration store offers: load the app configuration, check that it
 * exists and is valid, create the file, save key/value entries, and report its path.
 */
package com.obbemex.videolocker;

import com.obbemex.videolocker.configs.AppConfig;

public interface IAppConfiguration {
	AppConfig getConfig() throws ConfigNotFoundException;
	boolean isConfigExist();
	boolean isConfigValid();
	boolean createAppConfigFile();
	boolean saveAppConfig(String key, String val);
	boolean saveAppConfig(String key, String val, String valName);
	String getConfigPath();
}
