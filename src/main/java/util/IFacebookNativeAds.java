/*
 * Contract for a native ad wrapper: load ads, render them into views, and release them.
 */
package util;

import android.view.View;
import android.view.ViewGroup;

public interface IFacebookNativeAds {

    void destroy();

    View getView();

    void load();

    void populateView(ViewGroup viewGroup);
}
