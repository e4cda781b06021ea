package com.obbemex.library.billing;

/**
 * LiveData that delivers each value once, for the billing screens.
 */
public class SingleLiveEvent<T> extends tasks.SingleLiveEvent<T> {
}
