/*
 * Opens store pages for the app's product, its pro edition or its publisher on Google Play,
 * Samsung or Amazon. init or reinit creates a process-wide instance and get fetches it, and the
 * static start methods go through get. Each instance picks a BaseStore for its store when it is
 * constructed. The variants without a code argument look up the package or company code in the
 * app's string resources, under a name built from store, version and type. They then hand that
 * code to the BaseStore, which builds a URI and starts an activity for it.
 */
package com.obbemex.library.store;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class StoreManager {

	private BaseStore mStore;
	/**
	 * Process-wide instance used by get and the static helpers, and null until init or reinit
	 * runs.
	 */
	private static StoreManager sSTORE;
	private STORE APP_STORE;
	private VERSION APP_VERSION;

	public enum VERSION {
		PRO, LITE;
	}

	public enum STORE {
		PLAY, SAMSUNG, AMAZON;
	}

	public enum TYPE {
		PACKAGE, COMPANY
	}

	public STORE getStore() {
		return APP_STORE;
	}

	/**
	 * Compares against the shared instance, not this object, so it throws if init was never
	 * called.
	 */
	public boolean isStoreName(STORE STORE) {
		return get().APP_STORE == STORE;
	}

	public StoreManager(VERSION type, STORE store) {
		this.APP_VERSION = type;
		this.APP_STORE = store;
		this.mStore = getStore(store);
	}

	/**
	 * Creates the shared instance only once: later calls return the first one unchanged even when
	 * given different arguments, while reinit always replaces it.
	 */
	public static StoreManager init(VERSION type, STORE store) {
		if (sSTORE == null) {
			reinit(type, store);
		}
		return sSTORE;
	}

	public static void reinit(VERSION type, STORE store) {
		sSTORE = new StoreManager(type, store);

	}

	public static StoreManager get() {
		if (sSTORE == null) {
			throw new NullPointerException("Store is not initialized");
		}
		return sSTORE;
	}

	/**
	 * Builds a separate instance that is not stored, so the static helpers keep using the shared
	 * one.
	 */
	public static StoreManager get(VERSION type, STORE store) {
		return new StoreManager(type, store);
	}

	public static void startProductPage(Context context) throws Exception {
		get().startProduct(context);
	}

	public static void startProProductPage(Context context) throws Exception {
		get().startProProduct(context);
	}

	public static void startProProductPage(Context context, String codePreFix) throws Exception {
		get().startProProduct(context, codePreFix);
	}

	public static void startProductPage(Context context, String productPageCode) throws Exception {
		get().startProduct(context, productPageCode);
	}

	public static void startCompanyPage(Context context) throws Exception {
		get().startCompany(context);
	}

	public static void startCompanyPage(Context context, String companyPageCode) throws Exception {
		get().startCompany(context, companyPageCode);
	}

	public static boolean isPro() {
		return get().APP_VERSION == VERSION.PRO;
	}

	/**
	 * Builds a resource name from store and type, e.g. AMAZON with COMPANY gives "amazon_company".
	 */
	private String decodePackage(TYPE packageType) {
		StringBuilder sb = new StringBuilder();
		sb.append(APP_STORE.name().toLowerCase());
		sb.append("_");
		sb.append(packageType.name().toLowerCase());
		return sb.toString();
	}

	/**
	 * Puts the version between store and type, and a null version falls back to this instance's
	 * version, e.g. PLAY, LITE and PACKAGE give "play_lite_package".
	 */
	private String decodePackage(TYPE packageType, VERSION version) {
		StringBuilder sb = new StringBuilder();
		sb.append(APP_STORE.name().toLowerCase());
		sb.append("_");
		sb.append(version != null ? version.name().toLowerCase() : APP_VERSION.name().toLowerCase());
		sb.append("_");
		sb.append(packageType.name().toLowerCase());
		return sb.toString();
	}

	/**
	 * Launch Product page
	 * 
	 * @param context
	 * @throws Exception
	 */
	public void startProduct(Context context) throws Exception {
		// Passing null selects the instance's own version, so a PRO instance reads the pro package
		// code here.
		String packageCode = getStringResourceByName(context, decodePackage(TYPE.PACKAGE, null));
		mStore.startProductPage(context, packageCode);
	}

	public void startProduct(Context context, String productPageCode) throws ActivityNotAvailableException {
		mStore.startProductPage(context, productPageCode);
	}

	/**
	 * Launch Pro product page
	 * 
	 * @param context
	 * @throws Exception
	 */
	public void startProProduct(Context context) throws Exception {
		String proPackageCode = getStringResourceByName(context, decodePackage(TYPE.PACKAGE, VERSION.PRO));
		mStore.startProductPage(context, proPackageCode);
	}

	/**
	 * Send a code that will be appended to the pro package code
	 * 
	 * @param context
	 * @param codePrefix
	 * @throws Exception
	 */
	public void startProProduct(Context context, String codePrefix) throws Exception {
		// The given text is appended after the resolved code, e.g. code "app.pro" plus "x" opens
		// "app.prox".
		String proPackageCode = getStringResourceByName(context, decodePackage(TYPE.PACKAGE, VERSION.PRO));
		mStore.startProductPage(context, proPackageCode + codePrefix);
	}

	/**
	 * Launch company page
	 * 
	 * @param context
	 * @throws Exception
	 */
	public void startCompany(Context context) throws Exception {
		String companyCode = getStringResourceByName(context, decodePackage(TYPE.COMPANY));
		mStore.startCompanyPage(context, companyCode);
	}

	public void startCompany(Context context, String companyPageCode) throws ActivityNotAvailableException {
		mStore.startCompanyPage(context, companyPageCode);
	}

	/**
	 * getIdentifier returns 0 when the app package has no string of that name, and that case
	 * becomes an Exception carrying the looked-up name.
	 */
	private String getStringResourceByName(Context context, String aString) throws Exception {
		String packageName = context.getPackageName();
		int resId = context.getResources().getIdentifier(aString, "string", packageName);
		if (resId == 0) {
			throw new Exception("Resource not found Exception " + aString);
		} else {
			return context.getString(resId);
		}
	}

	/**
	 * Gets the store object by passing the Store Enum
	 * 
	 * @param store
	 *            Store where the app is being deployed. PLAY/SAMSUNG/AMAZON available
	 */
	public BaseStore getStore(STORE store) {
		// A null store throws NullPointerException at the switch, and none of the three declared
		// values reaches the default branch.
		switch (store) {
		case PLAY:
			return new PlayStore();
		case SAMSUNG:
			return new SamsungStore();
		case AMAZON:
			return new AmazonStore();
		default:
			return new PlayStore();
		}
	}

	/**
	 * Inner non-static classes, so each instance is tied to a StoreManager object, and each
	 * subclass builds its own store's page URIs.
	 */
	public abstract class BaseStore {
		public abstract void startProductPage(Context context, String packageName) throws ActivityNotAvailableException;

		public abstract void startCompanyPage(Context context, String companyName) throws ActivityNotAvailableException;
	}

	public class PlayStore extends BaseStore {

		private static final String SEARCH_LINK_END = "\"";
		private static final String SEARCH_LINK = "market://search?q=pub:\"";
		private static final String PRODUCT_LINK = "market://details?id=";

		public void startProductPage(Context context, String packageName) throws ActivityNotAvailableException {
			startIntent(context, PRODUCT_LINK + packageName);
		}

		public void startCompanyPage(Context context, String companyName) throws ActivityNotAvailableException {
			startIntent(context, SEARCH_LINK + companyName + SEARCH_LINK_END);
		}

		public void startIntent(Context context, String data) throws ActivityNotAvailableException {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(data));
			// NEW_TASK is needed to start an activity from a non-Activity context such as the
			// application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				throw new ActivityNotAvailableException();
			}
		}
	}

	public class SamsungStore extends BaseStore {

		public void startProductPage(Context context, String packageName) throws ActivityNotAvailableException {
			String uri = getProductUri(packageName);
			startAppStore(context, uri);
		}

		public void startCompanyPage(Context context, String companyId) throws ActivityNotAvailableException {
			String uri = getSellerDetailsUri(companyId);
			startAppStore(context, uri);
		}

		public void startAppStore(Context context, String uri) throws ActivityNotAvailableException {
			// The intent carries only the samsungapps URI and flags, with no action set.
			Intent intent = new Intent();
			intent.setData(Uri.parse(uri));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				throw new ActivityNotAvailableException();
			}
		}

		private String getProductUri(String packageName) {
			StringBuilder sb = new StringBuilder();
			sb.append("samsungapps://ProductDetail/").append(packageName);
			return sb.toString();
		}

		private String getSellerDetailsUri(String sellerId) {
			StringBuilder sb = new StringBuilder();
			sb.append("samsungapps://SellerDetail/").append(sellerId);
			return sb.toString();
		}

	}

	public class AmazonStore extends BaseStore {
		public static final String SHOW_ALL = "&showAll=1";
		public static final String AMAZON_ANDROID_ROOT = "http://www.amazon.com/gp/mas/dl/android?p=";

		public boolean isKindleFire() {
			// True only when the manufacturer is exactly "Amazon" and the model is "Kindle Fire"
			// or starts with "KF".
			return (Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF")));
		}

		public void startCompanyPage(Context context, String companyName) throws ActivityNotAvailableException {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// SHOW_ALL goes after the name, so "Foo" gives the root URL followed by Foo&showAll=1.
			intent.setData(Uri.parse(AMAZON_ANDROID_ROOT + companyName + SHOW_ALL));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// This call is not wrapped in a catch, so a missing handler reaches the caller as an
			// unchecked ActivityNotFoundException.
			context.startActivity(intent);
		}

		public void startProductPage(Context context, String packageName) throws ActivityNotAvailableException {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(AMAZON_ANDROID_ROOT + packageName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

}
