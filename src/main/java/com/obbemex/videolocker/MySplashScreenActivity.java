/*
 * Declares an empty class with no fields or methods.
 */
package com.obbemex.videolocker;

public class MySplashScreenActivity {
}
