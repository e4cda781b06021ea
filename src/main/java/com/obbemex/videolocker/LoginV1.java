/*
 * Provides a BaseLogin backed by util.AppConfiguration at VIDEO_CONFIG_PATH and by an Encryption
 * keyed from Common.getKey. getInstance creates one shared instance on first use and keeps the
 * context passed that first time; reinit always replaces it. getEncryption only prints its checked
 * exceptions. If the constructor fails it returns null; if only setKey fails it returns an
 * Encryption that has no key set.
 */
package com.obbemex.videolocker;

import android.content.Context;

import encryption.Encryption;
import encryption.base.IKeyEncryption;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.NoSuchPaddingException;

import util.AppConfiguration;

public class LoginV1 extends BaseLogin<util.AppConfiguration> {

    private static LoginV1 login;

    public LoginV1(Context context) {
        super(context);
    }

    public static LoginV1 getInstance(Context context) {
        if (login == null)
            login = new LoginV1(context);
        return login;
    }

    public static LoginV1 reinit(Context context) {
        login = new LoginV1(context);
        return login;
    }

    @Override
    protected IKeyEncryption getEncryption() {
        Encryption enc = null;
        try {
            enc = new Encryption();
            enc.setKey(Common.getKey(mContext));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (ResultErrorException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (Encryption.EncryptionInitException e) {
            e.printStackTrace();
        }
        return enc;
    }

    @Override
    protected AppConfiguration initializeAppConfiguration() {
        return new AppConfiguration(AppConfiguration.VIDEO_CONFIG_PATH);
    }
}
