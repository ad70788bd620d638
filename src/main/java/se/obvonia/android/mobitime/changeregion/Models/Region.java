/*
 * A region model, Serializable so it can travel as an Intent extra or in saved state, holding an
 * id, per-region preferences and an optional colour table.
 */
package se.obvonia.android.mobitime.changeregion.Models;

import java.io.Serializable;

public class Region implements Serializable {

    public static class Preferences implements Serializable {
        public String ticketCode;
    }

    public int regionId;
    /**
     * Initialised here, so a newly constructed Region always has a Preferences object to write
     * into.
     */
    public Preferences preferences = new Preferences();
    /** The region's colours by index; null when the region has none. */
    public int[] colors;

    public Region(int regionId) {
        this.regionId = regionId;
    }
}
