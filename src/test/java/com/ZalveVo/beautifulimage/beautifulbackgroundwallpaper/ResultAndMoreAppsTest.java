/*
 * Checks the result screen shown after a wallpaper is set, and the more-apps screen it leads to.
 * Store links go to the store app once installStore has added it, and to a web page otherwise. The
 * rate prompt opens this app's own page on the first click and the more-apps screen on the next.
 * The close and exit buttons finish their screens.
 */
package com.ZalveVo.beautifulimage.beautifulbackgroundwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class ResultAndMoreAppsTest extends AppTest {

    DetailActivity resultOfSettingAWallpaper() {
        link gallery = launch();
        gallery.findViewById(R.id.offended).performClick();
        return (DetailActivity) next(gallery);
    }

    @Test
    public void theRatePromptOpensThisAppsStorePageCountsItThenLeadsToMoreApps() {
        DetailActivity result = resultOfSettingAWallpaper();
        ComponentName store = installStore();
        assertEquals(setting("wills"), ((TextView) result.findViewById(R.id.jeffrey)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.sauna).getVisibility());

        result.findViewById(R.id.aashay).performClick();
        Intent page = shadowOf(result).getNextStartedActivity();
        assertEquals(store, page.getComponent());
        assertEquals(setting("bali") + app.getPackageName(), page.getDataString());
        // "discussing" counts the first click, the one that opened the store page.
        assertEquals(1, prefs.getLong("discussing", 0));

        result.findViewById(R.id.aashay).performClick();
        assertTrue(next(result) instanceof HomeActivity);
    }

    @Test
    public void withoutTheStoreTheRatePromptOpensTheWebPage() {
        DetailActivity result = resultOfSettingAWallpaper();
        // No store app is installed here, so the link falls back to the "perkins" web address.
        result.findViewById(R.id.aashay).performClick();

        assertEquals(setting("perkins") + app.getPackageName(), shadowOf(result).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitWithoutAReadyAdLeavesAndCloseCloses() {
        DetailActivity result = resultOfSettingAWallpaper();
        result.findViewById(R.id.centers).performClick();
        // No ad was loaded, so exit finishes the screen at once instead of waiting on an ad.
        assertTrue(result.isFinishing());

        // The same intent starts a new result screen, so the close button is tested on its own.
        DetailActivity again = (DetailActivity) start(result.getIntent());
        again.findViewById(R.id.mriganka).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void eachMoreAppsTileOpensItsAppsPageInTheStoreOrOnTheWebAndBackCloses() {
        DetailActivity result = resultOfSettingAWallpaper();
        result.findViewById(R.id.aashay).performClick();
        // Takes the store-page intent off the queue so that next(result) starts the more-apps
        // screen.
        shadowOf(result).getNextStartedActivity();
        result.findViewById(R.id.aashay).performClick();
        HomeActivity moreApps = (HomeActivity) next(result);

        // Before the store is installed, the tile opens the "recommends" app's web page.
        moreApps.findViewById(R.id.jaichand).performClick();
        assertEquals(setting("perkins") + setting("recommends"), shadowOf(moreApps).getNextStartedActivity().getDataString());

        ComponentName store = installStore();
        int[] tiles = {R.id.jaichand, R.id.reed, R.id.aboard, R.id.mermaid, R.id.bias, R.id.perimeter, R.id.tyre, R.id.crater};
        String[] apps = {"recommends", "turnover", "supper", "authority", "earnings", "cumming", "charities", "page"};
        for (int i = 0; i < tiles.length; i++) {
            moreApps.findViewById(tiles[i]).performClick();
            // Each getNextStartedActivity call takes one intent off the queue, so each check sees
            // only its own tile's click.
            Intent page = shadowOf(moreApps).getNextStartedActivity();
            assertEquals(store, page.getComponent());
            assertEquals(setting("bali") + setting(apps[i]), page.getDataString());
        }

        moreApps.findViewById(R.id.sidebar).performClick();
        assertTrue(moreApps.isFinishing());
    }
}
