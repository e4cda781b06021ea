package util;

import android.accounts.AccountManager;
import android.content.Intent;

/**
 * The system account picker; the chosen name comes back in AccountManager.KEY_ACCOUNT_NAME.
 */
public class AccountChooser {

    public static Intent getAccountChooserIntent() {
        return AccountManager.newChooseAccountIntent(null, null, null, false, null, null, null, null);
    }
}
