/*
 * Robolectric tests of SoftCrash that read its output back from the log, where the
 * FirebaseCrashlytics stub writes each item. They check four things: the user id, log lines and
 * keys reach the reporter with their prefixes, and starting a screen is traced. expect records
 * only a true condition. Pool slot numbers go on across processes and wrap from 99 to 0. A process
 * other than the main one reports nothing.
 */
package se.obvonia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import se.obvonia.android.mobitime.SplashActivity;

/** Reads what SoftCrash reports where the crash reporter stand-in puts it: Android's log. */
@RunWith(RobolectricTestRunner.class)
public class SoftCrashTest {

    private static List<String> reported() {
        List<String> items = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCrashlytics"))
            items.add(item.throwable != null ? item.msg + " " + item.throwable : item.msg);
        return items;
    }

    private static SoftCrash softCrash() {
        // All tests use this shared instance, except the restart steps of the pool test, which
        // build their own.
        return SoftCrash.sharedInstance();
    }

    @Test
    public void userIdLogsAndKeysReachTheReporter() {
        SoftCrash.setupCrashHandler("user-7");
        softCrash().log(SoftCrash.TAG.LOG, "ticket bought");
        softCrash().setValue("home", SoftCrash.KEYS.STATE_ITEM_CONTEXT);
        softCrash().logTrace("a string");
        // Log lines carry the tag's short form before a slash, keys appear in lowercase, and
        // logTrace of a String logs its simple class name.
        assertEquals(List.of("user: user-7", "log: LOG/ticket bought", "key: state_item_context=home",
                "log: PT/String"), reported());
    }

    @Test
    public void openingAScreenStoresItAndTracesItsTitle() {
        SplashActivity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Starting a screen both stores its simple class name as a key and traces the screen with
        // its toolbar title.
        assertTrue(reported().contains("key: state_item_ac=SplashActivity"));
        assertTrue(reported().contains("log: PT/SplashActivity(MobiTime)"));
        screen.setToolbarTitle("Biljetter");
        softCrash().logTrace(screen);
        assertTrue(reported().contains("log: PT/SplashActivity(Biljetter)"));
    }

    @Test
    public void expectRecordsOnlyWhenTrueMessageFirst() {
        softCrash().expect(false, new SoftCrashExpection("quiet"), "not logged");
        // A false condition records neither the message nor the exception.
        assertEquals(List.of(), reported());
        softCrash().expect(true, new SoftCrashExpection("no ticket"), "ticket missing");
        softCrash().exception(new IllegalStateException("bad state"));
        // The message is logged before the exception is recorded.
        assertEquals(List.of("log: EXP/ticket missing",
                "non-fatal se.obvonia.android.SoftCrashExpection: no ticket",
                "non-fatal java.lang.IllegalStateException: bad state"), reported());
    }

    @Test
    public void poolSlotsGoOnAfterARestartAndWrapAfter99() {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the stored slot is in place before the first
        // setPoolValue.
        app.getSharedPreferences("SoftCrash", Context.MODE_PRIVATE).edit().putInt("lastPoolKey", 41).commit();
        // The next slot is the stored one plus one: 41 gives 42.
        assertEquals(42, softCrash().setPoolValue("a"));
        assertEquals(43, softCrash().setPoolValue("b"));
        assertTrue(reported().contains("key: state_item_key_pool_43=b"));
        // The last slot used is written back to the same file and key.
        assertEquals(43, app.getSharedPreferences("SoftCrash", Context.MODE_PRIVATE).getInt("lastPoolKey", -1));

        // A new process reads the stored slot once: a stored 99 wraps to 0, then numbering goes on.
        SoftCrash restarted = new SoftCrash();
        // Written after the constructor ran and still honoured, so the slot is read at first use,
        // not at construction.
        app.getSharedPreferences("SoftCrash", Context.MODE_PRIVATE).edit().putInt("lastPoolKey", 98).commit();
        assertEquals(99, restarted.setPoolValue("c"));
        // 99 + 1 wraps to 0 within one process too.
        assertEquals(0, restarted.setPoolValue("d"));
        assertEquals(1, restarted.setPoolValue("e"));
        restarted = new SoftCrash();
        app.getSharedPreferences("SoftCrash", Context.MODE_PRIVATE).edit().putInt("lastPoolKey", 99).commit();
        assertEquals(0, restarted.setPoolValue("f"));
    }

    @Test
    public void otherProcessesReportNothing() {
        // Only the process name changes here, yet user id, logs, pool keys and exceptions are all
        // silenced.
        ShadowApplication.setProcessName("se.obvonia.android.mobitime.r.vl:remote");
        SoftCrash.setupCrashHandler("user-7");
        softCrash().log(SoftCrash.TAG.LOG, "hidden");
        softCrash().setPoolValue("hidden");
        softCrash().exception(new RuntimeException("hidden"));
        assertEquals(List.of(), reported());
    }
}
