/*
 * Base activity that caches the support FragmentManager in onCreate and wraps common fragment
 * transactions: adding by container id or by tag, finding, and removing. Every helper goes through
 * mFragmentManager, so none may be called before onCreate. Each transaction uses commit(), which
 * runs asynchronously, so a fragment just added may not yet be found by the lookups.
 */
package com.obbemex.videolocker;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class BaseFragmentActivity extends MyFragmentActivity {

    protected FragmentManager mFragmentManager;

    public void addFragment(int id, Fragment fragment) {
        mFragmentManager.beginTransaction().add(id, fragment).commit();
    }

    public Fragment findFragmentById(int containerId) {
        return mFragmentManager.findFragmentById(containerId);
    }

    public Fragment findFragmentByTag(String tag) {
        return mFragmentManager.findFragmentByTag(tag);
    }

    public void hideActionBar() {
        getSupportActionBar().hide();
    }

    public boolean isFragmentExist(String tag) {
        return findFragmentByTag(tag) != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();
    }

    public void removeFragment(Fragment fragment) {
        mFragmentManager.beginTransaction().remove(fragment).commit();
    }

    /**
     * Does nothing when no fragment carries the tag.
     */
    public void removeFragmentIfExist(String tag) {
        Fragment fragment = findFragmentByTag(tag);
        if (fragment != null) {
            removeFragment(fragment);
        }
    }

    /**
     * Adds the fragment with no container, so it has no place in the layout and can only be found
     * by its tag.
     */
    public void addFragment(String tag, Fragment fragment) {
        mFragmentManager.beginTransaction().add(fragment, tag).commit();
    }
}
