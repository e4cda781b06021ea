// Stand-in for Play Billing (com.android.billingclient.api): acknowledgement result.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
