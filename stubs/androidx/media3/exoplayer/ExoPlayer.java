// Stand-in for androidx.media3 (exoplayer.ExoPlayer): a player without decoding. It takes the
// media source, prepares, plays, seeks and reports its position (where it was last sought) and
// its play-when-ready state; nothing is shown or heard.
package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

public class ExoPlayer implements Player {

    public static final class Builder {
        public Builder(Context context) {
        }

        public ExoPlayer build() {
            return new ExoPlayer();
        }
    }

    private MediaItem mediaItem;
    private boolean prepared;
    private boolean playWhenReady;
    private boolean released;
    private long positionMs;

    private ExoPlayer() {
    }

    public void setMediaSource(ProgressiveMediaSource mediaSource) {
        mediaItem = mediaSource.getMediaItem();
        prepared = false;
        positionMs = 0;
    }

    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
    }

    public void prepare() {
        prepared = mediaItem != null && !released;
    }

    public void play() {
        playWhenReady = true;
    }

    @Override
    public long getCurrentPosition() {
        return positionMs;
    }

    @Override
    public int getCurrentMediaItemIndex() {
        return 0;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void release() {
        released = true;
        prepared = false;
    }
}
