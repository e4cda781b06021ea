package com.obbemex.videolocker;

import com.obbemex.library.store.StoreManager;

/**
 * Build flavour of this app: the lite version sold on Google Play.
 */
public class Constants {
    public static final StoreManager.VERSION VER = StoreManager.VERSION.LITE;
    public static final StoreManager.STORE APP_BUILD = StoreManager.STORE.PLAY;
}
