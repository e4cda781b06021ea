/*
 * Contract for storing and reading whether the app shortcut is hidden.
 */
package com.obbemex.settings;

public interface IMySettings {

    void hideShortcut(boolean hide);

    boolean isHideAppShortcut();
}
