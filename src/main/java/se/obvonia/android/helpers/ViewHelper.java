/*
 * Tints colours by linear per-channel ARGB blending with white or black.
 */
package se.obvonia.android.helpers;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

public class ViewHelper {

    /** The colour half way to white. */
    public static int bleach(int color) {
        // Each channel moves half way to 255: red 64 becomes 64*0.5 + 255*0.5 = 159.5, truncated
        // to 159.
        return ColorUtils.blendARGB(color, Color.WHITE, 0.5f);
    }

    /** The colour 30% of the way to black. */
    public static int darken(int color) {
        // Each channel keeps 70%: red 64 becomes 44.8, truncated to 44; alpha 255 stays 255.
        return ColorUtils.blendARGB(color, Color.BLACK, 0.3f);
    }
}
