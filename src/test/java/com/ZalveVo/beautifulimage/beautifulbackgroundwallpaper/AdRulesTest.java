/*
 * Checks the rules AdManager applies to ads: how shouldShowAd spaces and caps shows using values
 * it keeps in the preferences, how ParsedConfig reads a comma-separated ad line, and how a loaded
 * ad is tied to the class of the screen that loaded it. Refusals appear as toasts only while the
 * "subhash" preference is set. The daily "wanted" counters and the per-slot "ballot" counters show
 * whether an ad was asked for.
 */
package com.ZalveVo.beautifulimage.beautifulbackgroundwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Gallery;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdRulesTest extends AppTest {

    @Test
    public void shouldShowAdWaitsTheIntervalThenEveryGapUnderTheCap() {
        link activity = launch();
        prefs.edit().putLong("sunshineopen", 5).putLong("sunshinecapped", 5).apply();

        StringBuilder shown = new StringBuilder();
        for (int call = 0; call < 6; call++) {
            // 'x' marks a call that returned true, so "--x--x" means the third and sixth of six
            // calls allowed an ad.
            shown.append(AdManager.shouldShowAd(activity, "open", 2L, 3L, 6L) ? 'x' : '-');
        }
        assertEquals("--x--x", shown.toString());
        for (int call = 0; call < 3; call++) {
            // The same seed of 5 with 5 as the last argument allows no call at all.
            assertFalse(AdManager.shouldShowAd(activity, "capped", 2L, 3L, 5L));
        }
    }

    @Test
    public void parsedConfigReadsEightFieldsAndZeroesALineWithAnEmptyMissingOrNonNumericField() {
        // Spaces around fields are dropped, "AdMob" is lowercased, the space inside "unit 1" is
        // removed, and a repeat count of 0 comes back as 1.
        ParsedConfig line = new ParsedConfig(" 10, 2,5,3,0,101, AdMob ,unit 1");
        assertEquals(Arrays.asList(10L, 2L, 5L, 3L, 1L, 101L), Arrays.asList(line.firstLimit, line.waitTime,
                line.secondLimit, line.interval, line.repeatCount, line.maxAdsPerDay));
        assertEquals("admob", line.network);
        assertEquals("unit1", line.adUnitId);

        // Each bad line has one fault: an empty fourth field, only seven fields, a non-numeric
        // fourth field, or an empty sixth field.
        for (String bad : new String[] {"10,2,5,,1,101,admob,unit", "10,2,5,3,1,101,admob", "10,2,5,x,1,101,admob,unit", "10,2,5,3,1,,admob,unit"}) {
            ParsedConfig zero = new ParsedConfig(bad);
            assertEquals(Arrays.asList(0L, 0L, 0L, ""), Arrays.asList(zero.firstLimit, zero.secondLimit, zero.repeatCount, zero.network));
        }
    }

    @Test
    public void anAdIsReadyOnlyOnceLoadedForTheLoadingScreensClassAndUntilShown() {
        link gallery = launch();
        gallery.findViewById(R.id.offended).performClick();
        DetailActivity result = (DetailActivity) next(gallery);
        assertFalse(AdManager.isAdReady(gallery));

        AdManager.setCurrentNetwork(setting("idaho"));
        AdManager.loadAdNoListener("", gallery, setting("viable"));
        assertFalse(AdManager.isAdReady(gallery));
        // The empty id stays unready, while "placement" becomes ready, but only for the gallery's
        // class and not for the result screen's.
        AdManager.loadAdNoListener("placement", gallery, setting("viable"));
        assertTrue(AdManager.isAdReady(gallery));
        assertFalse(AdManager.isAdReady(result));

        // Requesting the ready ad uses it up and counts one "wanted" ad for the slot today.
        AdManager.requestAd(gallery, 0, setting("viable"));
        assertFalse(AdManager.isAdReady(gallery));
        assertEquals(1, today("wanted", "viable"));
    }

    @Test
    public void anAdRequestedFromAnotherScreenClassIsRefusedWithTheMacroMessage() {
        link gallery = launch();
        gallery.findViewById(R.id.offended).performClick();
        DetailActivity result = (DetailActivity) next(gallery);
        prefs.edit().putBoolean("subhash", true).apply();
        AdManager.setCurrentNetwork(setting("eureka"));
        AdManager.loadAdNoListener("unit", gallery, setting("viable"));

        // The ad was loaded from the gallery, so this request from the result screen is refused,
        // is counted nowhere, and leaves the ad ready.
        AdManager.requestAd(result, 0, setting("viable"));

        assertEquals(setting("macro"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, today("wanted", "viable"));
        assertTrue(AdManager.isAdReady(gallery));
    }

    @Test
    public void aUnityAdIdWithoutHashIsRefusedWithTheRobotsMessageOnlyWhenDebugging() {
        link gallery = launch();
        AdManager.setCurrentNetwork(setting("pioneering"));
        AdManager.loadAdWithListener("game", gallery, 0L, setting("squad"));
        assertNull(ShadowToast.getTextOfLatestToast());

        prefs.edit().putBoolean("subhash", true).apply();
        AdManager.loadAdWithListener("game", gallery, 0L, setting("squad"));
        assertEquals(setting("robots"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDebugMarkerSwitchesOnMessagesAndRunsNoSlot() {
        launch();
        Config config = cached();
        // Setting "increments" in fossils is the debug marker. aide21 gets a line that passes
        // every gate, so only the marker can keep the start slot from running.
        config.fossils = setting("increments");
        config.aide21 = passingSlot("eureka", 0, "unit");
        cache(config);

        launch();

        assertTrue(prefs.getBoolean("subhash", false));
        assertEquals(0, prefs.getLong("ballot" + setting("squad"), 0));
    }

    @Test
    public void theGalleryAsksForAnAdAfterRegimeViewsThenEveryYadunandanViews() {
        link activity = launch();
        Config config = cached();
        config.aide22 = passingSlot("eureka", 0, "unit");
        cache(config);
        Gallery gallery = activity.findViewById(R.id.misty);
        activity.scrollPosition = 0;

        List<Long> asked = new ArrayList<>();
        // Each getView call is one view. The view count is noted whenever the slot's "ballot"
        // counter rises above the number of asks seen so far, and the loop stops after two asks or
        // 99 views.
        for (long views = 1; views < 100 && asked.size() < 2; views++) {
            gallery.getAdapter().getView(0, null, gallery);
            if (prefs.getLong("ballot" + setting("viable"), 0) > asked.size()) {
                asked.add(views);
            }
        }
        // For example, with regime 4 and yadunandan 2 the asks come at views 10 and 13.
        assertEquals(Arrays.asList(config.regime + 6, config.regime + 6 + config.yadunandan + 1), asked);
    }
}
