/*
 * Customizes the library promo dialog. It names MySubscriptionStatusActivity as its subscription
 * screen, applies a stored language to its base context, and stamps the pause time on the
 * application so other screens' resume checks can measure time away.
 */
package activities;

import android.content.Context;

import com.obbemex.library.activity.MyPromoDialogActivity;
import com.obbemex.videolocker.MyApplication;

import java.util.Locale;

import library.LanguageLibrary;

import utils.ContextWrapper;

public class MyPromoActivity extends MyPromoDialogActivity
{

	@Override
	protected Class getSubscriptionActivity() {
		return MySubscriptionStatusActivity.class;
	}

	@Override
	protected void attachBaseContext(Context context) {

		// A null result means no language override, so the unwrapped context is passed on.
		Locale selectedLanguage = LanguageLibrary.getLanguageHelper(context, "3");
		if (selectedLanguage != null) {
			context = ContextWrapper.wrap(context, selectedLanguage);
		}
		super.attachBaseContext(context);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		((MyApplication) getApplication()).mLastPause = System.currentTimeMillis();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

}
