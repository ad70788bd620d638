/*
 * Robolectric tests of the shared screen base ActivityXBase, run through SplashActivity and
 * SwitchRegionActivity. They cover how the region is chosen at start and mapped to a theme, and
 * how region colours tint the system bars. They also cover toolbar and drawer setup, the message
 * dialog and its callbacks, saving a region change, the loading animation, navigation between the
 * two screens and the saved UI language. Preferences written earlier in a test are seen by screens
 * opened later in it, so the order of steps inside a test matters.
 */
package se.obvonia.android.mobitime.baseActivities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.obvonia.android.helpers.ViewHelper;
import se.obvonia.android.mobitime.R;
import se.obvonia.android.mobitime.SplashActivity;
import se.obvonia.android.mobitime.changeregion.Activities.SwitchRegionActivity;
import se.obvonia.android.mobitime.changeregion.Models.Region;
import se.obvonia.android.mobitime.patternticket.TicketBlobbService.TicketBlobbServiceHelper;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** A splash screen that records what the message dialog tells it. */
    public static class RecordingSplash extends SplashActivity {
        /**
         * Both stay null until the dialog calls back, and the fragment calls back only when its
         * host implements IOnDialogButtonOKPressed.
         */
        Bundle okArgs, dismissArgs;

        @Override
        public void onButtonOkPressed(Bundle args) { okArgs = args; }

        @Override
        public void onDismiss(Bundle args) { dismissArgs = args; }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    private static <T extends ActivityXBase> T open(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start, resume and making it visible, so theme,
        // layout and toolbar are in place.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static SplashActivity splash() {
        // No extras, so the region comes from saved preferences or stays unset.
        return open(SplashActivity.class, null);
    }

    private static Region coloured(int regionId, int colour22) {
        Region region = new Region(regionId);
        // 23 entries so that index 22, which the tests read, exists; the other entries stay 0.
        region.colors = new int[23];
        region.colors[22] = colour22;
        return region;
    }

    @Test
    public void openingTakesRegionFromIntentThenSavedThenNone() {
        SplashActivity none = splash();
        // -1 marks no region, and the screen then uses the base AppTheme.
        assertEquals(-1, none.getRegionID());
        assertEquals(R.style.AppTheme, none.getThemeResId());

        // With no region in the intent, a saved region id is used at start.
        ActivityX.saveToPreferences(app, "pref_file_main", "key_region", 15);
        SplashActivity saved = splash();
        assertEquals(15, saved.getRegionID());
        assertEquals(R.style.AppTheme_VL, saved.getThemeResId());

        // The intent's region id wins over the saved 15, which is still in preferences.
        Intent intent = new Intent().putExtra("key_region_id", 4).putExtra("key_region", new Region(4));
        SplashActivity fromIntent = open(SplashActivity.class, intent);
        assertEquals(4, fromIntent.getRegionID());
        assertEquals(R.style.AppTheme_Orebro, fromIntent.getThemeResId());
        assertEquals(4, fromIntent.getRegion().regionId);
        // Turning the screen recreates it from its saved state with the same region.
        SplashActivity turned = Robolectric.buildActivity(SplashActivity.class, intent).setup().recreate().get();
        assertEquals(4, turned.getRegionID());
        assertEquals(R.style.AppTheme_Orebro, turned.getThemeResId());
        assertEquals(4, turned.getRegion().regionId);
        // A region id without a theme of its own gets the default.
        assertEquals(R.style.AppTheme, ActivityXBase.getThemeID(7));
    }

    @Test
    public void regionColoursPaintTheSystemBars() {
        int colour = 0xFF4080C0;
        // The Region extra alone, without key_region_id, is enough to colour the bars.
        SplashActivity screen = open(SplashActivity.class, new Intent().putExtra("key_region", coloured(9, colour)));
        assertEquals(colour, screen.getWindow().getNavigationBarColor());
        int dark = ViewHelper.darken(colour);
        // The status bar gets the darkened colour at alpha 240: darken(0xFF4080C0) gives channels
        // 44, 89 and 134 (64, 128 and 192 times 0.7, truncated).
        assertEquals(Color.argb(240, Color.red(dark), Color.green(dark), Color.blue(dark)),
                screen.getWindow().getStatusBarColor());
        // The instance method with DARKEND matches ViewHelper.darken of the region's colour.
        assertEquals(dark, screen.getRegionColor(22, EColoring.DARKEND));
    }

    @Test
    public void colouringTypesAndRegionsWithoutColours() {
        Region region = coloured(9, 0xFF4080C0);
        int normal = ActivityXBase.getRegionColor(region, 22, EColoring.NORMAL);
        int bleeched = ActivityXBase.getRegionColor(region, 22, EColoring.BLEECHED);
        int darkend = ActivityXBase.getRegionColor(region, 22, EColoring.DARKEND);
        assertEquals(0xFF4080C0, normal);
        // BLEECHED raises red and blue toward 255, and DARKEND lowers them toward 0.
        assertTrue(Color.red(bleeched) > Color.red(normal) && Color.blue(bleeched) > Color.blue(normal));
        assertTrue(Color.red(darkend) < Color.red(normal) && Color.blue(darkend) < Color.blue(normal));
        // A null colouring type gives the untinted colour.
        assertEquals(normal, ActivityXBase.getRegionColor(region, 22, null));
        // A region without colours, or an index it lacks, gets one default colour.
        int none = ActivityXBase.getRegionColor(new Region(3), 22, EColoring.NORMAL);
        assertEquals(none, ActivityXBase.getRegionColor(region, 5000, EColoring.NORMAL));
        assertNotEquals(normal, none);
    }

    @Test
    public void toolbarHasUpArrowTitleAndLockedDrawer() {
        SplashActivity screen = splash();
        assertNotNull(screen.toolbar.getNavigationIcon());
        // The start drawer is locked closed, so it cannot be swiped open.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, screen.drawerLayout.getDrawerLockMode(Gravity.START));
        assertEquals("MobiTime", screen.getToolbarTitle());
        screen.setToolbarTitle(R.string.switch_region);
        // Resource titles resolve in the applied language, which is sv by default.
        assertEquals("Byt region", screen.getToolbarTitle());
        screen.onChangeTitle("Resor");
        assertEquals("Resor", screen.getToolbarTitle());
    }

    @Test
    public void messageDialogShowsAndReportsOkAndDismissal() {
        RecordingSplash screen = open(RecordingSplash.class, null);
        ActivityXBase.showDialog(screen, "Rubrik", "Meddelande");
        // Fragment transactions commit asynchronously, so the main looper is idled before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // simple_message_dialog is the tag under which showDialog adds the fragment.
        DialogFragment fragment = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("simple_message_dialog");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Meddelande", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The positive button runs its listener and then dismisses the dialog, so both callbacks
        // fire.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The bundle passed back is the fragment's argument bundle, which still holds the message.
        assertEquals("Meddelande", screen.okArgs.getString("message"));
        assertNotNull(screen.dismissArgs);
    }

    @Test
    public void messagesAreDroppedForMissingOrFinishingScreens() {
        // A null activity is ignored without throwing.
        ActivityXBase.showDialog(null, "ignored");
        SplashActivity screen = splash();
        // onShowMessage goes through the same message dialog.
        screen.onShowMessage("shown", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("simple_message_dialog"));

        SplashActivity finishing = splash();
        finishing.finish();
        // finish marks the activity as finishing, and the dialog is then not added at all.
        ActivityXBase.showDialog(finishing, "dropped");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(finishing.getSupportFragmentManager().findFragmentByTag("simple_message_dialog"));
    }

    @Test
    public void changeRegionSavesAndUpdatesTheScreen() {
        SplashActivity screen = splash();
        assertEquals(-1, screen.getRegion().regionId);
        Region region = coloured(14, 0xFF2060A0);
        region.preferences.ticketCode = "T-14";
        // changeRegion saves the ticket code to recent_cache_store and the region id to
        // pref_file_main, writes key_region_id into the screen's intent and repaints the bars.
        screen.changeRegion(region);
        assertEquals("T-14", ActivityX.readSharedPrefsString(app, "recent_cache_store", "recent_ticketCode", null));
        assertEquals(14, ActivityX.readSharedPrefsInt(app, "pref_file_main", "key_region", -1));
        assertEquals(14, screen.getRegionID());
        assertEquals(14, screen.getIntent().getIntExtra("key_region_id", -1));
        assertEquals(0xFF2060A0, screen.getWindow().getNavigationBarColor());

        // updateRegion only swaps the in-memory region; the saved id stays 14.
        screen.updateRegion(new Region(6));
        assertEquals(6, screen.getRegion().regionId);
        assertEquals(14, ActivityX.readSharedPrefsInt(app, "pref_file_main", "key_region", -1));
    }

    @Test
    public void loadingAnimationRunsAndStops() {
        SplashActivity screen = splash();
        // The layout gives the image view an AnimationDrawable.
        AnimationDrawable animation = (AnimationDrawable) screen.imageView.getDrawable();
        screen.startLoadingAnimation();
        assertEquals(View.VISIBLE, screen.imageView.getVisibility());
        assertTrue(animation.isRunning());
        screen.stopLoadingAnimation();
        assertEquals(View.GONE, screen.imageView.getVisibility());
        assertFalse(animation.isRunning());

        TicketBlobbServiceHelper helper = new TicketBlobbServiceHelper(screen);
        // The overloads that take a helper drive the same animation.
        screen.startLoadingAnimation(helper);
        assertTrue(animation.isRunning());
        screen.stopLoadingAnimation(helper);
        assertFalse(animation.isRunning());
    }

    @Test
    public void navigateSplashOpensSplashAndFinishes() {
        SwitchRegionActivity screen = open(SwitchRegionActivity.class, null);
        // Starts SplashActivity and finishes the current screen.
        screen.navigateSplash();
        assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void navigateSwitchRegionCarriesTheRegionButNotFromItself() {
        SplashActivity screen = splash();
        // From the splash screen, the extras carry reload false, from_splash true, the region id
        // and the Region itself, and the splash finishes.
        screen.navigateSwitchRegion(new Region(10));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(SwitchRegionActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("key_reload", true));
        assertTrue(started.getBooleanExtra("key_from_splash", false));
        assertEquals(10, started.getIntExtra("key_region_id", -1));
        assertEquals(10, ((Region) started.getSerializableExtra("key_region")).regionId);
        assertTrue(screen.isFinishing());

        SwitchRegionActivity inside = open(SwitchRegionActivity.class, null);
        // Called inside SwitchRegionActivity, the method starts nothing and keeps the screen open.
        inside.navigateSwitchRegion(new Region(10));
        assertNull(shadowOf(inside).getNextStartedActivity());
        assertFalse(inside.isFinishing());
    }

    @Test
    public void languageIsSavedSvThenAppliedPerApp() {
        splash();
        // The first start both stores sv and applies it as the per-app locale through
        // AppCompatDelegate.
        assertEquals("sv", ActivityX.readSharedPrefsString(app, "pref_file_main", "key_language", null));
        assertEquals("sv", AppCompatDelegate.getApplicationLocales().toLanguageTags());

        ActivityX.saveToPreferences(app, "pref_file_main", "key_language", "en");
        // A changed saved language takes effect when the next screen starts.
        splash();
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags());
    }
}
