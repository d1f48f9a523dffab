package com.ZalveVo.beautifulimage.beautifulbackgroundwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

/**
 * Starts the app as Android does, from its launcher intent, and follows the intents its screens
 * start. Expected values come from the settings the app loaded into the "convinced" preferences.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    final Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("convinced", 0);

    /** Every test is a fresh process: the static state of the ad SDKs, AdManager and the database goes. */
    @Before
    public void freshProcess() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ReflectionHelpers.setStaticField(FirebaseDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(UnityAds.class, "listener", null);
        ReflectionHelpers.setStaticField(UnityAds.class, "initialized", false);
        ReflectionHelpers.<Set<?>>getStaticField(UnityAds.class, "placements").clear();
        for (String field : new String[] {"facebookNetwork", "currentNetwork", "loadingActivity", "listenerSlotKey", "gmsInterstitial"}) {
            ReflectionHelpers.setStaticField(AdManager.class, field, null);
        }
    }

    link launch() {
        return (link) start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the given one asked for last. */
    Activity next(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    String setting(String key) {
        return prefs.getString(key, "");
    }

    /** A daily ad counter ("wanted" or "shivesh") of a slot, named by its setting key. */
    long today(String counter, String slotKey) {
        String date = new java.sql.Date(System.currentTimeMillis()).toString().replace("-", "");
        return prefs.getLong(counter + date + setting(slotKey), 0);
    }

    Config cached() {
        return new Gson().fromJson(setting("instrument"), Config.class);
    }

    void cache(Config config) {
        prefs.edit().putString("instrument", new Gson().toJson(config)).apply();
    }

    /** An ad line for a slot that passes every gate: ad network (by setting key), wait and ad id. */
    String passingSlot(String networkKey, long wait, String adId) {
        return "10," + wait + ",5,0,1," + (Long.parseLong(setting("endorsed")) + 1) + "," + setting(networkKey) + "," + adId;
    }

    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Installs the store app named by the settings, with an activity for their store links. */
    ComponentName installStore() {
        ComponentName store = new ComponentName(setting("pundalik"), setting("pundalik") + ".Details");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(Uri.parse(setting("bali")).getScheme());
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
        return store;
    }

    /** The config node that the app keeps in the database. */
    ConfigHolder remote() {
        ConfigHolder[] node = new ConfigHolder[1];
        FirebaseDatabase.getInstance().getReference(setting("bingo") + setting("thoughts")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                node[0] = snapshot.getValue(ConfigHolder.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return node[0];
    }

    void publish(ConfigHolder node) {
        FirebaseDatabase.getInstance().getReference(setting("bingo") + setting("thoughts")).setValue(node);
    }
}
