/*
 * Holds one shared Otto Bus in a public static field, returned by getBus.
 */
package com.obbemex.videolocker.utils;

import com.squareup.otto.Bus;

/**
 * Event bus helper methods
 *
 */

public class OBus {

    public static Bus bus = new Bus();

    public static Bus getBus() {
        return bus;
    }

}
