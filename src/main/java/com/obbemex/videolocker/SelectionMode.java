/*
 * Integer constants naming the two operational modes: create and open.
 */
package com.obbemex.videolocker;

/*
 * Define operational modes
 */
public class SelectionMode {
    public static final int MODE_CREATE = 0;

    public static final int MODE_OPEN = 1;
}
