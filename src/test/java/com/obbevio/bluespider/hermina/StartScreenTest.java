/*
 * Starts the app as its launcher would and checks that the main activity comes up with the app
 * name as its title, a drawer layout and a navigation view. It then saves a PNG of the whole
 * window under target/screenshots. Native graphics mode and the fixed screen qualifiers make the
 * drawing real pixels at a set size.
 */
package com.obbevio.bluespider.hermina;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher activity under MyApplication, against the stand-in service; its first screen is saved as a picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartScreenTest extends AppTestSupport {

    @Test
    public void appStartsOnItsMainScreen() throws Exception {
        // Confirms that the runner created MyApplication as the application before the app is
        // started.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Activity activity = startApp();
        // The condition never holds, so the full three seconds pass, then another second of looper
        // time lets delayed work on the start screen run.
        idleUntil(() -> false, 3000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(activity instanceof MainActivity);
        assertEquals(activity.getString(R.string.app_name), ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString());
        assertTrue(activity.findViewById(R.id.drawer_layout) != null && activity.findViewById(R.id.nav_view) != null);

        View root = activity.getWindow().getDecorView();
        // a first drawing starts the images' cross-fade (Glide), a second one shows them
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. mkdirs creates the folder if it is
        // missing, and compress must report success for the test to pass.
        File png = new File("target/screenshots/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
