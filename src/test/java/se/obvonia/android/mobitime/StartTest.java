/*
 * A smoke test that resolves the launcher intent from the manifest, starts SplashActivity with it
 * through Robolectric and asserts that this class is the one the manifest names.
 */
package se.obvonia.android.mobitime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone does when its icon is tapped: the launcher intent of the manifest,
 * run to resumed. Saves a picture of the screen to target/start.png and prints the screen that is up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherScreenStarts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, which the next assert catches.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        // SplashActivity is built directly; only the final assert ties it to the manifest's
        // launcher entry.
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        View root = screen.getWindow().getDecorView();
        // setup has laid out the decor view, so its size is non-zero; NATIVE graphics mode makes
        // draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(picture));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen up: " + screen.getClass().getName() + " (target/start.png)");
        assertEquals(launch.getComponent().getClassName(), screen.getClass().getName());
    }
}
