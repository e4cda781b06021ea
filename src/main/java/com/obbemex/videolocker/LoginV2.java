/*
 * Provides a BaseLogin backed by AppConfigurationV2 built from the context and by a
 * KeyEncryptionV2. Like LoginV1, getInstance keeps the first instance it creates and reinit
 * replaces it. getEncryption returns null when the constructor throws one of the caught
 * exceptions, and prints the stack trace.
 */
package com.obbemex.videolocker;

import android.content.Context;

import com.obbemex.videolocker.configs.AppConfigurationV2;

import encryption.base.IKeyEncryption;
import encryption.base.KeyEncryptionV2;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class LoginV2 extends BaseLogin<AppConfigurationV2> {

    private static LoginV2 login;

    public LoginV2(Context context) {
        super(context);
    }

    public static LoginV2 getInstance(Context context) {
        if (login == null)
            login = new LoginV2(context);
        return login;
    }

    public static LoginV2 reinit(Context context) {
        login = new LoginV2(context);
        return login;
    }

    @Override
    protected IKeyEncryption getEncryption() {
        KeyEncryptionV2 enc = null;
        try {
            enc = new KeyEncryptionV2();
            return enc;
        } catch (ResultErrorException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected AppConfigurationV2 initializeAppConfiguration() {
        return new AppConfigurationV2(mContext);
    }

}
