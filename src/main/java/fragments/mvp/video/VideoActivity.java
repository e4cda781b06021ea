/*
 * Shows one album's videos. It reads the album id, name and path from the launching intent, hosts
 * a VideoFragment in the contents container, and passes on sort choices, multiselect changes and
 * picker results. Free versions load an interstitial that is shown after a successful video pick.
 * In onResume, the AppInterstitialState (kept across recreation) and the fragment's video mode set
 * how long the app may have been paused before the login screen is opened again. The pause time
 * comes from MyApplication.mLastPause, set in onPause. A logout broadcast finishes the activity.
 */
package fragments.mvp.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obbemex.videolocker.AppInterstitialState;
import com.obbemex.videolocker.LoginControl;
import com.obbemex.videolocker.MyApplication;
import com.obbemex.videolocker.MyFragmentActivity;
import com.obbemex.videolocker.MyLicenseMgr;
import com.obbemex.videolocker.R;
import com.obbemex.videolocker.ads.google.AdmobAdCallback;
import com.obbemex.videolocker.ads.multi.MultiAdsInterstitialV2;
import com.norbsoft.typefacehelper.ActionBarHelper;

import fragments.SortDialog;

import util.FacebookNativeAds;
import util.InterstitialDelayUtil;
import util.SwitcherAdsUtils;

public class VideoActivity extends MyFragmentActivity implements SortDialog.OnSaveClick, VideoFragment.VideoGalleryCallback {

    /**
     * Taken from the intent extras "_id", "name" and "path" and passed to
     * VideoFragment.newInstance.
     */
    private long albumId;
    private String albumName;
    private String albumPath;
    private VideoFragment mVideoFragment;
    private LinearLayout mBottomPanel;
    private FloatingActionButton mFab;
    private ViewSwitcher mViewSwitcher;
    private FacebookNativeAds mFacebookAds;
    /**
     * Told when an interstitial is actually shown; see showInterstitial.
     */
    private InterstitialDelayUtil mInterstitialDelayChecker;
    private AppInterstitialState appState;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private MultiAdsInterstitialV2 mInterstitial;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 998 is the request code this handler checks; a successful result may show an
        // interstitial. The fragment started the picker through this activity, so the result is
        // passed on to it, and it refreshes the list on success.
        if (requestCode == 998) {
            if (resultCode == RESULT_OK) {
                showInterstitial();
            }

            mVideoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        appState = new AppInterstitialState();
        // Restored before onResume reads it, so an interstitial in progress keeps its state
        // through recreation.
        appState.onRestore(savedInstanceState);

        mBottomPanel = (LinearLayout) findViewById(R.id.bottomPanel2);

        mCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        // The activity must be started with extras; if getExtras() returns null, these reads
        // throw.
        albumId = intent.getExtras().getLong("_id");
        albumName = intent.getExtras().getString("name");
        albumPath = intent.getExtras().getString("path");

        final ActionBar actionBar = getSupportActionBar();
        ActionBarHelper.setTitle(actionBar, new SpannableString(albumName));
        actionBar.setDisplayHomeAsUpEnabled(true);

        FragmentManager fm = getSupportFragmentManager();

        // Uses the collapsing toolbar for the title when the layout has one, and the action bar
        // otherwise.
        if(mCollapsingToolbar != null) {
            mCollapsingToolbar.setTitle(new SpannableString(albumName));
        }
        else {
            ActionBarHelper.setTitle(actionBar, new SpannableString(albumName));
        }

        // After recreation the framework has already restored the fragment in this container.
        // Reusing it avoids adding a second copy; a new one is made only on first creation.
        Fragment frag = fm.findFragmentById(R.id.contents);

        if (frag == null) {
            mVideoFragment = VideoFragment.newInstance(albumName, albumPath, albumId);
            getSupportFragmentManager().beginTransaction().add(R.id.contents, mVideoFragment).commit();
        } else {
            mVideoFragment = (VideoFragment) frag;
        }

        // Runs for both new and restored fragments, so the fragment always holds this activity's
        // panel.
        mVideoFragment.setBottomBar(mBottomPanel);
        mInterstitialDelayChecker = new InterstitialDelayUtil(VideoActivity.this);

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerLogoutReceiver();
        setupBanner();
        setupVideoPickerInterstitial();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);

        if (mInterstitial != null) {
            mInterstitial.destroy();
        }

        if (mFacebookAds != null) {
            mFacebookAds.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onMultiselect() {

        // The add button is hidden during multiselect, and onReset shows it again.
        if (mFab != null) {
            mFab.hide();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity, and the item still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MyApplication application = (MyApplication) getApplication();
        // Read back in onResume to measure how long the app was away.
        application.mLastPause = System.currentTimeMillis();
    }

    @Override
    public void onRemoveCheckedVideos() {
    }

    @Override
    public void onReset() {

        if (mFab != null) {
            mFab.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Default of 8 s, used only if the fragment is missing.
        long timing = 8000L;

        if (mVideoFragment != null) {
            timing = getTimingAndResetVideoMode(mVideoFragment.getVideoMode());
        }

        // For free versions, each resume moves the state forward one step and allows 2 min.
        // Preparation becomes interstitial, then interstitial becomes idle, so two resumes around
        // an ad are covered.
        if (MyLicenseMgr.isFreeVersion(this)) {
            if (appState.isInterstitial()) {
                appState.idle();
                timing = 120000L;
            } else if (appState.isPrepared()) {
                appState.interstitial();
                timing = 120000L;
            }

        }

        MyApplication application = (MyApplication) getApplication();

        // Example: paused 10 s in an ordinary mode with 8000 ms allowed, so the login screen
        // opens; while viewing, 3 h is allowed.
        if (System.currentTimeMillis() - application.mLastPause > timing) {
            LoginControl.startLoginScreen(this);
        }
    }

    @Override
    public void onSave(int id, int order) {

        if (mVideoFragment != null) {
            mVideoFragment.saveTypeAndOrder(id, order);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        appState.onSaveInstanceState(outState);
    }

    private long getTimingAndResetVideoMode(VideoFragment.VIDEO_MODE mode) {

        // Viewing allows 3 h (10800000 ms). Showing and leaving an interstitial, and coming back
        // from the scoped-storage folder picker, allow 2 min. Any other mode allows 8 s.
        long timing = 120000L;

        if (mode == VideoFragment.VIDEO_MODE.VIEWING) {
            timing = 10800000L;

            // Only paid versions drop back to IDLE here; free versions keep VIEWING, so later
            // resumes keep the 3 h allowance.
            if (!MyLicenseMgr.isFreeVersion(this)) {
                mVideoFragment.setVideoMode(VideoFragment.VIDEO_MODE.IDLE);
            }

        } else if (mode == VideoFragment.VIDEO_MODE.EXIT_INTERSTITIAL
                || mode == VideoFragment.VIDEO_MODE.SELECT_FOLDER_SS) {
            // Reset so that the 2 min allowance applies to one resume only.
            mVideoFragment.setVideoMode(VideoFragment.VIDEO_MODE.IDLE);

        } else if (mode != VideoFragment.VIDEO_MODE.SHOW_INTERSTITIAL) {
            timing = 8000L;
        }

        return timing;
    }

    private void registerLogoutReceiver() {
        IntentFilter filter = new IntentFilter();
        // This action string must match the one the logout broadcast is sent with.
        filter.addAction("com.package.ACTION_LOGOUT");
        registerReceiver(receiver, filter);
    }

    /**
     * Any matching broadcast closes this activity, whatever its extras.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private void setupBanner() {

        // The button asks the fragment to start the video picker; its result comes back through
        // onActivityResult.
        mFab = (FloatingActionButton) findViewById(R.id.fab_add);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoFragment.startVideoPickerActivity();
            }
        });

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);

        // The switcher is optional in the layout, so ads are set up only when it is present.
        if (mViewSwitcher != null) {
            SwitcherAdsUtils.initialize(this, mViewSwitcher);
        }
    }

    private void setupVideoPickerInterstitial() {
        // Paid versions never create mInterstitial, so showInterstitial and onDestroy skip it.
        if (MyLicenseMgr.isFreeVersion(VideoActivity.this)) {
            mInterstitial =
                    new MultiAdsInterstitialV2(this,
                            getString(R.string.facebook_after_hide_full_interstitial_id), getString(R.string.fb_test_device_id),
                            getString(R.string.admob_after_hiding_interstitial),getString(R.string.admob_test_device_id));

            // Loading starts at creation; showInterstitial shows an ad only once isReady reports
            // true.
            mInterstitial.load(new MultiAdsInterstitialV2.Callback() {
                @Override
                public void onPlayBackReady() {
                }
            });
        }
    }

    public void showInterstitial() {

        if (mInterstitial != null) {

            if (mInterstitial.isReady()) {

                // Set before showing, so the next onResume treats the pause as caused by the ad
                // and allows 2 min.
                appState.prepare();

                if (mInterstitial.isFacebook()) {
                    mInterstitial.showFacebookInterstitial();
                } else {
                    mInterstitial.showAdmobInterstitial(new AdmobAdCallback() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Only the AdMob path moves the state to interstitial here. After a
                            // Facebook ad the state stays in preparation until onResume moves it
                            // on.
                            appState.interstitial();
                        }
                    });
                }

                // Recorded only when an ad was actually shown.
                mInterstitialDelayChecker.setLastShown();
            }
        }
    }


}
