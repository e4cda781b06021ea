/*
 * Reads the activation flag from the provider at PL_AUTHORITY, but only after confirming that the
 * package hosting it is signed with the same certificate as this app.
 */
package com.obbemex.videolocker.provider;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;

public class ProviderSettings {
    private Context context;

    public ProviderSettings(Context context) {
        this.context = context;
    }

    public boolean isPLSubscribed() {
        boolean enabled = false;

        // The signature check runs first, so no query reaches a provider from a package with a
        // different signature.
        if (!isProviderFromSameSigner(IAppContentProvider.PL_AUTHORITY)) {
            return false;
        }

        Cursor cursor = context.getContentResolver().query(
                IAppContentProvider.QUERY_PL_ACTIVATION_URL,
                IAppContentProvider.COLUMNS_ACTIVATION, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();

            // An empty cursor leaves enabled false. Only a first-row value of exactly 1 counts as
            // subscribed.
            if( !cursor.isAfterLast()){
                enabled = cursor.getInt(cursor.getColumnIndex(IAppContentProvider.COLUMN_ACTIVATED)) == 1;
            }
        }

        return enabled;
    }

    private boolean isProviderFromSameSigner(String authority) {
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, 0);
        // A null result means no installed app declares the authority, so the check fails.
        if (info == null || info.packageName == null) {
            return false;
        }
        return pm.checkSignatures(context.getPackageName(), info.packageName)
                == PackageManager.SIGNATURE_MATCH;
    }
}
