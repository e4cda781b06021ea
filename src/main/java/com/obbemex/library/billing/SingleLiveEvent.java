package com.obbemex.library.billing;

/**
 * The single-delivery LiveData of tasks, under the name BillingViewModel uses.
 */
public class SingleLiveEvent<T> extends tasks.SingleLiveEvent<T> {
}
