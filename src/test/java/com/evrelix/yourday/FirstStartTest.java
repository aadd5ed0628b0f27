/*
 * Checks the first start: a splash screen launched and then left alone must open the settings
 * screen for a result, with the first-init flag set and the splash's request code, once between
 * 1.4 s and 1.6 s of main-looper time have passed.
 */
package com.evrelix.yourday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evrelix.yourday.ui.activity.SettingsActivity;
import com.evrelix.yourday.ui.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void splashOpensSettingsAsFirstInitAfterOneAndAHalfSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);

        // At 1400 ms nothing may have started yet, and peeking leaves the queue as it is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadow.peekNextStartedActivityForResult());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // At 1600 ms in all the start must have happened, and this call takes the entry off the
        // queue.
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(SplashActivity.REQUEST_CODE_SETTINGS, next.requestCode);
        assertTrue(next.intent.getBooleanExtra(SettingsActivity.KEY_FIRST_INIT_SETTINGS, false));
    }
}
