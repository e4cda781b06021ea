package library;

import android.app.Activity;

/**
 * T is the ad SDK's interstitial type and K is its listener type. Subclasses must create
 * interstitial themselves, because the constructor never sets it.
 */
public abstract class IInterstitialAd<T, K>
{
    protected T interstitial;
    protected Activity activity;
    protected String adId;

    /**
     * Constructor
     * @param _activity
     * @param _id
     */
    public IInterstitialAd(Activity _activity, String _id)
    {
        activity = _activity;
        adId = _id;
    }

    /**
     * Destroy interstitial ad
     */
    abstract public void destroy();

    /**
     * Check if ad is loaded
     * @return true if ad is loaded
     */
    abstract public boolean isReady();

    /**
     * Load interstitial ad
     */
    abstract public void load();

    /**
     * Recreate the interstitial ad and load it again
     */
    abstract public void reinitializeAndReload();

    /**
     * Set interstitial ad listener
     * @param listener
     */
    abstract public void setListener(K listener);

    /**
     * Display interstitial ad
     */
    abstract public void show();

}
