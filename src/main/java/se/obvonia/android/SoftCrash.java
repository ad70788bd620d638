/*
 * Wraps Firebase Crashlytics so the app can leave breadcrumb log lines, set custom keys and record
 * non-fatal exceptions. Every write first checks that the current process name equals the
 * application id, and returns without doing anything in any other process. One shared instance
 * comes from the application object. Besides fixed keys, setPoolValue writes values into a ring of
 * 100 numbered keys. The slot counter is kept in memory and persisted in SharedPreferences, so
 * numbering carries on across restarts and old slots are overwritten once it wraps.
 */
package se.obvonia.android;

import android.app.Application;
import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import se.obvonia.android.mobitime.BuildConfig;
import se.obvonia.android.mobitime.baseActivities.ActivityXBase;
import se.obvonia.android.mobitime.main.MobiTimeApplication;

public class SoftCrash
{
    /**
     * Short prefixes that logWithTag puts in front of messages, so an EXPECT entry is logged as
     * "EXP/<message>".
     */
    public enum TAG
    {
        LOG
        {
            @Override
            public String getString()
            {
                return "LOG";
            }
        },
        EXPECT
        {
            @Override
            public String getString()
            {
                return "EXP";
            }
        },
        PRINT_TRACE
        {
            @Override
            public String getString()
            {
                return "PT";
            }
        };

        public abstract String getString();
    }

    /**
     * Custom key names. STATE_ITEM_KEY_POOL is only a prefix that setPoolValue joins to a slot
     * number.
     */
    public enum KEYS
    {
        STATE_ITEM_AC
        {
            @Override
            public String getString()
            {
                return "state_item_ac";
            }
        },
        STATE_ITEM_CONTEXT
        {
            @Override
            public String getString()
            {
                return "state_item_context";
            }
        },
        STATE_ITEM_KEY_POOL
        {
            @Override
            public String getString()
            {
                return "state_item_key_pool";
            }
        };
        public abstract String getString();
    }

    /**
     * Pool slots run from 0 to 99, so at most 100 pooled values exist at once.
     */
    private final int POOL_KEY_LIMIT = 100;
    private final String LAST_POOL_KEY = "lastPoolKey";
    /**
     * MAX_VALUE is a sentinel meaning "not yet loaded". While it holds, nextPoolKey reads the last
     * slot from SharedPreferences instead of incrementing in memory.
     */
    private int lastPoolKey = Integer.MAX_VALUE;

    public static void setupCrashHandler(String userID)
    {
        // Only the process whose name equals the application id sets up the user id. Any other
        // process returns here.
        if(!BuildConfig.APPLICATION_ID.equals(Application.getProcessName()))
        {
            return;
        }
        FirebaseCrashlytics crashHandler = FirebaseCrashlytics.getInstance();
        crashHandler.setUserId(userID);
    }

    public SoftCrash()
    {
    }

    /**
     * Depends on MobiTimeApplication.instance already being set. The application owns the
     * instance, so all callers share one pool counter.
     */
    public static SoftCrash sharedInstance()
    {
        return MobiTimeApplication.instance.getSoftCrash();
    }

    public void log(TAG tag, String message)
    {
        this.logWithTag(tag.getString(), message);
    }

    public void logTrace(Object traceObject)
    {
        if (traceObject == null)
        {
            return;
        }

        String message;
        // For activities, the toolbar title is added so the breadcrumb tells screens apart. For
        // example, "MainActivity(Trips)" is logged as "PT/MainActivity(Trips)", and a null title
        // gives "MainActivity(ActivityX)".
        if (traceObject instanceof ActivityXBase)
        {
            ActivityXBase activity = (ActivityXBase) traceObject;
            String tbTitle = activity.getToolbarTitle();
            tbTitle = tbTitle == null ? "ActivityX" : tbTitle;
            message = String.format("%s(%s)", activity.getClass().getSimpleName(), tbTitle);
        }
        else
        {
            message = traceObject.getClass().getSimpleName();
        }
        this.logWithTag(TAG.PRINT_TRACE.getString(), message);
    }

    /**
     * Stores the value under "state_item_key_pool_<slot>" and returns the slot number. On a fresh
     * install the stored slot defaults to 0, so the first call uses slot 1 and returns 1. Slot 0
     * is only used after the counter wraps past 99.
     */
    public int setPoolValue(String value)
    {
        // Holding the lock over both steps keeps concurrent callers from getting the same slot and
        // overwriting each other.
        synchronized (this)
        {
            final int key = nextPoolKey();
            String keyString = String.format("%s_%d", KEYS.STATE_ITEM_KEY_POOL.getString(), key);

            this.setStringForKey(keyString, value);
            return key; //if key is from nextPoolKey no problem with out of bounds
        }
    }

    public void setValue(String value, KEYS key)
    {
        this.setStringForKey(key.getString(), value);
    }

    public void expect(boolean expected, SoftCrashExpection exception)
    {
        expect(expected, exception, null);
    }

    /**
     * Records the exception only when the flag is true. The optional message is logged first, so
     * it comes just before the recorded exception in the breadcrumbs.
     */
    public void expect(boolean expected, SoftCrashExpection exception, String logMessage)
    {
        if (expected)
        {
            if(logMessage != null)
            {
                logWithTag(TAG.EXPECT.getString(), logMessage);
            }
            exception(exception);
        }
    }

    public void exception(Throwable exception)
    {
        this.softCrash(exception);
    }

    private void logWithTag(String tag, String message)
    {
        if(!BuildConfig.APPLICATION_ID.equals(Application.getProcessName()))
        {
            return;
        }

        FirebaseCrashlytics
            .getInstance()
            .log(String.format("%s/%s", tag, message));
    }

    private void setStringForKey(String key, String value)
    {
        if(!BuildConfig.APPLICATION_ID.equals(Application.getProcessName()))
        {
            return;
        }

        FirebaseCrashlytics
            .getInstance()
            .setCustomKey(key, value);
    }

    private void softCrash(Throwable exception)
    {
        if(!BuildConfig.APPLICATION_ID.equals(Application.getProcessName()))
        {
            return;
        }

        FirebaseCrashlytics
            .getInstance()
            .recordException(exception);
    }

    /**
     * Returns the next slot in 0..99 and persists it. On first use, a stored 99 gives 99 + 1 =
     * 100, which is at least the limit and so resets to 0. Later, in-memory 99 goes to 100, which
     * also becomes 0. The preferences file is named after the class's simple name. apply() writes
     * it asynchronously, so the in-memory value is the authority within a run.
     */
    private synchronized int nextPoolKey()
    {
        if(this.lastPoolKey == Integer.MAX_VALUE)
        {
            //retrive last stored key
            this.lastPoolKey = MobiTimeApplication
                .instance
                .getApplicationContext()
                .getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE)
                .getInt(this.LAST_POOL_KEY, 0) + 1; //increment by one

            if(this.lastPoolKey >= this.POOL_KEY_LIMIT)
            {
                this.lastPoolKey = 0;
            }
        }
        else
        {
            this.lastPoolKey++;
            if(this.lastPoolKey >= this.POOL_KEY_LIMIT)
            {
                this.lastPoolKey = 0;
            }
        }

        //store
        MobiTimeApplication
            .instance
            .getApplicationContext()
            .getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE)
            .edit()
            .putInt(this.LAST_POOL_KEY, this.lastPoolKey)
            .apply();

        return this.lastPoolKey;
    }

}
