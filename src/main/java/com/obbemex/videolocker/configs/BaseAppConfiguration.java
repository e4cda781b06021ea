/*
 * Base for config classes that keep their file path in mPath, resolved from the subclass's
 * getConfigPath during construction. It also provides helpers to create or test that file and to
 * choose between scoped and legacy storage.
 */
package com.obbemex.videolocker.configs;

import android.content.Context;
import android.text.TextUtils;

import com.obbemex.videolocker.IAppConfiguration;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import storage.StorageUtils;

public abstract class BaseAppConfiguration implements IAppConfiguration{
    protected String mPath;

    private Context mContext;

    /**
     * mContext must be assigned before getConfigPath runs, because a subclass may resolve its path
     * through getScopedStorageBase or isScopedStorage. An empty or null path throws
     * IllegalArgumentException.
     */
    public BaseAppConfiguration(@NotNull Context context) {
        mContext = context;
        mPath = getConfigPath();
        if(TextUtils.isEmpty(getConfigPath())){
            throw new IllegalArgumentException("Config file must be declared inside the class ");
        }else{
            mPath = getConfigPath();
        }
    }

    @Override
    public boolean createAppConfigFile(){
        File config = new File(mPath);

        try {
            // Returns false if the file already exists or an IOException occurs, for example when
            // the parent directory is missing.
            return config.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    protected File getScopedStorageBase(){
        return mContext.getExternalFilesDir(null);
    }

    @Override
    public boolean isConfigExist(){
        File config = new File(mPath);
        return config.exists();
    }

    protected boolean isScopedStorage(){
        return StorageUtils.isScopedStorage(mContext);
    }
}
