/*
 * Drives the settings activity through the Screen helper, which starts an activity, reports its
 * visible texts in order, taps rows by label and navigates up. The tests check the shipped
 * entries, that the privacy entry leaves the app with a view intent, that both switches keep their
 * state across fresh launches, and that acknowledgements open on top of settings and unwind with
 * up.
 */
package com.bosch.dishwasher.app.two.library.settings;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import start.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    @Test
    public void showsTheEntriesOfTheShippedSettings() {
        final List<String> texts = Screen.start(SettingsActivity.class).texts();
        // In this list a switch's state follows its summary line, as "[x]" for on and "[ ]" for
        // off, and the screen title "Settings" comes last.
        assertEquals(Arrays.asList("General", "Privacy policy", "Usage tracking", "Share anonymous usage data", "[x]",
                "Push notifications", "[x]", "About", "Acknowledgements", "Version", "1.0.0", "Build", "1", "Settings"),
                texts);
    }

    @Test
    public void privacyPolicyOpensTheConfiguredUrl() {
        final Screen screen = Screen.start(SettingsActivity.class).tap("Privacy policy");
        final Intent intent = screen.outsideIntents().get(0);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:8765/privacy.html", intent.getDataString());
    }

    @Test
    public void usageTrackingAndPushSwitchesKeepTheOptInsAcrossLaunches() {
        // Each tap on a switch row flips it; starting a new activity afterwards shows the state
        // was stored, not just held by the old view.
        Screen.start(SettingsActivity.class).tap("Usage tracking").tap("Push notifications");
        final List<String> texts = Screen.start(SettingsActivity.class).texts();
        // Indices 2 to 6 cover the two switch groups, skipping "General" and "Privacy policy" at 0
        // and 1.
        assertEquals(Arrays.asList("Usage tracking", "Share anonymous usage data", "[ ]", "Push notifications", "[ ]"),
                texts.subList(2, 7));

        // A third launch taps usage tracking again; index 4 is its state marker, so "[x]" here
        // proves the stored state read at launch was off.
        assertEquals("[x]", Screen.start(SettingsActivity.class).tap("Usage tracking").texts().get(4));
    }

    @Test
    public void acknowledgementsOpenAndBackReturnsToSettings() {
        final Screen screen = Screen.start(SettingsActivity.class).tap("Acknowledgements");
        assertTrue(screen.activity() instanceof AcknowledgementActivity);
        assertTrue(String.join("\n", screen.texts()).contains("This app is built with the following open source software."));
        // The first up leaves acknowledgements for settings; the second has nothing beneath it, so
        // the screen closes.
        screen.up();
        assertTrue(screen.activity() instanceof SettingsActivity);
        screen.up();
        assertTrue(screen.isClosed());
    }
}
