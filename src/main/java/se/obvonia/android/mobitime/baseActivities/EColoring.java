/*
 * Selects how a region colour is tinted: unchanged, moved toward white, or moved toward black.
 */
package se.obvonia.android.mobitime.baseActivities;

public enum EColoring {
    NORMAL, BLEECHED, DARKEND
}
