/*
 * Base splash screen that shows a layout and then forwards to the activity from
 * getActivityToStart, copying the incoming action and extras onto the new intent. Overriding
 * isLoading picks between two paths. One waits a fixed getDelay. The other runs onLoad on an I/O
 * thread and hands its result to onComplete on the main thread before forwarding. Pending work
 * from either path sits in the handler or the subscription set, and onDestroy clears both so
 * nothing starts after the screen is gone. Transitions default to the platform fade in and fade
 * out.
 */
package com.obbemex.houseads2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;

import com.obbemex.houseads2.R;
import com.obbemex.houseads2.activity.RxAppCompatActivity;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Description     : The Base Splash Screen Activity
 */
public abstract class ISplashScreenActivity<T> extends RxAppCompatActivity {
    public static final int DEFAULT_ENTER_ANIMATION = android.R.anim.fade_in;
    public static final int DEFAULT_EXIT_ANIMATION = android.R.anim.fade_out;

    public static final long DELAY = 1000;

    private ProgressBar progressBar;

    private Handler handler = new Handler();
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);

        // Built before branching so the delayed path and the loading path forward the same intent,
        // with the copied action and extras.
        final Intent intent = new Intent(this, getActivityToStart());

        final Intent currentIntent = getIntent();
        if (currentIntent != null) {
            if (currentIntent.getAction() != null) {
                intent.setAction(currentIntent.getAction());
            }
            if (currentIntent.getExtras() != null) {
                intent.putExtras(currentIntent.getExtras());
            }
        }

        if (ISplashScreenActivity.this.isLoading()) {
            // The progress bar lives in a ViewStub and is inflated only on the loading path; the
            // field stays null when isLoading returns false.
            ViewStub stub = (ViewStub) findViewById(R.id.stub);
            progressBar = (ProgressBar) stub.inflate();
            progressBar.setVisibility(View.VISIBLE);
            mSubscriptions.add(loadAsync(intent));
        } else {
            // The delayed runnable is removed in onDestroy, so it does not fire if the splash is
            // closed within the delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMyActivity(intent);
                }
            }, this.getDelay());
        }
    }

    private void startMyActivity(Intent intent) {
        startActivity(intent);
        finish();
        // Called right after startActivity and finish so the chosen enter and exit animations
        // replace the default transition.
        overridePendingTransition(this.getEnterAnimation(), this.getExitAnimation());
    }

    private Subscription loadAsync(final Intent intent) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    // Any exception from onLoad is passed to onError instead of escaping the
                    // background thread.
                    subscriber.onNext(ISplashScreenActivity.this.onLoad());
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the splash stays open with the progress bar hidden, and no
                        // activity is started.
                        ISplashScreenActivity.this.onError(e);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(T t) {
                        // onComplete runs first, so a subclass can still add data to the intent
                        // before it starts the next activity.
                        ISplashScreenActivity.this.onComplete(t, intent);
                        startMyActivity(intent);
                        progressBar.setVisibility(View.GONE);

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mSubscriptions.unsubscribe();
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isLoading() {
        return false;
    }

    public T onLoad() {
        return null;
    }

    public void onComplete(T t, Intent intent) {

    }

    public void onError(Throwable e) {

    }

    public long getDelay() {
        return DELAY;
    }

    public int getEnterAnimation() {
        return DEFAULT_ENTER_ANIMATION;
    }

    public int getExitAnimation() {
        return DEFAULT_EXIT_ANIMATION;
    }

    public abstract Class getActivityToStart();
}
