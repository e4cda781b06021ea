package com.obbemex.promo;

/**
 * A launch counter that tells when a prompt is due and remembers when it is done.
 */
public interface ILaunchCounter {
    void resetLaunch();

    void launch();

    void reset();

    boolean shouldLaunch();

    boolean isCompleted();

    void setCompleted();
}
