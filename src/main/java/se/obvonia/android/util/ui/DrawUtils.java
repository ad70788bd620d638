/*
 * Reads the display's physical pixel density from system resources, which needs no Context.
 */
package se.obvonia.android.util.ui;

import android.content.res.Resources;

public class DrawUtils {

    /** The screen's horizontal dots per inch, from the system display metrics. */
    public static float getXDpi() {
        // xdpi and ydpi are physical densities and may differ from each other and from densityDpi.
        return Resources.getSystem().getDisplayMetrics().xdpi;
    }

    /** The screen's vertical dots per inch. */
    public static float getYDpi() {
        return Resources.getSystem().getDisplayMetrics().ydpi;
    }
}
