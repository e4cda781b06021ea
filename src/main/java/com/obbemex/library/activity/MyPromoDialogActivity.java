/*
 * Shows a promotional screen whose plan view opens a subscription screen chosen by a subclass and
 * then closes itself, and whose close view just closes it. On extra-large screens it is themed as
 * a dialog instead of a full screen.
 */
package com.obbemex.library.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obbemex.library.inapp.R;

public abstract class MyPromoDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the window and
        // inflated layout use it. Masking screenLayout isolates the size bits from the other
        // layout flags.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            setTheme(R.style.AppTheme_Dialog);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo);

        findViewById(R.id.view_sub_plan)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MyPromoDialogActivity.this, getSubscriptionActivity()));
                        // Finishing after starting the target removes the promo from the back
                        // stack, so going back from the subscription screen does not return here.
                        finish();
                    }
                });

        findViewById(R.id.close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * Read only when the plan view is tapped, and used as the Intent target, so it must name an
     * Activity class.
     */
    protected abstract Class getSubscriptionActivity();

}
