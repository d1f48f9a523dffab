/*
 * Checks how the app syncs its config with the database. With Play services, a first launch
 * publishes the defaults, and a node with a higher chandran replaces the cached config. Without
 * Play services or a network, the cached copy is applied only from the built-in version on.
 * Setting beam to 0 marks an applied config, which shows as "monophonic" turning false.
 */
package com.ZalveVo.beautifulimage.beautifulbackgroundwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;

import org.junit.Test;

public class RemoteConfigTest extends AppTest {

    @Test
    public void firstLaunchWithPlayServicesWritesTheDefaultsToTheDatabase() {
        install("com.google.android.gms");
        launch();

        ConfigHolder node = remote();
        assertEquals(Long.parseLong(setting("endorsed")), node.chandran);
        assertEquals(setting("instrument"), new Gson().toJson(node.grief));
    }

    @Test
    public void aNewerRemoteVersionReplacesTheCacheAndIsApplied() {
        install("com.google.android.gms");
        launch();
        ConfigHolder node = remote();
        node.chandran++;
        node.grief.beam = 0;
        publish(node);

        launch();

        assertEquals(node.chandran, prefs.getLong("xxxx", 0));
        assertEquals(0, cached().beam);
        assertFalse(prefs.getBoolean("monophonic", true));
    }

    @Test
    public void withoutPlayServicesOrNetworkTheCacheIsAppliedOnlyFromTheBuiltInVersionOn() {
        launch();
        long builtIn = prefs.getLong("xxxx", 0);
        Config config = cached();
        config.beam = 0;
        cache(config);
        // One below the built-in version, so the edited cache must be ignored on the next launch.
        prefs.edit().putLong("xxxx", builtIn - 1).apply();

        launch();
        assertTrue(prefs.getBoolean("monophonic", false));

        prefs.edit().putLong("xxxx", builtIn).apply();
        // With no active network, the cache at the built-in version is applied.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        assertFalse(prefs.getBoolean("monophonic", true));
    }
}
