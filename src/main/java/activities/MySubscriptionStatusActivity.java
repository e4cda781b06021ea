/*
 * Extends the library subscription status screen with the app logo, a button that opens a store
 * product page, and hide-shortcut text that names the app. Like MyPromoActivity, it wraps its base
 * context with a chosen locale and stamps the pause time on the application.
 */
package activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.obbemex.library.activity.SubscriptionStatusActivity;
import com.obbemex.library.utils.PlayAppStore;
import com.obbemex.videolocker.MyApplication;
import com.obbemex.videolocker.R;

import java.util.Locale;

import library.LanguageLibrary;

import utils.ContextWrapper;

public class MySubscriptionStatusActivity extends SubscriptionStatusActivity
{
	private static final String PACKAGE_PHOTO_LOCKER_PREMIUM = "com.obbemex.photoLocker";

	@Override
	protected int getLogo() {
		return com.obbemex.houseads.R.drawable.ic_launcher;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These lookups rely on super.onCreate having already set a layout that contains these
		// ids.
		AppCompatTextView hideAppShortcutText = findViewById(R.id.hide_app_shortcut);
		findViewById(R.id.locker_premium).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayAppStore.startProductPage(MySubscriptionStatusActivity.this, PACKAGE_PHOTO_LOCKER_PREMIUM);
			}
		});

		// Fills the format string's placeholder with the photo_locker string, so the text follows
		// the current locale.
		hideAppShortcutText.setText(getString(R.string.cla_hide_app_shortcut, getString(R.string.photo_locker)));
	}


	@Override
	protected void attachBaseContext(Context context) {

		// The context must be wrapped before super.attachBaseContext so that resources resolve in
		// the chosen locale; null keeps the default.
		Locale selectedLanguage = LanguageLibrary.getLanguageHelper(context, "3");
		if (selectedLanguage != null) {
			context = ContextWrapper.wrap(context, selectedLanguage);
		}
		super.attachBaseContext(context);
	}

	@Override
	protected void onPause()
	{
		// Other screens read this stamp on resume; AboutAndSupportActivity, for example, requires
		// login after more than five seconds away.
		super.onPause();
		((MyApplication) getApplication()).mLastPause = System.currentTimeMillis();
	}


}
