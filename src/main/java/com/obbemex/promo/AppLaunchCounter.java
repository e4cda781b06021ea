/*
 * Counts app launches in a preferences file and fires a callback once two limits are both met: a
 * launch count, and a number of days since the first recorded launch. launch() reads, updates and
 * commits the count and the first-launch time through one editor, while reset() restarts both
 * waits.
 */
package com.obbemex.promo;

import android.content.Context;
import android.content.SharedPreferences;

public class AppLaunchCounter {
		private final SharedPreferences prefs;
		private final int maxDays;
		private final int maxLaunches;
		private AppLaunchCallback mCallback;
		public static final String PREFS_LAUNCH_COUNT = "launch_count";
        public static final String PREFS_DATE_LAUNCHED = "date_launched";
		
        private Context mContext;

		public AppLaunchCounter(Context context, String prefsFileName, int maxDays, int maxLaunches) {
			mContext = context;
			prefs = context.getSharedPreferences(prefsFileName, 0);
			this.maxDays = maxDays;
			this.maxLaunches = maxLaunches;
		}

		public void launch() {
			SharedPreferences.Editor editor = prefs.edit();

			// A missing count reads as 0, so the first call stores 1.
			long launchCount = prefs.getLong(PREFS_LAUNCH_COUNT, 0) + 1;
			editor.putLong(PREFS_LAUNCH_COUNT, launchCount);



			// Stored as epoch milliseconds; 0 means no launch has been recorded yet, so the first
			// launch becomes the start of the day wait.
			Long dateLaunched = prefs.getLong(PREFS_DATE_LAUNCHED, 0);
			if (dateLaunched == 0) {
				dateLaunched = System.currentTimeMillis();
				editor.putLong(PREFS_DATE_LAUNCHED, dateLaunched);
			}

			// Wait for minimum number of launches
			if (launchCount >= maxLaunches) {
				// Wait for minimum number of days
				if (System.currentTimeMillis() >= dateLaunched +
						((long)maxDays * 24 * 60 * 60 * 1000)) {
					// Reached only when launchCount >= maxLaunches and maxDays * 86,400,000 ms
					// have passed. The long cast keeps a span such as 25 days (2,160,000,000 ms)
					// from overflowing int. The callback runs before the commit and fires on every
					// later launch until reset().
					if(mCallback != null){
						mCallback.onLaunch();
					}

				}
			}

			editor.commit();
		}

        public void reset(){
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(PREFS_LAUNCH_COUNT);
            // Writing the current time, rather than removing the date, restarts the day wait from
            // this moment.
            editor.putLong(PREFS_DATE_LAUNCHED, System.currentTimeMillis());
            editor.commit();
        }

        public void setCallback(AppLaunchCallback callback){
			mCallback = callback;
		}

		
		public static interface AppLaunchCallback{
			void onLaunch();
		}
	}
