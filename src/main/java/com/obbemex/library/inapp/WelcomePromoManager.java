/*
 * Runs a single time-limited promotion whose state lives in its own SharedPreferences file. The
 * first launch() with no stored state enables the promo and stores a start time and an end time
 * three days later. Later launches do nothing until the end time has passed, after which
 * disablePromo() sets a stop flag that blocks further promotions. A separate cancel counter lets
 * callers stop offering the promo after CANCEL_LIMIT dismissals, and reset() wipes everything so
 * the cycle can begin again.
 */
package com.obbemex.library.inapp;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class WelcomePromoManager {

	private static final int LAUNCHES_UNTIL_PROMPT = 20;
	private static final String PREFS_DATE_LAUNCHED = 
	"com.obbemex.videolocker.promo.date_launch";
	private static final String PREFS_LAUNCH_COUNT =
	"com.obbemex.videolocker.promo.launch_count";
	private static final String PREFS_CANCEL_LIMIT = "com.obbemex.videolocker.promo.cancel_limit";
	private static final String PREFS_PROMO_ENABLED = "com.obbemex.videolocker.promo.enabled";
	private static final String PREFS_PROMO_DAYS = "com.obbemex.videolocker.promo.days";
	private static final String PREFS_DISABLE_PROMO = "com.obbemex.videolocker.promo.disabled";
	private static final String PREFS_PROMO_START_DATE = "com.obbemex.videolocker.promo.start_date";
	private static final String PREFS_PROMO_END_DATE = "com.obbemex.videolocker.promo.end_date";

	private static final String SHARED_PREFS_NAME = "com.obbemex.videolocker.promo";
	private final SharedPreferences prefs;
	private static final int PROMO_MAX = 30;
	private static final int PROMO_MIN = 20;
	private static final int PROMO_DAYS = 3;
	private static final int INVALID = -1;
	private static final int CANCEL_LIMIT = 2;


	public WelcomePromoManager(Context context){

		// The literal equals SHARED_PREFS_NAME, and mode 0 is Context.MODE_PRIVATE.
		this.prefs = context.getSharedPreferences("com.obbemex.videolocker.promo", 0);

	}

	private long getFirstLaunchDate(){
		return prefs.getLong(PREFS_DATE_LAUNCHED, 0);
	}


	private int getPromoDays(){
		// Returns INVALID (-1) until setPromoDays has stored a value.
		return prefs.getInt(PREFS_PROMO_DAYS, INVALID);
	}

	/**
	 * Both bounds are inclusive: nextInt(max - min + 1) yields 0..max-min, so for 20 and 30 the
	 * result is 20..30. max must be at least min, or nextInt gets a non-positive bound and throws.
	 */
	public static int randInt(int min,int max){

		Random rand = new Random();
		return rand.nextInt((max - min) + 1) + min;

	}

	/**
	 * Picks a count in PROMO_MIN..PROMO_MAX, stores it and returns it.
	 */
	private int setPromoDays(){

		final int days = randInt(PROMO_MIN, PROMO_MAX);
		prefs.edit().putInt(PREFS_PROMO_DAYS, days).commit();
		return days;

	}

	public void disablePromo(){

		// Clears the dates and the cancel count but keeps the stop flag set, so launch() returns
		// at once until reset() runs.
		prefs.edit()
		.putBoolean(PREFS_PROMO_ENABLED, false)
		.putBoolean(PREFS_DISABLE_PROMO, true)
		.remove(PREFS_PROMO_START_DATE)
		.remove(PREFS_PROMO_END_DATE)
		.remove(PREFS_CANCEL_LIMIT)
		.commit();

	}

	public int getCancelLimit(){

		// Returns 0 when unset, including after disablePromo.
		return prefs.getInt(PREFS_CANCEL_LIMIT, 0);

	}

	public long getPromoEndDate(){

		return prefs.getLong(PREFS_PROMO_END_DATE, 0);

	}

	public long getPromoStartDate(){

		return prefs.getLong(PREFS_PROMO_START_DATE, 0);

	}

	public void increaseCancelLimit(){

		final int count= getCancelLimit();
		// Each call adds one, so two calls starting from zero make isCancelLimitReached() true.
		prefs.edit().putInt(PREFS_CANCEL_LIMIT, count+1).commit();

	}

	public boolean isCancelLimitReached(){

		return getCancelLimit() >= CANCEL_LIMIT;

	}

	public boolean isPromoEnabled(){
		return prefs.getBoolean(PREFS_PROMO_ENABLED, false);
	}

	public boolean isPromoStop(){
		return prefs.getBoolean(PREFS_DISABLE_PROMO, false);
	}

	public boolean isPromotionPeriodOver(){

		// With no end date stored, the end date reads as 0, so this is true for any real clock.
		return System.currentTimeMillis() >= getPromoEndDate();

	}

	/**
	 * 1000*60*60*24 = 86400000 is computed in int arithmetic, which fits; multiplying it by
	 * PROMO_DAYS then happens in long.
	 */
	public static final long DAYS_IN_MILLISECONDS = 1000*60*60*24;

	public void launch() {


		// The stop flag is checked first, so a finished promo never restarts without reset().
		if(isPromoStop()) return;
		
		if (isPromoEnabled()){

			// Expiry is only noticed on a launch call, so isPromoEnabled() still returns true
			// between the end time and the next launch.
			if(isPromotionPeriodOver()){

				disablePromo();

			}

			return; 

		}

		// Reached only when neither flag is set, meaning on the first run or after reset().
		final SharedPreferences.Editor editor = prefs.edit();
		final long promoStart = System.currentTimeMillis();

		// The end time is start + 259200000 ms, e.g. a start of 1000 gives an end of 259201000.
		editor
		.putBoolean(PREFS_PROMO_ENABLED, true)
		.putLong(PREFS_PROMO_START_DATE, promoStart)
		.putLong(PREFS_PROMO_END_DATE, promoStart + (DAYS_IN_MILLISECONDS * PROMO_DAYS));


		editor.commit();

	}

	/**
	 * Reset data.
	 */
	public void reset(){
		// Clearing also removes the stop flag, so the next launch() begins a new promotion.
		prefs.edit().clear().commit();
	}

	@Override
	public String toString() {

		String info = "Promo Enabled: "+(isPromoEnabled()?"true":"false")+"\n";
		// A stored 0 means no date, so it is shown as "Not Available" instead of the epoch.
		info += "Promo Start: "+(getPromoStartDate()==0?"Not Available":new SimpleDateFormat().format(new Date(getPromoStartDate())))+"\n";
		info += "Promo End: "+(getPromoEndDate()!=0?new SimpleDateFormat().format(new Date(getPromoEndDate())):"Not Available")+"\n";

		info +=	"Launch Counter: "+prefs.getLong(PREFS_LAUNCH_COUNT, 0)+"/"+LAUNCHES_UNTIL_PROMPT+"\n";
		info += "Current Time: "+new SimpleDateFormat().format(new Date(System.currentTimeMillis()))+"\n";

		return info;

	}
}
