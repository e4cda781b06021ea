// Stand-in for androidx.media3 (common.Player): the player members JPlayerActivity reads.
package androidx.media3.common;

public interface Player {

    long getCurrentPosition();

    int getCurrentMediaItemIndex();

    boolean getPlayWhenReady();

    void release();
}
