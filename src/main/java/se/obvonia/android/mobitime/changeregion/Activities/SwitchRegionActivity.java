/*
 * The region-switching screen; like SplashActivity, it only sets the shared activity_x layout,
 * binds views and puts the switch_region string in the toolbar.
 */
package se.obvonia.android.mobitime.changeregion.Activities;

import android.os.Bundle;

import butterknife.ButterKnife;
import se.obvonia.android.mobitime.R;
import se.obvonia.android.mobitime.baseActivities.ActivityX;

public class SwitchRegionActivity extends ActivityX {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x);
        ButterKnife.bind(this);
        setToolbarTitle(R.string.switch_region);
    }
}
