package se.obvonia.android.mobitime.baseFragments;

/**
 * An element of a screen's fragment back stack.
 */
public class Payload {
}
