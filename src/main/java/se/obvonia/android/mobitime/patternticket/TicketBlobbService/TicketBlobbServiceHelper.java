/*
 * Keeps the activity it is given and passes starts and stops of the loading animation straight to
 * it.
 */
package se.obvonia.android.mobitime.patternticket.TicketBlobbService;

import se.obvonia.android.mobitime.baseActivities.ActivityXBase;

/**
 * Shows a screen's loading animation while ticket blobs load.
 */
public class TicketBlobbServiceHelper {

    private final ActivityXBase activity;

    public TicketBlobbServiceHelper(ActivityXBase activity) {
        this.activity = activity;
    }

    public void startLoadingAnimation() {
        activity.startLoadingAnimation();
    }

    public void stopLoadingAnimation() {
        activity.stopLoadingAnimation();
    }
}
