/*
 * An exception subclass that only hands its message to Exception; nothing here throws it.
 */
package se.obvonia.android;

/**
 * A non-fatal fault that SoftCrash.expect records when its condition holds.
 */
public class SoftCrashExpection extends Exception
{
    public SoftCrashExpection(String message)
    {
        super(message);
    }
}
