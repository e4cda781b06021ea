/*
 * Opens an app's product page or its publisher page in one of three app stores. A StoreManager
 * holds a VERSION and a STORE, and picks the matching BaseStore implementation when it is
 * constructed. The static helpers route through one shared instance, which init or reinit must
 * create first. For the no-argument calls, the package or company name comes from a string
 * resource whose name is built from the store, version and type. The chosen BaseStore then turns
 * that name into a store URI and starts an activity.
 */
package com.obbemex.houseads2.library.store;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Logic for choosing appropriate store for
 * starting activity.
 * Usage: 
 * {@code
   StoreManager.init(StoreManager.VERSION.LITE, StoreManager.STORE.AMAZON)
    				.startCompany(activity);
 * }
 * i.e. in res/strings.xml should be declared resource that has {store}_{version}_{type}
 * or {store}_{type} pattern
 */
public class StoreManager {
	
	public static enum VERSION {
		PRO, LITE
	}
	public static enum STORE {
		PLAY, SAMSUNG, AMAZON
	}
	
	public static enum TYPE {
		PACKAGE, COMPANY
	}
	
	/**
	 * Shared instance behind the static helpers; it stays null until init or reinit runs.
	 */
	private static StoreManager sSTORE = null;
	private VERSION APP_VERSION;
	private STORE APP_STORE;
	
	private BaseStore mStore;
	
	public StoreManager(VERSION version, STORE store) {
		this.APP_VERSION = version;
		this.APP_STORE  = store;
		// The store implementation is chosen once here; switching stores means calling reinit or
		// building a new manager.
		mStore = getStore(APP_STORE);
	}
	
	/**
	 * Creates the shared instance only on the first call. Later calls ignore their arguments and
	 * return the existing instance, so use reinit to change the version or store.
	 */
	public static StoreManager init(VERSION version, STORE store) {
		if (sSTORE == null) {
			reinit(version, store);
		}
		return sSTORE;	
	}
	
	/**
	 * Replaces the shared instance unconditionally, discarding any earlier store choice.
	 */
	public static void reinit(VERSION version, STORE store) { 
		sSTORE = new StoreManager(version, store);			
	}
	
	/**
	 * Throws NullPointerException until init or reinit has run, and every static helper below
	 * depends on it.
	 */
	public static StoreManager get() {
		if (sSTORE == null) throw new NullPointerException("Store is not initialized");
		return sSTORE;
	} 
	
	public static void startProductPage(Context mContext, String pack) throws Exception {
		get().startProduct(mContext, pack);	
	}
	
	public static void startCompanyPage(Context mContext, String pack) throws Exception {
		get().startCompany(mContext,pack);	
	}	
	
	public static void startProductPage(Context mContext) throws Exception {
		get().startProduct(mContext);
	}
	
	public static void startCompanyPage(Context mContext) throws Exception {
		get().startCompany(mContext);	
	}	
	
	public static void startProProductPage(Context mContext) throws Exception {
		get().startProProduct(mContext);
	}		
	
	/**
	 * Returns a fresh manager that is not shared and does not set sSTORE. isPro still reads the
	 * shared instance, not this one.
	 */
	public static StoreManager get(VERSION version, STORE store) {
		return new StoreManager(version, store);
	}		
	

	/**
	 * Passes the given package straight to the store, skipping the resource lookup.
	 */
	public void startProduct(Context mContext, String pack) throws ActivityNotAvailableException {
		mStore.startProductPage(mContext, pack);
	}
	
	public void startCompany(Context mContext, String pack) throws ActivityNotAvailableException {
		mStore.startCompanyPage(mContext, pack);
	}		
	
	/**
	 * To start product, you should have declared resource 
	 * key like this: {store}_{version}_{package}
	 * For example: play_pro_package
	 * 				samsung_lite_package
	 * @throws Exception 
	 */	
	public void startProduct(Context mContext) throws Exception {
		// With a null version, decodePackage falls back to APP_VERSION, so a PLAY/LITE manager
		// looks up play_lite_package.
		String pack = getStringResourceByName(mContext, decodePackage(TYPE.PACKAGE, null));		
		mStore.startProductPage(mContext, pack);
	}
	
	/**
	 * To start company, you should have declared resource 
	 * key like this: {store}_{company}
	 * For example: play_company
	 * @throws Exception 
	 */		
	public void startCompany(Context mContext) throws Exception {
		// Company names ignore the version: an AMAZON manager looks up amazon_company.
		String pack = getStringResourceByName(mContext, decodePackage(TYPE.COMPANY));
		mStore.startCompanyPage(mContext, pack);
	}	
	
	public void startProProduct(Context mContext) throws Exception {
		// Always uses the pro name, so a SAMSUNG manager opens the package stored in
		// samsung_pro_package whatever APP_VERSION is.
		String pack = getStringResourceByName(mContext, decodePackage(TYPE.PACKAGE, VERSION.PRO));
		mStore.startProductPage(mContext, pack);
	}

    /**
	 * Builds the string resource name {store}_{type}
	 * @param TYPE
	 * @return
	 */
	private String decodePackage(TYPE TYPE) {
		String prefStore = APP_STORE.name().toLowerCase();
		String prefType = TYPE.name().toLowerCase();
		return prefStore + "_" + prefType;
	}
	
	/**
	 * Builds the string resource name {store}_{version}_{type};
	 * uses the app version when version is null
	 * @param TYPE
	 * @return
	 */
	private String decodePackage(TYPE TYPE, VERSION version) {
		String prefStore = APP_STORE.name().toLowerCase();
		String prefType = TYPE.name().toLowerCase();
		String prefVersion;
		if (version != null) {
			prefVersion = version.name().toLowerCase();
		} else {
			prefVersion = APP_VERSION.name().toLowerCase();
		}
		
		return prefStore + "_" + prefVersion + "_" + prefType;
	}	
	
	private String getStringResourceByName(Context mContext, String aString) throws Exception {
		String packageName = mContext.getPackageName();
		// getIdentifier returns 0 when the calling app's package has no string resource with that
		// name. That case becomes an exception naming the missing key.
		int resId = mContext.getResources().getIdentifier(aString, "string", packageName);
		if (resId == 0) {
			throw new Exception("Resource not found Exception " + aString);
		}
		return mContext.getString(resId);
	}
	
	public static boolean isPro() {
		// Reads the shared instance, so it throws if init has not run.
		return StoreManager.get().APP_VERSION == VERSION.PRO;
	}
	
	/**
	 * Check current store
	 * @param store
	 * @return
	 */
	public boolean isStoreName(STORE store) {
		// Compares against this object's store.
		return APP_STORE == store;
	}
	
	public STORE getStore() {
		return APP_STORE;
	}
	
	/**
	 * Maps each STORE to its implementation; the default branch also yields PlayStore. The store
	 * classes are inner classes, so each instance is tied to the manager that created it.
	 */
	public BaseStore getStore(STORE STORE_TYPE) {
		BaseStore store;
		switch (STORE_TYPE) {
		case PLAY:
			store = new PlayStore();
			break;
		case SAMSUNG:
			store = new SamsungStore();
			break;
		case AMAZON:
			store = new AmazonStore();
		break;		
		default:
			store = new PlayStore();
			break;	
		}
		return store;
	}	
	
	/* 	=======================================================================
	 	=================== Store -> Base
 	 	======================================================================= */
	
	public abstract class BaseStore {
		
		/**
		 * Starts activity
		 * @param mContext
		 * @param packageName
		 * @throws ActivityNotAvailableException
		 */
		public abstract void startProductPage(
                Context mContext,
                String packageName
        ) throws ActivityNotAvailableException;
		
		/**
		 * Starts activity for specific company
		 * @param mContext
		 * @param packageName company
		 * @throws ActivityNotAvailableException
		 */
		public abstract void startCompanyPage(
                Context mContext,
                String packageName
        ) throws ActivityNotAvailableException;
	}
	
	/* 	=======================================================================
 		=================== Store -> Samsung
		======================================================================= */	
    public class SamsungStore extends BaseStore {

        @Override
        public void startProductPage(
                Context mContext,
                String packageName
        ) throws ActivityNotAvailableException {
            // Appends the package after the samsungapps ProductDetail path and opens that URI.
            startAppStore(mContext, getProductUri(packageName));
        }

        @Override
        public void startCompanyPage(
                Context mContext,
                String packageNameOrSellerId
        ) throws ActivityNotAvailableException {
            // The argument is appended unchanged after the SellerDetail path.
            startAppStore(mContext, getSellerDetailsUri(packageNameOrSellerId));
        }

        /**
         * Attempts to start an activity from the Samsung App Store application.
         *
         * @param context the context from which the Activity is started
         * @param uriString      the Samsung Apps uri to open
         * @throws ActivityNotAvailableException when the activity can't be started
         */
        public void startAppStore(
                Context context,
                String uriString
        ) throws ActivityNotAvailableException {
            // This intent carries only data and flags; no action is set.
            Intent intent = new Intent();
            intent.setData(Uri.parse(uriString));

            // NEW_TASK is needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            );

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // The platform's unchecked ActivityNotFoundException becomes the checked
                // ActivityNotAvailableException. The original cause is not attached.
                throw new ActivityNotAvailableException();
            }
        }

        private String getSellerDetailsUri(String sellerId) {
            return "samsungapps://SellerDetail/" + sellerId;
        }

        private String getProductUri(String packageName) {
            return "samsungapps://ProductDetail/" + packageName;
        }
    }

    /* 	=======================================================================
     =================== Store -> Play
    ======================================================================= */
    public class PlayStore extends BaseStore {

        /**
         * Company pages are a publisher search. The name sits in double quotes after pub:, so
         * SEARCH_LINK ends with the opening quote and SEARCH_LINK_END supplies the closing one.
         */
        private static final String SEARCH_LINK = "market://search?q=pub:\"";
        private static final String SEARCH_LINK_END = "\"";
        private static final String PRODUCT_LINK = "market://details?id=";

        @Override
        public void startProductPage(
                Context mContext,
                String packageName
        ) throws ActivityNotAvailableException {
            // PRODUCT_LINK followed by the package gives a details URI whose id is that package.
            startIntent(mContext, PRODUCT_LINK + packageName);
        }

        @Override
        public void startCompanyPage(
                Context mContext,
                String companyName
        ) throws ActivityNotAvailableException {
            startIntent(mContext, SEARCH_LINK + companyName + SEARCH_LINK_END);
        }

        /**
         * Start android activity
         * @param mContext
         * @param uriString registered intent
         * @throws ActivityNotAvailableException
         */
        public void startIntent(
                Context mContext,
                String uriString) throws ActivityNotAvailableException {
            // ACTION_VIEW lets any app registered for the market scheme handle the URI. NEW_TASK
            // allows a non-Activity context.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(uriString));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                mContext.startActivity(i);
            } catch (ActivityNotFoundException e) {
                throw new ActivityNotAvailableException();
            }
        }
    }

    /* 	=======================================================================
     =================== Store -> Amazon
    ======================================================================= */
	public class AmazonStore extends BaseStore {

		// Pattern
		public static final String AMAZON_ANDROID_ROOT = "http://www.amazon.com/gp/mas/dl/android?p=";
		/**
		 * Appended after the package, on the company page only.
		 */
		public static final String SHOW_ALL = "&showAll=1";

		@Override
		public void startProductPage(
                Context mContext,
                String packageName
        ) throws ActivityNotAvailableException {
			Intent viewOurOtherApp = new Intent(Intent.ACTION_VIEW);
			// The package is concatenated after the p= parameter without any encoding.
			viewOurOtherApp.setData(Uri.parse(AMAZON_ANDROID_ROOT +packageName));
			viewOurOtherApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A missing handler reaches the caller as ActivityNotAvailableException.
			try {
			    mContext.startActivity(viewOurOtherApp);
			} catch (android.content.ActivityNotFoundException e) {
				throw new ActivityNotAvailableException();
			}
		}

		@Override
		public void startCompanyPage(
                Context mContext,
                String packageName
        ) throws ActivityNotAvailableException {
			Intent viewOurOtherApp = new Intent(Intent.ACTION_VIEW);
			viewOurOtherApp.setData(Uri.parse(AMAZON_ANDROID_ROOT +packageName+SHOW_ALL));
            viewOurOtherApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A missing handler reaches the caller as ActivityNotAvailableException.
			try {
			    mContext.startActivity(viewOurOtherApp);
			} catch (ActivityNotFoundException e) {
				throw new ActivityNotAvailableException();
			}
		}

		/**
		 * True only when Build.MANUFACTURER matches exactly and the model either equals the tested
		 * name or starts with KF.
		 */
		public boolean isKindleFire() {
            return Build.MANUFACTURER.equals("Amazon") &&
                    (
                            Build.MODEL.equals("Kindle Fire")
                                    || Build.MODEL.startsWith("KF")
                    );
		}
	}
}
