/*
 * Static helpers: one clamps a float into a range, and one defers a Runnable until a view's next
 * layout.
 */
package in.co.brasavik.observablescrollview;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Static helpers for scroll handling.
 */
public final class ScrollUtils {

    private ScrollUtils() {
    }

    /**
     * Limits value to the range minValue..maxValue.
     */
    public static float clamp(float value, float minValue, float maxValue) {
        // clamp(150, 0, 100) gives 100 and clamp(-5, 0, 100) gives 0. If minValue exceeds
        // maxValue, the result is always maxValue.
        return Math.min(maxValue, Math.max(minValue, value));
    }

    /**
     * Runs runnable once, after the next layout of view.
     */
    public static void addOnGlobalLayoutListener(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before running, so the runnable runs once even
                // though layout passes repeat.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
    }
}
