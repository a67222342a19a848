/*
 * Launches the app at its splash activity against the servers from TestSupport.standIns, then
 * gives the splash 1200 ms of main-looper time to start its next screen. Robolectric only records
 * started activities, so that screen is then built here from the recorded Intent. Its decor view
 * is drawn into a bitmap and saved as a PNG, which relies on the NATIVE graphics mode set on the
 * class for real pixels. Every visible, non-empty text is then printed by walking the view tree.
 */
package in.co.brasavik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import in.co.brasavik.pawanhans.MainActivity;

/**
 * The start command (README): starts the stand-ins, launches the app at its splash, lets the
 * splash open Home, saves a screenshot to target/start-screen.png and prints the screen's texts.
 * Not run by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.standIns();
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper's clock 1200 ms so the splash's delayed start can run; if
        // nothing was started by then, the next line throws NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Activity home = Robolectric.buildActivity(Class.forName(shadowOf(splash).getNextStartedActivity()
                .getComponent().getClassName()).asSubclass(Activity.class)).setup().get();
        View root = home.getWindow().getDecorView();
        // ARGB_8888 keeps full colour and alpha; PNG is lossless, so the quality value of 100 has
        // no effect on the file.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + home.getClass().getSimpleName() + " (target/start-screen.png)");
        printTexts(root);
    }

    /**
     * Walks depth-first, so texts print in view-tree order. Buttons are TextViews and print too,
     * and isShown drops any view under a hidden parent.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
