/*
 * The launcher activity: after ActivityX's setup, it sets the shared activity_x layout, binds its
 * views and shows the app name as the toolbar title.
 */
package se.obvonia.android.mobitime;

import android.os.Bundle;

import butterknife.ButterKnife;
import se.obvonia.android.mobitime.baseActivities.ActivityX;

/**
 * The launcher screen.
 */
public class SplashActivity extends ActivityX {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up views in it.
        setContentView(R.layout.activity_x);
        ButterKnife.bind(this);
        setToolbarTitle(R.string.app_name);
    }
}
