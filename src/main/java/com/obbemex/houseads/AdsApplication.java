package com.obbemex.houseads;

import android.app.Application;

public class AdsApplication extends Application {
}
