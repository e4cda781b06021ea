package com.obbemex.videolocker;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public class MyFragmentActivity extends AppCompatActivity {
}
