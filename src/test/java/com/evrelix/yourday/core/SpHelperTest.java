/*
 * Checks under Robolectric that SpHelper reports the settings as initialised only when the init
 * flag is saved true and a current host is stored, and that saving the flag false again clears
 * that state even though the host stays stored.
 */
package com.evrelix.yourday.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import bz.kakaduapps.yourday.core.networkscaner.ServerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsAreInitialisedOnlyWithAHostAndTheInitFlag() {
        SpHelper.saveSettingsInit(context, true, false);
        assertFalse(SpHelper.isSettingsInit(context));

        SpHelper.saveCurrentHost(context, new ServerItem(true, "player", "127.0.0.1"));
        assertTrue(SpHelper.isSettingsInit(context));

        SpHelper.saveSettingsInit(context, false, false);
        assertFalse(SpHelper.isSettingsInit(context));
    }
}
