/*
 * Shows a screen of eight image tiles and their captions, with all text taken from the "convinced"
 * preferences. Each tile builds a URI from a stored prefix and a suffix read from its own
 * preference key at click time. launchUri hands that URI to the target package when it can, and
 * otherwise uses a fallback prefix. On creation the screen writes wyndhamValue to the "lows"
 * marker that DetailActivity.onResume compares on return. It then applies the aide41 slot settings
 * from the "instrument" JSON and, when every gate passes, loads an interstitial for the irfan
 * slot.
 */
package com.ZalveVo.beautifulimage.beautifulbackgroundwallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

public class HomeActivity extends Activity
{
    String targetPackage;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
   /**
    * uriPrefix and fallbackUriPrefix are combined with each tile's suffix in launchUri;
    * targetPackage picks the preferred handler.
    */
   String  uriPrefix, fallbackUriPrefix, defaultValue,
            veinValue, muhamadValue;
   String wyndhamValue, irfanValue;
   String atlanticValue, damagesValue;

    /**
     * Closes the screen; takes a View so it can serve as a click handler.
     */
    public void exits(View view)
    {
        finish();
    }


    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.defendant);
        // Tapping the sidebar view closes the screen.
        findViewById(R.id.sidebar).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                HomeActivity.this.finish();
            }
        });
        prefs = getSharedPreferences("convinced", Context.MODE_PRIVATE);
        // Every string lookup below defaults to empty, so a missing key gives a blank label or a
        // bare prefix URI.
        defaultValue = "";
        wyndhamValue = prefs.getString("wyndham", defaultValue);
        irfanValue = prefs.getString("irfan", defaultValue);
        uriPrefix = prefs.getString("bali", defaultValue);
        fallbackUriPrefix = prefs.getString("perkins", defaultValue);
        veinValue = prefs.getString("vein", defaultValue);
        muhamadValue = prefs.getString("muhamad", defaultValue);
        targetPackage = prefs.getString("pundalik", defaultValue);
        atlanticValue = prefs.getString("atlantic", defaultValue);
        damagesValue = prefs.getString("damages", defaultValue);
        // Replaces the "lows" marker; when the user goes back to DetailActivity, its onResume
        // compares this value.
        getSharedPreferences("convinced", Context.MODE_PRIVATE).edit().putString("lows", wyndhamValue).apply();
        ((TextView) findViewById(R.id.paid)).setText(prefs.getString("shield", defaultValue));
        ((TextView) findViewById(R.id.scouting)).setText(prefs.getString("syria", defaultValue));
        ImageView biasImageView = findViewById(R.id.jaichand);

        ((TextView) findViewById(R.id.closer)).setText(prefs.getString("prosecutor", defaultValue));
        // The suffix is read on each click rather than once in onCreate, so a changed preference
        // takes effect without recreating the screen.
        biasImageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                launchUri(HomeActivity.this, prefs.getString("recommends", HomeActivity.this.defaultValue));
            }
        });


        // The variable is reused for the second tile; the first listener stays attached to
        // jaichand.
        biasImageView = findViewById(R.id.reed);

        ((TextView) findViewById(R.id.stats)).setText(prefs.getString("privately", defaultValue));
        ((TextView) findViewById(R.id.accuracy)).setText(prefs.getString("prosecutor", defaultValue));

        biasImageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                launchUri(HomeActivity.this, prefs.getString("turnover", HomeActivity.this.defaultValue));
            }
        });

        ((TextView) findViewById(R.id.bilder)).setText(prefs.getString("transcript", defaultValue));
        ImageView churchImageView = findViewById(R.id.aboard);
        ((TextView) findViewById(R.id.swapping)).setText(prefs.getString("prosecutor", defaultValue));
        churchImageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                launchUri(HomeActivity.this, prefs.getString("supper", HomeActivity.this.defaultValue));
            }
        });

        ((TextView) findViewById(R.id.galerie)).setText(prefs.getString("tamiflu", defaultValue));

        ImageView mermaidImageView = findViewById(R.id.mermaid);



        ((TextView) findViewById(R.id.kantilal)).setText(prefs.getString("prosecutor", defaultValue));
        mermaidImageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                launchUri(HomeActivity.this, prefs.getString("authority", HomeActivity.this.defaultValue));
            }
        });
        ((TextView) findViewById(R.id.taking)).setText(prefs.getString("gravel", defaultValue));
        ImageView biasImageView2 = findViewById(R.id.bias);

        ((TextView) findViewById(R.id.fishery)).setText(prefs.getString("prosecutor", defaultValue));
        biasImageView2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                launchUri(HomeActivity.this, prefs.getString("earnings", HomeActivity.this.defaultValue));
            }
        });
        ((TextView) findViewById(R.id.caliber)).setText(prefs.getString("occupied", defaultValue));
        ImageView perimeterImageView = findViewById(R.id.perimeter);
        ((TextView) findViewById(R.id.understood)).setText(prefs.getString("prosecutor", defaultValue));

        perimeterImageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                launchUri(HomeActivity.this, prefs.getString("cumming", HomeActivity.this.defaultValue));
            }
        });
        ((TextView) findViewById(R.id.pixmania)).setText(prefs.getString("spyware", defaultValue));
        ImageView tyreImageView = findViewById(R.id.tyre);


        ((TextView) findViewById(R.id.shame)).setText(prefs.getString("prosecutor", defaultValue));


        tyreImageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                launchUri(HomeActivity.this, prefs.getString("charities", HomeActivity.this.defaultValue));
            }
        });
        ((TextView) findViewById(R.id.traffic)).setText(prefs.getString("shoorsen", defaultValue));
        ImageView craterImageView = findViewById(R.id.crater);
        ((TextView) findViewById(R.id.plausible)).setText(prefs.getString("prosecutor", defaultValue));
        craterImageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                launchUri(HomeActivity.this, prefs.getString("page", HomeActivity.this.defaultValue));
            }
        });

        HomeActivity.this.findViewById(R.id.mainLL).setBackgroundColor(Color.BLACK);

        // Gson returns null for an empty string, so "instrument" must hold a JSON object; a null
        // aide41 becomes empty, which gives zero limits.
        Config config = new Gson().fromJson(prefs.getString("instrument", ""), Config.class);
        if (config.aide41 == null)
        {
            config.aide41 = "";
        }

        // Prepares AdManager before the count lookups below.
        AdManager.initPrefs(this);
        ParsedConfig parsedConfig = new ParsedConfig(config.aide41);
        // Same gate chain as DetailActivity: wanted count under firstLimit, shown count under
        // secondLimit, "discussing" below 1 and "monophonic" true, then pacing by interval, repeat
        // count and daily maximum.
        if (AdManager.getWantedCount(this, irfanValue) < parsedConfig.firstLimit)
        {
            if (AdManager.getShowCount(this, irfanValue) < parsedConfig.secondLimit)
            {
                long diparsedConfigedValue = prefs.getLong("discussing", 0);
                if (diparsedConfigedValue < 1 && prefs.getBoolean("monophonic", false))
                {
                    if (AdManager.shouldShowAd(this, irfanValue, parsedConfig.interval, parsedConfig.repeatCount, parsedConfig.maxAdsPerDay))
                    {
                        // The slot's network name is set just before the load that uses the slot's
                        // ad unit id and wait time.
                        AdManager.setCurrentNetwork(parsedConfig.network);
                        AdManager.loadAdWithListener(parsedConfig.adUnitId, this, parsedConfig.waitTime, irfanValue);
                    }
                }
            }
        }


    }

    /**
     * Both lifecycle overrides only call super.
     */
    protected void onResume()
    {
        super.onResume();
    }

    protected void onPause()
    {
        super.onPause();
    }

    // Opens the URI in the target package when it can handle it, otherwise through the fallback prefix.
    public void launchUri(Context context, String uriSuffix)
    {
        // Same logic as DetailActivity.launchUri, but reading this screen's prefixes and
        // targetPackage.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriPrefix + uriSuffix));
        PackageManager packageManager = context.getPackageManager();
        List apps = packageManager.queryIntentActivities(intent, 0);
        boolean app_installed = false;
        Iterator it = apps.iterator();
        while (true)
        {
            if (it.hasNext())
            {
                ResolveInfo appinfo = (ResolveInfo)it.next();
                if (appinfo.activityInfo.applicationInfo.packageName.equals(targetPackage))
                {
                    ActivityInfo activityInfo = appinfo.activityInfo;
                    ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                    // NEW_TASK is needed when the Context is not an Activity; only the first
                    // activity from targetPackage is used.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setComponent(componentName);
                    context.startActivity(intent);
                    app_installed = true;
                    break;
                }
            }
            else
            {
                break;
            }
        }
        // An empty list or no package match falls back; with no handler for that URI,
        // startActivity throws ActivityNotFoundException.
        if (!app_installed)
        {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUriPrefix + uriSuffix)));
        }
    }
    /**
     * Forwards ad results to AdManager without calling super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AdManager.onAdActivityResult(requestCode, resultCode, data);
    }
}
