/*
 * Checks, with the Robolectric application context, that PreferenceHelper returns an empty string
 * for a key never written and gives a stored JSON text back unchanged.
 */
package com.obdafen.android.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    @Test
    public void writesAndReadsBackAValue() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", PreferenceHelper.getStringPref(context, "major"));
        PreferenceHelper.putStringPref(context, "major", "{\"a\":1}");
        assertEquals("{\"a\":1}", PreferenceHelper.getStringPref(context, "major"));
    }
}
