/*
 * Shows a screen whose button labels, texts, URIs and ad settings all come from the "convinced"
 * preferences and the Gson-parsed "instrument" JSON. onCreate reads those values and decides
 * whether to show the rating bar and re-centre the primary button. It also preloads interstitials
 * for two ad slots through AdManager, gated by ParsedConfig limits. The "lows" preference works as
 * a marker of the last action: click handlers and HomeActivity write it, and onResume compares it
 * against stored values to decide whether to stay or finish. The persisted "discussing" counter
 * closes both the rating and ad paths once it reaches 1, and "lyon" caps the layout change at
 * five.
 */
package com.ZalveVo.beautifulimage.beautifulbackgroundwallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

public class DetailActivity extends Activity
{

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    Button primaryButton;
    Button secondaryButton;
    Config config;
    /**
     * Counts onResume calls since onCreate; the first resume, which follows creation directly, is
     * skipped by the check in onResume.
     */
    long resumeCount;

    /**
     * Snapshots of long preferences taken in onCreate; discussingCount and lyonCount are also
     * bumped in memory whenever their stored counters are incremented, so later checks see the new
     * value without rereading.
     */
    long diversionValue, deviprasadValue, mightyValue, packsValue, prestigeValue, discussingCount, lyonCount;
    String tripodValue;

    String emissionValue;
    String hylandValue;
    String defaultValue;
    /**
     * uriPrefix is joined with a suffix for the main intent in launchUri, and fallbackUriPrefix
     * for the intent used when targetPackage does not handle it.
     */
    String uriPrefix;
    String fallbackUriPrefix;
    String veinValue;
    String muhamadValue;
    String guitaristValue;
    String frequentlyValue;

    String ironicValue;
    String manikandanValue;
    String texturesValue;

    String realValue;

    String contractValue;
    String cashmereValue;
    String goodbyeValue;
    String purpleValue;

    String targetPackage;

    String lungsValue;

    String sutejasValue;
    /**
     * Flags added to the intent opened by the primary button's second branch, parsed from the
     * "actor" preference.
     */
    int intentFlags;
    String partsValue;

    String neoplasmsValue;
    String sessoValue;

    private InterstitialAd interstitialAd;


    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        resumeCount = 0;
        config = new Config();
        prefs = getSharedPreferences("convinced", Context.MODE_PRIVATE);

        lungsValue = prefs.getString("lungs", "");

        cashmereValue = prefs.getString("cashmere", "");
        manikandanValue = prefs.getString("manikandan", "");
        realValue = prefs.getString("real", "");
        sutejasValue = prefs.getString("sutejas", "");
        partsValue = prefs.getString("parts", "");
        tripodValue = prefs.getString("tripod", "");
        sessoValue = prefs.getString("sesso", "");
        neoplasmsValue = prefs.getString("neoplasms", "");
        targetPackage = prefs.getString("pundalik", "");
        defaultValue = "";
        purpleValue = prefs.getString("purple", "");
        contractValue = prefs.getString("contract", "");
        goodbyeValue = prefs.getString("goodbye", "");
        guitaristValue = prefs.getString("guitarist", "");
        frequentlyValue = prefs.getString("frequently", "");
        ironicValue = prefs.getString("ironic", "");
        texturesValue = prefs.getString("textures", "");

        uriPrefix = prefs.getString("bali", "");
        fallbackUriPrefix = prefs.getString("perkins", "");
        veinValue = prefs.getString("vein", "");
        muhamadValue = prefs.getString("muhamad", "");

        emissionValue = prefs.getString("emission", "");
        hylandValue = prefs.getString("include", "");


        // A missing "actor" falls back to the "emission" string; if that is empty or not an
        // integer, parseInt throws NumberFormatException and onCreate stops here.
        intentFlags = Integer.parseInt(prefs.getString("actor", emissionValue));

        // Sets "lows" to lungsValue so that onResume, which compares "lows" later, treats a plain
        // return to this screen as a match.
        getSharedPreferences("convinced", Context.MODE_PRIVATE).edit().putString("lows", lungsValue).apply();

        // This local shadows the config field for the rest of onCreate. Gson returns null for an
        // empty string, so "instrument" must hold a JSON object for the dereferences below.
        Config config = new Gson().fromJson(prefs.getString("instrument", ""), Config.class);

        diversionValue = prefs.getLong("diversion", 0);
        deviprasadValue = prefs.getLong("deviprasad", 0);
        mightyValue = prefs.getLong("mighty", 0);
        packsValue = prefs.getLong("packs", 0);

        prestigeValue = prefs.getLong("prestige", 0);
        discussingCount = prefs.getLong("discussing", 0);
        lyonCount = prefs.getLong("lyon", 0);

        setContentView(R.layout.dressing);
        primaryButton = findViewById(R.id.aashay);
        primaryButton.setText(prefs.getString("energetic", ""));

        secondaryButton = findViewById(R.id.centers);
        secondaryButton.setText(prefs.getString("statutory", ""));

        primaryButton.setOnClickListener(new PrimaryClickListener(DetailActivity.this));
        secondaryButton.setOnClickListener(new SecondaryClickListener(DetailActivity.this));

        Button tvFinish = findViewById(R.id.mriganka);
        RatingBar ratingBar = findViewById(R.id.sauna);
        ratingBar.setVisibility(View.GONE);
        tvFinish.setOnClickListener(new FinishClickListener(DetailActivity.this));


            // A null slot string becomes empty, which ParsedConfig turns into all-zero limits
            // instead of failing in split.
            if (config.aide31 == null)
            {
                config.aide31 = "";
            }

            AdManager.initPrefs(this);
            ParsedConfig parsedConfig = new ParsedConfig(config.aide31);
            // Set only when every gate for the cashmere slot passes; it decides both the
            // interstitial load further down and whether the rating path can open.
            boolean flag = false;
            // Gates in order: wanted count below firstLimit, shown count below secondLimit, then
            // the stored counter and flag, then AdManager pacing by interval, repeat count and
            // daily maximum.
            if (AdManager.getWantedCount(this, cashmereValue) < parsedConfig.firstLimit)
            {
                if (AdManager.getShowCount(this, cashmereValue) < parsedConfig.secondLimit)
                {
                    // The persisted "discussing" counter is reread here rather than taken from
                    // discussingCount; a value of one or more, or "monophonic" being false, blocks
                    // the ad.
                    long discussingValue = prefs.getLong("discussing", 0);
                    if (discussingValue < 1 && prefs.getBoolean("monophonic", false))
                    {
                        if (AdManager.shouldShowAd(this, cashmereValue, parsedConfig.interval, parsedConfig.repeatCount, parsedConfig.maxAdsPerDay))
                        {
                            flag = true;
                        }
                    }
                }
            }

            // The rating prompt opens only when the tripod slot has no wanted count, no
            // interstitial was queued above, the primary link has never been followed, and fewer
            // than five layout changes have been recorded.
            if (AdManager.getWantedCount(this, tripodValue) == 0 && !flag && discussingCount < 1 && lyonCount < 5)
            {
                ((TextView) findViewById(R.id.jeffrey)).setText(prefs.getString("wills", ""));
                ratingBar.setVisibility(View.VISIBLE);
                // Reparses the JSON into the same local variable, replacing the object whose
                // aide31 default was set above.
                config = new Gson().fromJson(prefs.getString("instrument", ""), Config.class);
                if (config.aide32 == null)
                {
                    config.aide32 = "";
                }
                // && binds tighter than ||, so this reads (flag test && sum > condosaver && nimai
                // match) || (mighty + packs > 15 && sum > 1). Example: mighty 10, packs 6,
                // diversion 1, deviprasad 1 gives 16 > 15 and 2 > 1, which is true whatever the
                // first group says.
                if ((!prefs.getBoolean("monophonic", false) || AdManager.getWantedCount(this, tripodValue) == 0) && (diversionValue + deviprasadValue) > config.condosaver && config.nimai.equals(hylandValue) || (mightyValue + packsValue) > 15 && (diversionValue + deviprasadValue) > 1)
                {
                    // Hides the secondary button and moves the primary one from the right edge to
                    // the centre; addRule with 0 removes ALIGN_PARENT_RIGHT.
                    secondaryButton.setVisibility(View.GONE);

                    primaryButton = findViewById(R.id.aashay);
                    RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) primaryButton.getLayoutParams();
                    layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    primaryButton.setLayoutParams(layoutParams3);
                    editor = prefs.edit();
                    // Each layout change bumps the stored "lyon" counter; at five, the rating
                    // check above stops passing on later launches.
                    editor.putLong("lyon", prefs.getLong("lyon", 0) + 1);
                    editor.apply();
                    prefs = getSharedPreferences("convinced", Context.MODE_PRIVATE);
                    lyonCount = lyonCount + 1;
                }
            }
            else
            {
                ((TextView) DetailActivity.this.findViewById(R.id.jeffrey)).setText(prefs.getString("apocalypse", ""));

            }

            ((TextView) findViewById(R.id.function)).setText(prefs.getString("sudeep", ""));

            ((TextView) findViewById(R.id.virtue)).setText(prefs.getString("expert", ""));

            // Loads the cashmere-slot interstitial with a listener and the configured wait time,
            // only when every gate above passed.
            if (flag)
            {
                AdManager.setCurrentNetwork(parsedConfig.network);
                AdManager.loadAdWithListener(parsedConfig.adUnitId, this, parsedConfig.waitTime, cashmereValue);
            }

            // config here is the object from the first parse, or the reparsed one if the rating
            // branch ran, so aide32 gets its own null default.
            if (config.aide32 == null)
            {
                config.aide32 = "";
            }
            // Preloads the manikandan slot without a listener and without the shouldShowAd pacing
            // check; SecondaryClickListener later calls requestAd once it is ready.
            ParsedConfig parsedConfig1 = new ParsedConfig(config.aide32);
            if (AdManager.getWantedCount(this, manikandanValue) < parsedConfig1.firstLimit)
            {
                if (AdManager.getShowCount(this, manikandanValue) < parsedConfig1.secondLimit)
                {
                    long discussingValue = prefs.getLong("discussing", 0);
                    if (discussingValue < 1 && prefs.getBoolean("monophonic", false))
                    {
                        AdManager.setCurrentNetwork(parsedConfig1.network);
                        AdManager.loadAdNoListener(parsedConfig1.adUnitId, this, manikandanValue);
                    }
                }
            }

    }

    protected void onDestroy()
    {
        // Leaves "lows" at lungsValue when the screen is destroyed, overwriting any marker written
        // by the click handlers.
        getSharedPreferences("convinced", Context.MODE_PRIVATE).edit().putString("lows", lungsValue).apply();
        super.onDestroy();
    }

    protected void onResume()
    {
        super.onResume();
        // Only the second and later resumes are checked.
        resumeCount ++;

        if (resumeCount > 1)
        {
            boolean matched = false;
            if (resumeCount > 1)
            {
                // Match rules for the "lows" marker: equal to realValue matches; equal to
                // sutejasValue matches only if AdManager.placementName is the cashmere slot;
                // otherwise it must equal lungsValue. Example: after the primary button's second
                // branch writes partsValue, a return matches only if partsValue equals one of
                // these, else the screen finishes.
                if (!getSharedPreferences("convinced", Context.MODE_PRIVATE).getString("lows", "").equals(realValue))
                {
                    if (!getSharedPreferences("convinced", Context.MODE_PRIVATE).getString("lows", "").equals(sutejasValue))
                    {
                        if (getSharedPreferences("convinced", Context.MODE_PRIVATE).getString("lows", "").equals(lungsValue))
                        {
                            matched = true;
                        }
                    }
                    else
                    {
                        matched = AdManager.placementName.equals(cashmereValue);
                    }
                }
                else
                {
                    matched = true;
                }
            }

            if (matched)
            {
                // On a match, re-reads the aide32 settings so the manikandan ad is kept ready for
                // the secondary button.
                Config config = new Gson().fromJson(prefs.getString("instrument", ""), Config.class);
                if (config.aide32 == null)
                {
                    config.aide32 = "";
                }
                ParsedConfig parsedConfig = new ParsedConfig(config.aide32);
                if (AdManager.getWantedCount(this, manikandanValue) < parsedConfig.firstLimit)
                {
                    if (AdManager.getShowCount(this, manikandanValue) < parsedConfig.secondLimit)
                    {
                        long discussingValue = prefs.getLong("discussing", 0);
                        if (discussingValue < 1 && prefs.getBoolean("monophonic", false))
                        {
                            // Loads when nothing is ready; when an ad is ready but
                            // noListenerSlotKey names another slot, that ad is destroyed and
                            // replaced by one for manikandan.
                            if (!AdManager.isAdReady(this))
                            {
                                AdManager.setCurrentNetwork(parsedConfig.network);
                                AdManager.loadAdNoListener(parsedConfig.adUnitId, this, manikandanValue);
                            }
                            else if (!AdManager.noListenerSlotKey.equals(manikandanValue))
                            {
                                AdManager.destroyAds(this);
                                AdManager.setCurrentNetwork(parsedConfig.network);
                                AdManager.loadAdNoListener(parsedConfig.adUnitId, this, manikandanValue);
                            }
                        }
                    }
                }

            }

            // Both branches reset "lows" to lungsValue so the next resume starts from the default
            // marker; without a match the screen also closes.
            if (matched)
            {
                getSharedPreferences("convinced", Context.MODE_PRIVATE).edit().putString("lows", lungsValue).apply();
            }
            else
            {
                getSharedPreferences("convinced", Context.MODE_PRIVATE).edit().putString("lows", lungsValue).apply();
                finish();
            }
        }

    }

    // Opens the URI in the target package when it can handle it, otherwise through the fallback prefix.
    public void launchUri(Context context, String uriSuffix)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriPrefix + uriSuffix));
        PackageManager packageManager = context.getPackageManager();
        // Lists the activities able to view the URI; the first one whose package equals
        // targetPackage gets an explicit component.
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
                    // NEW_TASK lets startActivity run from any Context, not only an Activity; the
                    // other two flags reset an existing task and clear activities above the
                    // target.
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
        // With no matching package, or an empty list, the fallback URI goes to any handler; if
        // none exists, startActivity throws ActivityNotFoundException to the caller.
        if (!app_installed)
        {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUriPrefix + uriSuffix)));
        }
    }

    /**
     * Forwards every result to AdManager without calling super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AdManager.onAdActivityResult(requestCode, resultCode, data);
    }


    /**
     * Closes the screen when the mriganka button is tapped.
     */
    class FinishClickListener implements View.OnClickListener
    {
        final DetailActivity activity;

        FinishClickListener(DetailActivity detailActivity) {
            this.activity = detailActivity;
        }

        public void onClick(View view) {
            this.activity.finish();
        }
    }

    /**
     * Reparses the JSON on each click. The screen finishes unless every gate passes and an ad is
     * ready; in that case requestAd is called with the wait time and this listener does not finish
     * the screen.
     */
    class SecondaryClickListener implements View.OnClickListener
    {
        final DetailActivity activity;


        SecondaryClickListener(DetailActivity detailActivity)
        {
            this.activity = detailActivity;
        }

        public void onClick(View view)
        {
            Config config = new Gson().fromJson(DetailActivity.this.prefs.getString("instrument", ""), Config.class);
            if (config.aide32 == null)
            {
                config.aide32 = "";
            }
            ParsedConfig parsedConfig = new ParsedConfig(config.aide32);
            if (AdManager.getWantedCount(this.activity, manikandanValue) < parsedConfig.firstLimit)
            {
                if (AdManager.getShowCount(this.activity, manikandanValue) < parsedConfig.secondLimit)
                {
                    long discussingValue = DetailActivity.this.prefs.getLong("discussing", 0);
                    if (discussingValue < 1 && DetailActivity.this.prefs.getBoolean("monophonic", false))
                    {
                        if (AdManager.shouldShowAd(this.activity, manikandanValue, parsedConfig.interval, parsedConfig.repeatCount, parsedConfig.maxAdsPerDay))
                        {
                            if (!AdManager.isAdReady(this.activity))
                            {
                                // No ready ad means the screen closes instead of waiting for one.
                                this.activity.finish();
                            }
                            else
                            {
                                AdManager.requestAd(this.activity, parsedConfig.waitTime, manikandanValue);
                            }
                        }
                        else
                        {
                            this.activity.finish();
                        }
                    }
                    else
                    {
                        this.activity.finish();
                    }
                }
                else
                {
                    this.activity.finish();
                }
            }
            else
            {
                this.activity.finish();
            }
        }
    }

    /**
     * Parses the JSON once, at construction inside onCreate, so later changes to "instrument" are
     * not seen by this listener.
     */
    class PrimaryClickListener implements View.OnClickListener
    {
        Config config;
        final DetailActivity activity;

        PrimaryClickListener(DetailActivity detailActivity) {
            super();
            this.config = new Gson().fromJson(DetailActivity.this.prefs.getString("instrument", ""), Config.class);
            this.activity = detailActivity;
        }

        public void onClick(View view)
        {
            // Same gate as the rating prompt in onCreate; this branch opens uriPrefix plus this
            // app's package name through launchUri.
            if (AdManager.getWantedCount(this.activity, tripodValue) == 0 && this.activity.discussingCount < 1 && this.activity.lyonCount < 5)
            {
                try
                {
                    launchUri(this.activity, this.activity.getPackageName());
                    // Recorded only after launchUri returns, so a thrown ActivityNotFoundException
                    // skips the increment; once "discussing" is 1, the rating and ad gates close.
                    this.activity.editor = this.activity.prefs.edit();
                    this.activity.editor.putLong("discussing", this.activity.prefs.getLong("discussing", 0) + 1);
                    this.activity.editor.apply();
                    DetailActivity.this.prefs = getSharedPreferences("convinced", Context.MODE_PRIVATE);

                    ++this.activity.discussingCount;
                }
                catch (ActivityNotFoundException e) {
                    this.activity.finish();
                }
            }
            else
            {
                // && binds tighter than ||: (even sum && struggles matches sesso) || struggles
                // matches neoplasms. Example: diversion 3 and deviprasad 1 give sum 4, which is
                // even, so a lowercased struggles equal to sessoValue passes.
                if ((this.activity.diversionValue + this.activity.deviprasadValue) % 2 == 0 && this.config.struggles.toLowerCase().equals(DetailActivity.this.sessoValue) || this.config.struggles.toLowerCase().equals(DetailActivity.this.neoplasmsValue))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DetailActivity.this.veinValue + this.activity.prefs.getString("strait", "")));
                    intent.addFlags(DetailActivity.this.intentFlags);
                    try
                    {
                        // Writes partsValue to "lows" before leaving, so onResume can tell this
                        // exit apart when the user returns.
                        getSharedPreferences("convinced", Context.MODE_PRIVATE).edit().putString("lows", partsValue).apply();
                        this.activity.startActivity(intent);
                    }
                    catch (ActivityNotFoundException e) {
                        this.activity.finish();
                    }
                }
                else
                {
                    // When neither test matches, HomeActivity opens instead.
                    this.activity.startActivity(new Intent(this.activity, HomeActivity.class));
                }
            }
        }
    }
}
