/*
 * Plays a single video whose URI string arrives in an intent extra, full screen with a toolbar
 * back button, using a Media3 ExoPlayer. createIntent stores the URI and onCreate parses it. The
 * player is built in onStart above API 23, or in onResume at API 23 and below, and it is released
 * in onStop and onDestroy. releasePlayer records the position so the next initializePlayer seeks
 * back to it.
 */
package activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.ui.PlayerView;

import com.obbemex.videolocker.R;

import java.io.File;

public class JPlayerActivity extends AppCompatActivity {

    /**
     * Key shared by createIntent and onCreate; both must use it for the URI to round-trip.
     */
    private static final String EXTRA_URI ="video_uri";
    private Uri mMediaUri;
    private PlayerView mPlayerView;
    private ExoPlayer player;
    private boolean playWhenReady = true;
    private int mediaItemIndex = 0;
    private long playbackPosition = 0L;

    private String TAG = "Happy Tags";
    private String CURRENT_FILE = "pexels.mp4";

    /**
     * uri must be non-null, since toString is called on it.
     */
    public static Intent createIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, JPlayerActivity.class);
        intent.putExtra(EXTRA_URI, uri.toString());
        return intent;
    }

    // Use this function to get the URI of the file
    private Uri getFileUriFromInternalStorage(Context context, String fileName) {
        File mediaStorageDir = context.getExternalFilesDir(null);

        File file = new File(mediaStorageDir, fileName);


        Log.d(TAG, "getFileUriFromInternalStorage: "+file.list());
        if (file.exists()) {
            return Uri.fromFile(file);
        } else {
            // File does not exist
            return null;
        }
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        // Lets content draw behind the system bars, then hides them; a swipe shows them again only
        // for a while.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat windowInsetsController =
                new WindowInsetsControllerCompat(getWindow(), mPlayerView);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
        windowInsetsController.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    @SuppressLint("UnstableApi")
    @OptIn(markerClass = UnstableApi.class)
    private void initializePlayer() {

        MediaItem mediaItem = MediaItem.fromUri(mMediaUri);

        // DefaultDataSource picks a reader by URI scheme, and the progressive source plays a
        // single container file through it.
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this);
        final ProgressiveMediaSource.Factory mediaSourceFactory =
                new ProgressiveMediaSource.Factory(dataSourceFactory);
        player = new ExoPlayer.Builder(this).build();
        mPlayerView.setPlayer(player);

        if (mediaItem != null) {

            ProgressiveMediaSource mediaSource = mediaSourceFactory.createMediaSource(mediaItem);


            player.setMediaSource(mediaSource);
            // Seeking before prepare resumes at the position saved by releasePlayer; on first
            // start it is 0.
            player.seekTo(playbackPosition);
            player.prepare();
            player.play();

        }
    }


    /**
     * Saves position, item index and play state before releasing. It then clears the field so
     * onResume's null check rebuilds the player and a second call does nothing. For example,
     * stopping at 42000 ms makes the next start seek to 42000.
     */
    private void releasePlayer() {
        Player player = this.player;
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            mediaItemIndex = player.getCurrentMediaItemIndex();
            playWhenReady = player.getPlayWhenReady();
            player.release();
            this.player = null;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Toolbar toolbar = findViewById(R.id.toolbar);
        mPlayerView = findViewById(R.id.video_view);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Expects the extra written by createIntent.
        mMediaUri = Uri.parse(getIntent().getStringExtra(EXTRA_URI));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OptIn(markerClass = UnstableApi.class)
    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        // At API 23 and below, onStart builds nothing, so the player is created here. Above 23,
        // onStart already built it, and the null check skips rebuilding.
        if (player == null) {
            initializePlayer();
        }
    }


    @OptIn(markerClass = UnstableApi.class)
    @Override
    protected void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Releasing here means the later onDestroy call finds no player and does nothing.
        releasePlayer();
    }
}
