/*
 * Holds an editable list of App entries. load does nothing, so the list changes only through
 * setAppList, which swaps the reference, or through add.
 */
package com.obbemex.houseads2.model.ads;

import java.util.ArrayList;
import java.util.List;

public class BaseAdsSetting {	

	private List<App> mList = new ArrayList<App>();

    public void load(String jsonString) {
    }
	
	public List<App> getAppList() {
		return mList;
	}

    public void setAppList(List<App> mAppList) {
        this.mList = mAppList;
    }

    public void add(App app) {
		mList.add(app);
	}
}
