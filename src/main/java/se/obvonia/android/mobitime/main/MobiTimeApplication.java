/*
 * The Application, which publishes itself in a static field when created and owns one SoftCrash
 * for the process. It also resolves the UI language from preferences, and stores "sv" on first use
 * so that later reads and screens agree.
 */
package se.obvonia.android.mobitime.main;

import android.app.Application;

import se.obvonia.android.SoftCrash;
import se.obvonia.android.mobitime.baseActivities.ActivityX;

public class MobiTimeApplication extends Application {

    public static MobiTimeApplication instance;

    private final SoftCrash softCrash = new SoftCrash();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned only in onCreate, so any read of instance before Application.onCreate runs sees
        // null.
        instance = this;
    }

    public SoftCrash getSoftCrash() {
        return softCrash;
    }

    /**
     * The saved "key_language" of "pref_file_main"; "sv" is stored first when none is saved.
     */
    public String getLanguageCodeAndSetIfNotSet() {
        String language = ActivityX.readSharedPrefsString(this, "pref_file_main", "key_language", null);
        // Null, the read's default, marks a missing entry; a stored empty string would be returned
        // as it is.
        if (language == null) {
            language = "sv";
            ActivityX.saveToPreferences(this, "pref_file_main", "key_language", language);
        }
        return language;
    }
}
