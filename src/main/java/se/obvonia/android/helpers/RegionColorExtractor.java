/*
 * Looks up a region colour by index and falls back to one fixed colour for a missing region, a
 * missing array or an out-of-range index.
 */
package se.obvonia.android.helpers;

import se.obvonia.android.mobitime.changeregion.Models.Region;

public class RegionColorExtractor {

    public static final int DEFAULT_COLOR = 0xFF37474F;

    /**
     * The region's colour at index, or DEFAULT_COLOR where the region has none.
     */
    public static int getColor(Region region, int index) {
        // Short-circuit order keeps region.colors from being read on a null region.
        if (region == null || region.colors == null || index < 0 || index >= region.colors.length)
            return DEFAULT_COLOR;
        return region.colors[index];
    }
}
