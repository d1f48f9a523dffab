/*
 * Checks that ads named in the config are loaded, shown and counted. A newer config node published
 * to the database puts an ad into the start slot, and the exit slot's ad waits on a separate
 * screen before it shows. The "wanted" and "shivesh" daily counters are read per slot, and
 * "tripod" rises alongside each slot's own count.
 */
package com.ZalveVo.beautifulimage.beautifulbackgroundwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

public class AdsTest extends AppTest {

    /** After a first launch with Play services, publishes its config node again, newer, with an ad for the start slot. */
    void publishStartSlot(String networkKey, String adId) {
        // Installing the Play services package makes the availability check succeed, so the app
        // keeps its config node in the database.
        install("com.google.android.gms");
        launch();
        ConfigHolder node = remote();
        // A higher chandran makes the node newer than the cached version, so the next launch
        // applies it.
        node.chandran++;
        node.grief.aide21 = passingSlot(networkKey, 0, adId);
        publish(node);
    }

    @Test
    public void aNewerRemoteConfigLoadsAndShowsTheStartSlotsAdMobInterstitial() {
        publishStartSlot("eureka", "unit-1");
        launch();

        assertEquals(1, today("wanted", "squad"));
        assertEquals(1, today("wanted", "tripod"));
        assertEquals(setting("sutejas"), setting("lows"));
    }

    @Test
    public void aUnityAdOfTheStartSlotIsShownWhenReadyAndItsViewCounted() {
        publishStartSlot("pioneering", "game#start");
        launch();

        assertEquals(1, today("shivesh", "squad"));
        assertEquals(1, today("shivesh", "tripod"));
    }

    @Test
    public void theExitAdWaitsThenShowsOnTheResultAndIsCountedForItsSlot() {
        link gallery = launch();
        Config config = cached();
        config.aide32 = passingSlot("pioneering", 3000, "game#exit");
        cache(config);
        gallery.findViewById(R.id.offended).performClick();
        DetailActivity result = (DetailActivity) next(gallery);

        result.findViewById(R.id.centers).performClick();
        assertEquals(1, today("wanted", "manikandan"));
        assertEquals(1, today("wanted", "tripod"));
        ShadowActivity.IntentForResult wait = shadowOf(result).getNextStartedActivityForResult();
        Activity waiting = start(wait.intent);
        // The 3000 ms idled here matches the wait field of the exit slot's line, after which the
        // waiting screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(waiting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(waiting).getResultCode());
        assertEquals(0, today("shivesh", "manikandan"));

        // The ad is shown and counted in "shivesh" only once the waiting screen's result reaches
        // the result screen.
        shadowOf(result).receiveResult(wait.intent, Activity.RESULT_OK, shadowOf(waiting).getResultIntent());
        assertEquals(1, today("shivesh", "manikandan"));
        assertEquals(1, today("shivesh", "tripod"));
    }
}
