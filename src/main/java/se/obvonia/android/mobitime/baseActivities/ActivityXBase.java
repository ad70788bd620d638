/*
 * Base activity that holds the current region as both an id and a serialized Region. On creation
 * it resolves the region from saved state, then intent extras, then the "pref_file_main"
 * preference, and picks the region's theme from the id. On each resume it recolors the status and
 * navigation bars from region colors and sets up the toolbar back button. It applies the saved
 * language: before API 33 through attachBaseContext and applyOverrideConfiguration, and from API
 * 33 through AppCompatDelegate. The intent's region extras are kept in step with the fields, so
 * getRegion can fall back to them. It also sends breadcrumbs and keys to SoftCrash, shows message
 * dialogs on the UI thread, toggles a loading animation and navigates to the splash or
 * region-switch screens.
 */
package se.obvonia.android.mobitime.baseActivities;

import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.os.LocaleListCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Locale;

import se.obvonia.android.SoftCrash;
import se.obvonia.android.dialogfragments.SimpleMessageDialogFragment;
import se.obvonia.android.helpers.LogUtils;
import se.obvonia.android.helpers.RegionColorExtractor;
import se.obvonia.android.helpers.ViewHelper;
import se.obvonia.android.mobitime.R;
import se.obvonia.android.mobitime.SplashActivity;
import se.obvonia.android.mobitime.baseFragments.Payload;
import se.obvonia.android.mobitime.baseFragments.XFragment;
import se.obvonia.android.mobitime.changeregion.Activities.SwitchRegionActivity;
import se.obvonia.android.mobitime.changeregion.Models.Region;
import se.obvonia.android.mobitime.main.MobiTimeApplication;
import se.obvonia.android.mobitime.patternticket.TicketBlobbService.TicketBlobbServiceHelper;

public class ActivityXBase extends AppCompatActivity implements XFragment.IXFragmentCallbacks,
        SimpleMessageDialogFragment.IOnDialogButtonOKPressed {

    /**
     * This class only creates the list when there is no saved state. On restore it is left null
     * here.
     */
    public ArrayList<Payload> fragmentBackStack;
    public int region_id;
    public Region region;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.drawerLayout)
    protected DrawerLayout drawerLayout;

    @BindView(R.id.loadingbar)
    protected ImageView imageView;
    /**
     * Set in onDestroy. Together with isFinishing, it lets posted UI work skip an activity that is
     * going away.
     */
    private boolean isDestroyed;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.isDestroyed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.print_trace();
        // From API 33 the language comes from AppCompatDelegate application locales. Older
        // versions are handled in attachBaseContext instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String savedLang = MobiTimeApplication.instance.getLanguageCodeAndSetIfNotSet();
            if(savedLang != null) {
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(savedLang));
            }
        }
        // Stores the activity class name as a crash key, so a report shows which activity was
        // created most recently.
        SoftCrash.sharedInstance().setValue(this.getClass().getSimpleName(), SoftCrash.KEYS.STATE_ITEM_AC);

        if(savedInstanceState == null)
            fragmentBackStack = new ArrayList<>();

        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        // -1 means "no region found yet". On restore this local stays -1, and only the field is
        // used.
        int region_id = -1;
        // On restore, region_id and region come back from the saved state and are copied into the
        // intent, and the local region_id stays -1.
        if (savedInstanceState != null)
        {
            this.region_id = savedInstanceState.getInt("key_region_id", -1);
            this.region = (Region) savedInstanceState.getSerializable("key_region");
            intent.putExtra("key_region_id", this.region_id);
            intent.putExtra("key_region", this.region);
        }
        else
        {
            if(extras != null) {
                region_id = extras.getInt("key_region_id", -1);
                this.region = (Region) extras.getSerializable("key_region");
            }
            // Falls back to the last region saved by changeRegion. If that is missing too,
            // region_id stays -1, and getThemeID returns the default AppTheme.
            if (region_id == -1)
                region_id = ActivityX.readSharedPrefsInt(this, "pref_file_main", "key_region", -1);
            this.region_id = region_id;
        }
        // The theme can only be picked now, because it depends on the region_id resolved above.
        setTheme(getThemeID());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_region_id", this.region_id);
        outState.putSerializable("key_region", this.region);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recolors the bars on every resume and writes the current region into the intent. If
        // region is null, the colors come from the placeholder Region(-1) returned by getRegion.
        onThemeChange(this.region);
        SoftCrash.sharedInstance().logTrace(this);
        if (this.toolbar != null) {
            ActionBar actionBar = this.getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
            }

            this.toolbar.setNavigationIcon(R.drawable.ic_back);
        }

        if (this.drawerLayout != null) {
            // Base screens keep the drawer locked closed. A subclass has to unlock it after
            // calling super.onResume.
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    /**
     * Before API 33, wraps the context in the stored language. For example, a preference of "en"
     * sets Locale("en") as the JVM default and as the new context's locale, and no preference
     * falls back to "sv". A null or empty value leaves the context unchanged.
     */
    private Context updateBaseContextLocale(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context;
        }
        String language = ActivityX.readSharedPrefsString(context,"pref_file_main","key_language","sv");
        if(language == null || language.isEmpty()) {
            return context;
        }

        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);

        return context.createConfigurationContext(configuration);
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Puts the same stored locale into the override configuration, so it matches the base
        // context built in attachBaseContext.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            String language = ActivityX.readSharedPrefsString(this,"pref_file_main","key_language","sv");
            if (language == null || language.isEmpty()) {
                super.applyOverrideConfiguration(overrideConfiguration);
                return;
            }

            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            overrideConfiguration.setLocale(locale);
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void onChangeTitle(String title) {
        this.setToolbarTitle(title);
    }

    @Override
    public void onShowMessage(String message, boolean success) {

        ActivityXBase.showDialog(this, message);
    }

    @Override
    public void onInvalidateOptionsMenu() {
        this.invalidateOptionsMenu();
    }

    public boolean isActivityDestoyedOrFinishing() {
        return isDestroyed || isFinishing();
    }

    public static void showDialog(ActivityXBase activity, String message) {
        showDialog(activity, null, message);

    }

    /**
     * A null activity is ignored. The destroyed/finishing check runs inside the posted Runnable,
     * because state can change between posting and running. commitAllowingStateLoss lets the
     * dialog be added even after state was saved, without throwing.
     */
    public static void showDialog(final ActivityXBase activity, final String title, final String message) {
        if (activity == null)
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isActivityDestoyedOrFinishing())
                    return;

                SimpleMessageDialogFragment dialog = new SimpleMessageDialogFragment(title, message);
                activity.getSupportFragmentManager().beginTransaction().add(dialog, "simple_message_dialog").commitAllowingStateLoss();
            }
        });
    }

    public void setToolbarTitle(int resID) {
        this.setToolbarTitle(getString(resID));
    }

    /**
     * Re-binds the toolbar as the action bar each time. If there is no toolbar or action bar, the
     * NullPointerException is caught and printed, and the title is not set.
     */
    public void setToolbarTitle(String title) {
        try {
            this.setSupportActionBar(toolbar);
            this.getSupportActionBar().setTitle(title);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when there is no action bar or no title. logTrace substitutes a placeholder in
     * that case.
     */
    public String getToolbarTitle() {
        String result = null;
        try {
            result = this.getSupportActionBar().getTitle().toString();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getRegionColor(int index, EColoring coloringType) {

        int color = RegionColorExtractor.getColor(this.getRegion(), index);

        if (EColoring.BLEECHED.equals(coloringType))
            color = ViewHelper.bleach(color);
        else if (EColoring.DARKEND.equals(coloringType))
            color = ViewHelper.darken(color);

        return color;
    }

    public static int getRegionColor(Region region, int index, EColoring coloringType) {

        int color = RegionColorExtractor.getColor(region, index);

        if (EColoring.BLEECHED.equals(coloringType))
            color = ViewHelper.bleach(color);
        else if (EColoring.DARKEND.equals(coloringType))
            color = ViewHelper.darken(color);

        return color;
    }

    /**
     * Persists the region id that onCreate later falls back to, and the region's ticket code,
     * before updating this activity. A null region changes nothing.
     */
    public void changeRegion(Region newRegion) {

        if (newRegion == null)
            return;

        ActivityX.saveToPreferences(this, "recent_cache_store", "recent_ticketCode", newRegion.preferences.ticketCode);
        ActivityX.saveToPreferences(this, "pref_file_main", "key_region", newRegion.regionId);

        this.updateRegion(newRegion);
    }

    public void updateRegion(Region newRegion) {

        if (newRegion == null)
            return;

        // Keeps the id, the Region and the intent extras in agreement, then recolors the window.
        this.region_id = newRegion.regionId;
        this.region = newRegion;

        Intent intent = this.getIntent();
        intent.putExtra("key_region_id", newRegion.regionId);
        intent.putExtra("key_region", newRegion);

        this.updateUIColors(newRegion);
    }

    public int getRegionID() {
        return this.region_id;
    }

    /**
     * Lazily reads the Region from the intent and never returns null. If none is found, it returns
     * a fresh Region(-1) without storing it.
     */
    public Region getRegion() {
        if (this.region == null)
            this.region = (Region) this.getIntent().getSerializableExtra("key_region");
        return this.region != null ? this.region : new Region(-1);
    }

    protected int getThemeID() {
        return ActivityXBase.getThemeID(this.getRegionID());
    }

    protected void onThemeChange(Region region) {
        this.updateUIColors(region);
    }

    private void setRegion(Region region){
        this.getIntent().putExtra("key_region", region);
        this.region = region;
    }

    /**
     * Stores the region first, because getRegionColor reads it through getRegion. Palette index 22
     * is used for both bars.
     */
    protected void updateUIColors(Region region) {
        this.setRegion(region);

        Window window = this.getWindow();

        int normal = this.getRegionColor(22, EColoring.NORMAL);
        int darkend = this.getRegionColor(22, EColoring.DARKEND);

        window.setNavigationBarColor(normal);

        // The status bar uses the darkened color at alpha 240 of 255. For example, darkened
        // 0xFF102030 becomes 0xF0102030.
        int statusbarColor = Color.argb(240,
                Color.red(darkend),
                Color.green(darkend),
                Color.blue(darkend)
        );

        window.setStatusBarColor(statusbarColor);
        try {

            // Invalidates the options menu so it is rebuilt after the colors change. Any exception
            // is printed and ignored.
            this.invalidateOptionsMenu();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void stopLoadingAnimation(TicketBlobbServiceHelper helper) {
        if (helper != null)
            helper.stopLoadingAnimation();
    }

    public void stopLoadingAnimation() {

        // Runs on the UI thread and hides the loading view after stopping its animation. A missing
        // view is skipped.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imageView != null) {
                    ((AnimationDrawable) imageView.getDrawable()).stop();
                    imageView.setVisibility(View.GONE);
                }

            }
        });
    }

    public void startLoadingAnimation(TicketBlobbServiceHelper helper) {
        if(helper != null)
            helper.startLoadingAnimation();
    }

    public void startLoadingAnimation() {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips showing the loading view if the activity is already finishing.
                if(ActivityXBase.this.isFinishing())
                    return;

                if(imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) imageView.getDrawable()).start();
                }
            }
        });
    }

    /**
     * Launches the splash screen and finishes this activity.
     */
    protected void navigateSplash() {

        Intent splashIntent = new Intent(this, SplashActivity.class);
        this.startActivity(splashIntent);

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        taskStackBuilder.addNextIntent(splashIntent);
        taskStackBuilder.startActivities();
        this.finish();
    }

    protected void navigateSwitchRegion(Region newRegion) {
        // Does nothing when already on the switch screen. Otherwise newRegion must not be null,
        // because its regionId is read below.
        if (this instanceof SwitchRegionActivity)
            return;

        Intent intent = new Intent(this, SwitchRegionActivity.class);
        intent.putExtra("key_reload", false);
        intent.putExtra("key_from_splash", true);
        // The region is passed both as an id and as a serialized Region, so the new activity's
        // onCreate finds it in its extras.
        intent.putExtra("key_region_id", newRegion.regionId);
        intent.putExtra("key_region", newRegion);
        this.startActivity(intent);

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        taskStackBuilder.addNextIntent(intent);
        taskStackBuilder.startActivities();
        this.finish();
    }

    public View getRootView() {
        return findViewById(android.R.id.content).getRootView();
    }

    @Override
    public void onButtonOkPressed(Bundle args) {

    }

    @Override
    public void onDismiss(Bundle args) {

    }

    /**
     * Maps a region id to its theme. Ids without a case, including -1, fall back to AppTheme.
     */
    public static int getThemeID(int region_id) {
        int themeID = R.style.AppTheme;
        switch (region_id) {
            case 1:
                themeID = R.style.AppTheme_JLT;
                break;
            case 2:
                themeID = R.style.AppTheme_HLT;
                break;
            case 3:
                themeID = R.style.AppTheme_Varmlandstrafik;
                break;
            case 4:
                themeID = R.style.AppTheme_Orebro;
                break;
            case 5:
                themeID = R.style.AppTheme_tabussenNu;
                break;
            case 6:
                themeID = R.style.AppTheme_DinTur;
                break;
            case 9:
                themeID = R.style.AppTheme_XTrafik;
                break;
            case 10:
                themeID = R.style.AppTheme_Jamtland;
                break;
            case 11:
                themeID = R.style.AppTheme_KLT;
                break;
            case 13:
                themeID = R.style.AppTheme_Norrbotten;
                break;
            case 14:
                themeID = R.style.AppTheme_Sormland;
                break;
            case 15:
                themeID = R.style.AppTheme_VL;
                break;
            case 18:
                themeID = R.style.AppTheme_Dalatrafik;
                break;
            case 20:
                themeID = R.style.AppTheme_Kronoberg;
                break;
            case 21:
                themeID = R.style.AppTheme_Ultra;
                break;
        }
        return themeID;
    }
}
