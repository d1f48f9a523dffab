/*
 * Keeps one interstitial ad per load path for whichever of AdMob, Facebook Audience Network or
 * Unity Ads matches the current network, with all state held in static fields shared by every
 * activity. initPrefs must run first to read the network names, request code and date separator
 * from the "convinced" preferences, and setCurrentNetwork must pick the network before any load.
 * loadAdWithListener loads and shows as soon as the ad arrives, while loadAdNoListener only loads
 * and leaves showing to requestAd. Both show paths may first start AdWaitActivity for result,
 * after which onAdActivityResult calls showAd. Requests, clicks and Unity finishes are counted in
 * per-day preference keys that getWantedCount and getShowCount read back, and shouldShowAd keeps
 * its own per-placement call counter.
 */
package com.ZalveVo.beautifulimage.beautifulbackgroundwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdManager {

    // Loads and shows interstitial ads from AdMob, Facebook Audience Network or Unity Ads.
    // The active network is chosen by comparing the value given to setCurrentNetwork with
    // the network names stored in the "convinced" shared preferences.

    public static String unityGameId = "";
    /**
     * unityGameId and unityPlacement hold the listener path's parsed "gameId#placement", and the
     * Second fields hold the no-listener path's, so the two load paths do not overwrite each
     * other's Unity ids.
     */
    public static String unityGameIdSecond = "";

    /**
     * showAd picks unityPlacement or unityPlacementSecond according to useListenerAd, while
     * isAdReady checks only the second and clears the first pair.
     */
    public static String unityPlacement = "";
    public static String unityPlacementSecond = "";

    /**
     * loadingActivity is the activity that last started a load. requestAd and isAdReady compare
     * its local class name with the caller's, and Unity ads and the listener-path wait screen are
     * shown from it.
     */
    private static Activity currentActivity, loadingActivity;
    /**
     * Filled by loadAdNoListener and shown by showAd when useListenerAd is false; the WithListener
     * fields below are filled by loadAdWithListener and shown when it is true.
     */
    public static com.google.android.gms.ads.InterstitialAd gmsInterstitial = null;
    private static InterstitialAd fbInterstitial = null;
    /**
     * Incremented on every load call and reset only by the first initPrefs; isAdReady returns
     * false while it is zero.
     */
    private static int loadCount = 0;
    /**
     * currentNetwork is lowercased, and the three network names read in initPrefs are matched
     * against it with equals, so a stored name containing capitals never matches.
     */
    private static String currentNetwork, facebookNetwork;
    private static String admobNetwork, unityNetwork;
    /**
     * Set only in initPrefs. dateDash must be set before any per-day key is built, because
     * String.replace throws NullPointerException when its target is null.
     */
    private static String empty, logSuffix, intervalDefault, dateDash;
    private static SharedPreferences prefs;
    private static AdRequest adRequest;
    private static Context applicationContext, loadingContext;
    /**
     * Request code for starting AdWaitActivity; onAdActivityResult shows the ad only when a result
     * arrives with this same code.
     */
    private static int requestCode;
    public static String placementName;
    /**
     * Set to false by requestAd and to true by showLoadedAd; showAd reads it to choose which of
     * the two loaded ad sets to show.
     */
    private static boolean useListenerAd;
    /**
     * Slot keys name the placement that a later click or Unity finish is counted under. Each load
     * path has its own slot key, and lastSlotKey holds the slot of whichever load ran last.
     */
    public static String lastSlotKey;
    public static String noListenerSlotKey;

    private static InterstitialAd fbInterstitialWithListener = null;
    private static com.google.android.gms.ads.InterstitialAd gmsInterstitialWithListener = null;

    public static String listenerSlotKey;

    public static void setCurrentNetwork(String network) {

        // Callers may pass any case; for example, "AdMob" becomes "admob". A null argument throws
        // NullPointerException here.
        currentNetwork = network.toLowerCase();

    }

    public static void initPrefs(Activity callerActivity) {

        // facebookNetwork is null only before the first run, because getString falls back to the
        // empty string, so the block below runs once per process.
        if (facebookNetwork == null) {

            prefs = callerActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);

            loadCount = 0;
            empty = "";

            // logSuffix is appended to AdMob error codes and to logged messages; intervalDefault
            // serves only as the fallback for the request code below.
            logSuffix = prefs.getString("purple", empty);
            intervalDefault = prefs.getString("corrupted", empty);
            facebookNetwork = prefs.getString("idaho", empty);
            admobNetwork = prefs.getString("eureka", empty);
            unityNetwork = prefs.getString("pioneering", empty);

            // The request code is parsed from a stored string, falling back to the stored default;
            // if both are empty or non-numeric, parseInt throws NumberFormatException out of
            // initPrefs.
            requestCode = Integer.parseInt(prefs.getString("finn", intervalDefault));

            // java.sql.Date prints as yyyy-mm-dd, and removing this dash gives the eight-digit day
            // used in every per-day key, so all counts start over each calendar day.
            dateDash = "-";

        }

    }

    /**
     * Reads today's "wanted" counter for the placement, the one that requestAd and showLoadedAd
     * increment. The key is "wanted" plus the eight-digit day plus the placement, and a missing
     * key gives 0.
     */
    public static long getWantedCount(Activity callerActivity, String placement) {

        String suffix = "wanted" + (new Date(System.currentTimeMillis()).toString().replace(dateDash, empty) + placement);
        prefs = callerActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);
        return prefs.getLong(suffix, 0);

    }

    /**
     * Reads today's counter for the placement, the one raised by the click, leave-application and
     * Unity finish handlers below; a missing key gives 0.
     */
    public static long getShowCount(Activity callerActivity, String placement) {
        String suffix = "shivesh" + (new Date(System.currentTimeMillis()).toString().replace(dateDash, empty) + placement);
        prefs = callerActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);
        return prefs.getLong(suffix, 0);
    }

    /**
     * Counts every call in a per-placement "ballot" counter that never resets. It allows an ad
     * once that count passes interval, then on every afterAdGap-th call after that, as long as the
     * "sunshine" count stays under maxAdsPerDay. Example with interval 3 and afterAdGap 2: calls 1
     * to 3 give 1-3 up to 3-3, none positive, so false. Call 4 gives 1 and (1-1)%2 is 0, so true.
     * Call 5 gives 2, so false. Call 6 gives 3, so true.
     */
    public static Boolean shouldShowAd(Activity callerActivity, String placement, Long interval, Long afterAdGap, Long maxAdsPerDay) {
        Boolean showAd = false;
        prefs = callerActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String nameOfBallot = "ballot" + placement;
        Long nextAdCount = prefs.getLong(nameOfBallot, 0);
        nextAdCount = nextAdCount + 1;
        // The counter is written before the decision, so every call advances it whether or not an
        // ad is allowed.
        editor.putLong(nameOfBallot, nextAdCount);
        editor.apply();
        prefs = callerActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);
        String showCountName = "sunshine" + placement;
        // This count is only read here. With no stored value it is 0, so the maxAdsPerDay test
        // passes whenever maxAdsPerDay is positive.
        Long showCount = prefs.getLong(showCountName, 0);
        nextAdCount = nextAdCount - interval;
        // The positive check comes first, so the modulo runs only once the count is past interval.
        // From then on, an afterAdGap of 0 throws ArithmeticException, and any null boxed argument
        // throws NullPointerException when unboxed.
        if (nextAdCount > 0 && (nextAdCount - 1) % afterAdGap == 0 && showCount < maxAdsPerDay) {
            showAd = true;
        }
        return showAd;
    }

    /**
     * Loads an ad and shows it as soon as it has loaded. AdMob goes through showLoadedAd, which
     * may insert the wait screen; Facebook and Unity show directly. waitTime is handed on to
     * showLoadedAd. An unknown network falls through with no message. Exceptions,
     * including a null current network, end in the catch below.
     */
    public static void loadAdWithListener(String adUnitId, Activity callerActivity, Long waitTime, String slotName) {
        prefs = callerActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);
        try {

            // These statics are overwritten on every call. A second load before the first ad's
            // callbacks fire therefore moves the slot key, the activity and the toast context to
            // the newer call.
            loadingActivity = callerActivity;
            loadingContext = callerActivity;
            listenerSlotKey = slotName;
            lastSlotKey = slotName;
            loadCount = loadCount + 1;

            // currentNetwork stays null until setCurrentNetwork runs; calling equals on it then
            // throws into the catch at the end.
            if (currentNetwork.equals(admobNetwork)) {
                gmsInterstitialWithListener = new com.google.android.gms.ads.InterstitialAd(callerActivity);
                gmsInterstitialWithListener.setAdUnitId(adUnitId);
                adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                // Only load, load failure and leaving the application do any work here; opening
                // and closing are ignored.
                gmsInterstitialWithListener.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLoaded() {
                        // Showing goes through showLoadedAd with the waitTime and slotName
                        // captured by this call, not with the current shared fields.
                        if (gmsInterstitialWithListener != null)
                            showLoadedAd(loadingActivity, waitTime, slotName);
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        // AdMob reports a numeric error code, and logSuffix is appended to it
                        // before printing. The toast below appears only when the boolean toast
                        // flag preference is true.
                        System.out.println(error + logSuffix);
                        if (prefs.getBoolean("subhash", false))
                            Toast.makeText(loadingContext, error + logSuffix, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdLeftApplication() {

                        // Leaving the application counts as a click. Today's counter for
                        // listenerSlotKey, read when the event fires, and today's counter for the
                        // placement named by the "tripod" preference are each raised by one; for
                        // example, 2 and 7 become 3 and 8.
                        SharedPreferences.Editor editor = prefs.edit();
                        Date date = new Date(System.currentTimeMillis());
                        String datePart = date.toString().replace(dateDash, empty);

                        String suffix1 = "shivesh" + datePart + listenerSlotKey;
                        Long longVal = Long.valueOf(prefs.getLong(suffix1, 0));
                        editor.putLong(suffix1, longVal + 1);

                        String suffix2 = "shivesh" + datePart + prefs.getString("tripod", empty);
                        longVal = Long.valueOf(prefs.getLong(suffix2, 0));
                        editor.putLong(suffix2, longVal + 1);
                        editor.apply();
                        // prefs is refetched from loadingActivity so that later reads use that
                        // activity's handle to the same "convinced" file.
                        prefs = loadingActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);
                    }
                });
                gmsInterstitialWithListener.loadAd(adRequest);
            } else if (currentNetwork.equals(facebookNetwork)) {

                // Facebook takes the unit id in the constructor. Its ad is shown directly in
                // onAdLoaded, which skips showLoadedAd and so skips both the wait screen and the
                // "wanted" count.
                fbInterstitialWithListener = new com.facebook.ads.InterstitialAd(callerActivity, adUnitId);
                fbInterstitialWithListener.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("subhash", false))
                            Toast.makeText(loadingContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        if (fbInterstitialWithListener != null)
                            fbInterstitialWithListener.show();
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {

                        // Clicks are counted the same way as AdMob's leave-application event,
                        // under listenerSlotKey and the "tripod" total.
                        SharedPreferences.Editor editor = prefs.edit();
                        Date date = new Date(System.currentTimeMillis());
                        String datePart = date.toString().replace(dateDash, empty);

                        String suffix1 = "shivesh" + datePart + listenerSlotKey;
                        Long longVal = Long.valueOf(prefs.getLong(suffix1, 0));
                        editor.putLong(suffix1, longVal + 1);

                        String suffix2 = "shivesh" + datePart + prefs.getString("tripod", empty);
                        longVal = Long.valueOf(prefs.getLong(suffix2, 0));
                        editor.putLong(suffix2, longVal + 1);
                        editor.apply();
                        prefs = loadingActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    }

                });
                fbInterstitialWithListener.loadAd();

            } else if (currentNetwork.equals(unityNetwork)) {

                // the ad id holds "gameId#placement"
                String[] gameIdAndPlacement = adUnitId.split("#");

                // Both ids are cleared first, so a malformed id leaves them empty instead of
                // holding the previous load's values.
                unityGameId = "";
                unityPlacement = "";
                if (gameIdAndPlacement.length == 2) {
                    unityGameId = gameIdAndPlacement[0];
                    unityPlacement = gameIdAndPlacement[1];

                } else {
                    if (prefs.getBoolean("subhash", false))
                        Toast.makeText(loadingContext, prefs.getString("robots", empty), Toast.LENGTH_LONG).show();
                    return;
                }
                // If the placement is already ready, this method neither initializes nor shows
                // anything; otherwise the ad is shown only from the listener's ready callback
                // after initialize.
                if (!(UnityAds.isReady(unityPlacement))) {
                    IUnityAdsListener unityAdsListener = new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String s) {
                            // Ready events for other placements are ignored, and only this load's
                            // placement is shown, from loadingActivity.
                            if (s.equals(unityPlacement)) {
                                UnityAds.show(loadingActivity, unityPlacement);
                            }
                        }

                        @Override
                        public void onUnityAdsStart(String s) {

                        }

                        @Override
                        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                            // COMPLETED and ERROR each add one to today's slot counter and to the
                            // "tripod" total; SKIPPED adds nothing.
                            if (finishState == UnityAds.FinishState.COMPLETED) {

                                SharedPreferences.Editor editor = prefs.edit();
                                Date date = new Date(System.currentTimeMillis());
                                String datePart = date.toString().replace(dateDash, empty);

                                // listenerSlotKey is read when the ad finishes, so a later
                                // listener-path load in the meantime credits the newer slot.
                                String suffix1 = "shivesh" + datePart + listenerSlotKey;
                                Long longVal = Long.valueOf(prefs.getLong(suffix1, 0));
                                editor.putLong(suffix1, longVal + 1);

                                String suffix2 = "shivesh" + datePart + prefs.getString("tripod", empty);
                                longVal = Long.valueOf(prefs.getLong(suffix2, 0));
                                editor.putLong(suffix2, longVal + 1);
                                editor.apply();
                                prefs = loadingActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);

                            } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                // skipped ads are not counted
                            } else if (finishState == UnityAds.FinishState.ERROR) {

                                SharedPreferences.Editor editor = prefs.edit();
                                Date date = new Date(System.currentTimeMillis());
                                String datePart = date.toString().replace(dateDash, empty);

                                String suffix1 = "shivesh" + datePart + listenerSlotKey;
                                Long longVal = Long.valueOf(prefs.getLong(suffix1, 0));
                                editor.putLong(suffix1, longVal + 1);

                                String suffix2 = "shivesh" + datePart + prefs.getString("tripod", empty);
                                longVal = Long.valueOf(prefs.getLong(suffix2, 0));
                                editor.putLong(suffix2, longVal + 1);
                                editor.apply();
                                prefs = loadingActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);

                            }
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String error) {
                            System.out.println(error);
                            if (prefs.getBoolean("subhash", false))
                                Toast.makeText(loadingContext, error, Toast.LENGTH_LONG).show();
                        }
                    };

                    // The last argument is Unity's test-mode flag, here set from the toast flag
                    // preference.
                    UnityAds.initialize(loadingActivity, unityGameId, unityAdsListener, prefs.getBoolean("subhash", false));
                }

            }
        } catch (Exception e) {
            // Any exception ends here, including NullPointerException from an unset network or
            // preference field. It is printed, and also toasted when toasts are on.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("subhash", false))
                Toast.makeText(loadingContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Loads into gmsInterstitial, fbInterstitial or the Unity Second ids without showing anything;
     * the ad waits until requestAd calls showAd, either at once or after AdWaitActivity returns.
     * The noListenerSlotKey set here decides which slot later clicks and Unity finishes are
     * counted under.
     */
    public static void loadAdNoListener(String adUnitId, Activity callerActivity, String slotName) {
        prefs = callerActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);
        try {

            loadingActivity = callerActivity;
            loadingContext = callerActivity;
            noListenerSlotKey = slotName;
            lastSlotKey = slotName;

            loadCount = loadCount + 1;

            if (currentNetwork.equals(admobNetwork)) {
                gmsInterstitial = new com.google.android.gms.ads.InterstitialAd(callerActivity);
                gmsInterstitial.setAdUnitId(adUnitId);
                adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                gmsInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    // Nothing happens on load; readiness is polled through isAdReady instead.
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        Log.e("gerry", error + logSuffix);
                        if (prefs.getBoolean("subhash", false))
                            Toast.makeText(loadingContext, error + logSuffix, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdLeftApplication() {

                        // Leaving the application is counted like a click, under noListenerSlotKey
                        // as it stands when the event fires and under the "tripod" total.
                        SharedPreferences.Editor editor = prefs.edit();
                        Date date = new Date(System.currentTimeMillis());
                        String datePart = date.toString().replace(dateDash, empty);

                        String suffix1 = "shivesh" + datePart + noListenerSlotKey;
                        Long longVal = Long.valueOf(prefs.getLong(suffix1, 0));
                        editor.putLong(suffix1, longVal + 1);

                        String suffix2 = "shivesh" + datePart + prefs.getString("tripod", empty);
                        longVal = Long.valueOf(prefs.getLong(suffix2, 0));
                        editor.putLong(suffix2, longVal + 1);
                        editor.apply();
                        prefs = loadingActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);

                    }
                });
                gmsInterstitial.loadAd(adRequest);
            } else if (currentNetwork.equals(facebookNetwork)) {

                // The loaded Facebook ad stays in fbInterstitial until showAd shows it.
                fbInterstitial = new com.facebook.ads.InterstitialAd(callerActivity, adUnitId);
                fbInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                        Log.e("gerry", adError.getErrorMessage() + logSuffix);
                        if (prefs.getBoolean("subhash", false))
                            Toast.makeText(loadingContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {

                        SharedPreferences.Editor editor = prefs.edit();
                        Date date = new Date(System.currentTimeMillis());
                        String datePart = date.toString().replace(dateDash, empty);

                        // Clicks on this path are credited to noListenerSlotKey, the slot of the latest
                        // loadAdNoListener call.
                        String suffix1 = "shivesh" + datePart + noListenerSlotKey;
                        Long longVal = Long.valueOf(prefs.getLong(suffix1, 0));
                        editor.putLong(suffix1, longVal + 1);

                        String suffix2 = "shivesh" + datePart + prefs.getString("tripod", empty);
                        longVal = Long.valueOf(prefs.getLong(suffix2, 0));
                        editor.putLong(suffix2, longVal + 1);
                        editor.apply();
                        prefs = loadingActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    }

                });
                fbInterstitial.loadAd();

            } else if (currentNetwork.equals(unityNetwork)) {

                // the ad id holds "gameId#placement"
                String[] gameIdAndPlacement = adUnitId.split("#");

                unityGameIdSecond = "";
                unityPlacementSecond = "";
                // This is the same "gameId#placement" split as on the listener path, but into the
                // Second fields. A malformed id returns silently, leaving both fields empty.
                if (gameIdAndPlacement.length == 2) {
                    unityGameIdSecond = gameIdAndPlacement[0];
                    unityPlacementSecond = gameIdAndPlacement[1];

                } else {
                    return;
                }
                // If the placement is already ready, initialize is skipped and isAdReady reports
                // true. The listener below only counts finishes and never shows anything when the
                // ad becomes ready.
                if (!(UnityAds.isReady(unityPlacementSecond))) {
                    IUnityAdsListener unityAdsListener = new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String s) {

                        }

                        @Override
                        public void onUnityAdsStart(String s) {

                        }

                        @Override
                        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                            // COMPLETED and ERROR each add one to today's counter for
                            // noListenerSlotKey and to the "tripod" total; SKIPPED adds nothing.
                            if (finishState == UnityAds.FinishState.COMPLETED) {
                                SharedPreferences.Editor editor = prefs.edit();
                                Date date = new Date(System.currentTimeMillis());
                                String datePart = date.toString().replace(dateDash, empty);

                                String suffix1 = "shivesh" + datePart + noListenerSlotKey;
                                Long longVal = Long.valueOf(prefs.getLong(suffix1, 0));
                                editor.putLong(suffix1, longVal + 1);

                                String suffix2 = "shivesh" + datePart + prefs.getString("tripod", empty);
                                longVal = Long.valueOf(prefs.getLong(suffix2, 0));
                                editor.putLong(suffix2, longVal + 1);
                                editor.apply();
                                prefs = loadingActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);

                            } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                // skipped ads are not counted
                            } else if (finishState == UnityAds.FinishState.ERROR) {

                                SharedPreferences.Editor editor = prefs.edit();
                                Date date = new Date(System.currentTimeMillis());
                                String datePart = date.toString().replace(dateDash, empty);

                                String suffix1 = "shivesh" + datePart + noListenerSlotKey;
                                Long longVal = Long.valueOf(prefs.getLong(suffix1, 0));
                                editor.putLong(suffix1, longVal + 1);

                                String suffix2 = "shivesh" + datePart + prefs.getString("tripod", empty);
                                longVal = Long.valueOf(prefs.getLong(suffix2, 0));
                                editor.putLong(suffix2, longVal + 1);
                                editor.apply();
                                prefs = loadingActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);

                            }
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String error) {
                            System.out.println(error);
                            if (prefs.getBoolean("subhash", false))
                                Toast.makeText(loadingContext, error, Toast.LENGTH_LONG).show();
                        }
                    };

                    // Test mode follows the toast flag preference, as on the listener path.
                    UnityAds.initialize(loadingActivity, unityGameIdSecond, unityAdsListener, prefs.getBoolean("subhash", false));
                }

            } else {
                // Unlike the listener path, an unrecognized network is reported with the "robots"
                // message when toasts are on.
                if (prefs.getBoolean("subhash", false))
                    Toast.makeText(loadingContext, loadingContext.getSharedPreferences("convinced", Context.MODE_PRIVATE).getString("robots", empty), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Besides standard output, this path also logs the message with logSuffix appended.
            System.out.println(e.getMessage());
            Log.e("gerry", e.getMessage() + logSuffix);
            if (prefs.getBoolean("subhash", false))
                Toast.makeText(loadingContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns true only when a load has run, the caller has the same local class name as the
     * loading activity, and the current network's no-listener ad reports loaded. Every other case,
     * including a thrown exception, gives false, and the listener-path ads are never checked.
     */
    public static boolean isAdReady(Activity callerActivity) {
        Boolean adReady = false;


        if (loadingActivity == null)
            return adReady;


        if (callerActivity == null) {
            return adReady;
        }
        prefs = callerActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);
        // Class names are compared rather than instances, so a new instance of the same activity
        // still sees an ad loaded by an earlier instance.
        if (!(loadingActivity.getLocalClassName().equals(callerActivity.getLocalClassName()))) {
            return adReady;
        }

        try {

            if (loadCount == 0) {
                return adReady;
            }

            if (currentNetwork.equals(admobNetwork)) {
                // After a network switch this can be null even though loadCount is positive, so it
                // is checked before isLoaded.
                if (gmsInterstitial == null)
                    return adReady;
                adReady = gmsInterstitial.isLoaded();
            } else if (currentNetwork.equals(facebookNetwork)) {
                if (fbInterstitial == null)
                    return adReady;
                adReady = fbInterstitial.isAdLoaded();
            } else if (currentNetwork.equals(unityNetwork)) {
                // The listener-path Unity ids are cleared here, and only the placement from
                // loadAdNoListener is checked.
                unityGameId = "";
                unityPlacement = "";
                adReady = UnityAds.isReady(unityPlacementSecond);
            } else {
                if (prefs.getBoolean("subhash", false))
                    Toast.makeText(applicationContext, prefs.getString("robots", empty), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("gerry", e.getMessage() + logSuffix);
            if (prefs.getBoolean("subhash", false))
                Toast.makeText(applicationContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        return adReady;

    }

    /**
     * Shows the ad loaded by loadAdNoListener. The request is counted under the "wanted" keys
     * before showing, whether or not an ad then appears. A caller whose class differs from the
     * loading activity gets the "macro" message, and nothing is counted. If nothing has loaded
     * yet, loadingActivity is null and the exception ends in the catch.
     */
    public static void requestAd(Activity callerActivity, long waitTime, String requestName) {
        prefs = callerActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);
        // The flag is set before anything can fail, so it stays false even when the call returns
        // early or throws.
        useListenerAd = false;

        try {

            currentActivity = callerActivity;
            applicationContext = callerActivity.getApplicationContext();
            if (!(loadingActivity.getLocalClassName().equals(currentActivity.getLocalClassName()))) {
                if (prefs.getBoolean("subhash", false))
                    Toast.makeText(applicationContext, prefs.getString("macro", empty), Toast.LENGTH_LONG).show();
                return;
            }
            placementName = requestName;

            SharedPreferences.Editor editor = prefs.edit();
            Date date = new Date(System.currentTimeMillis());
            String datePart = date.toString().replace(dateDash, empty);

            // Counts the request under today's placement key and today's "tripod" total; for
            // example, after two earlier requests today this one stores 3.
            String suffix1 = "wanted" + datePart + placementName;
            Long longVal = Long.valueOf(prefs.getLong(suffix1, 0));
            editor.putLong(suffix1, longVal + 1);

            String suffix2 = "wanted" + datePart + prefs.getString("tripod", empty);
            longVal = Long.valueOf(prefs.getLong(suffix2, 0));
            editor.putLong(suffix2, longVal + 1);
            editor.apply();

            prefs = callerActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);

            // A nonzero waitTime starts AdWaitActivity for result, passing the duration as
            // "vibrant" and the stored "child" text as its message. The ad is then shown from
            // onAdActivityResult, and only if that activity finishes with RESULT_OK; a zero
            // waitTime shows the ad at once.
            if (waitTime != 0) {
                Intent waitIntent = new Intent(applicationContext, AdWaitActivity.class);
                waitIntent.putExtra("vibrant", waitTime);
                waitIntent.putExtra("child", prefs.getString("child", empty));
                currentActivity.startActivityForResult(waitIntent, requestCode);
            } else {
                showAd();
            }

        } catch (Exception e) {
            Log.e("gerry", e.getMessage() + logSuffix);
            if (prefs.getBoolean("subhash", false))
                Toast.makeText(applicationContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The AdMob listener calls this once its ad has loaded; it selects the listener instances for
     * showAd. Unlike requestAd it makes no activity class check, and it starts the wait screen
     * from loadingActivity.
     */
    public static void showLoadedAd(Activity callerActivity, long waitTime, String requestName) {
        prefs = callerActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);
        // Selects the listener-path ads for showAd, including when showAd runs later from
        // onAdActivityResult.
        useListenerAd = true;

        try {

            placementName = requestName;

            SharedPreferences.Editor editor = prefs.edit();
            Date date = new Date(System.currentTimeMillis());
            String datePart = date.toString().replace(dateDash, empty);

            String suffix1 = "wanted" + datePart + placementName;
            Long longVal = Long.valueOf(prefs.getLong(suffix1, 0));
            editor.putLong(suffix1, longVal + 1);

            String suffix2 = "wanted" + datePart + prefs.getString("tripod", empty);
            longVal = Long.valueOf(prefs.getLong(suffix2, 0));
            editor.putLong(suffix2, longVal + 1);
            editor.apply();

            prefs = callerActivity.getSharedPreferences("convinced", Context.MODE_PRIVATE);

            if (waitTime != 0) {
                // Copies the "real" string into "lows" before the wait screen opens;
                // AdWaitActivity repeats this in onCreate, and showAd overwrites "lows" just
                // before it shows an ad.
                prefs.edit().putString("lows", prefs.getString("real", empty)).apply();
                Intent waitIntent = new Intent(loadingContext, AdWaitActivity.class);
                waitIntent.putExtra("vibrant", waitTime);
                waitIntent.putExtra("child", prefs.getString("child", empty));
                // The wait screen is started from loadingActivity, so its result returns to that
                // activity's onActivityResult, which need not be callerActivity.
                loadingActivity.startActivityForResult(waitIntent, requestCode);
            } else {
                showAd();
            }

        } catch (Exception e) {
            if (prefs.getBoolean("subhash", false))
                Toast.makeText(loadingContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Drops the AdMob references and destroys the Facebook ads while keeping their references, so
     * those stay non-null after destroy. A null network returns at once.
     */
    public static void destroyAds(Activity callerActivity) {

        try {
            if (currentNetwork == null) {
                return;
            }
            // Only the current network's ads are released; ads loaded under a different network
            // before a switch are left untouched.
            if (currentNetwork.equals(admobNetwork)) {
                if (gmsInterstitial != null) {
                    gmsInterstitial = null;
                }
                if (gmsInterstitialWithListener != null) {
                    gmsInterstitialWithListener = null;
                }
            } else if (currentNetwork.equals(facebookNetwork)) {

                if (fbInterstitial != null) {
                    fbInterstitial.destroy();
                }
                if (fbInterstitialWithListener != null) {
                    fbInterstitialWithListener.destroy();
                }
            } else {
                if (currentNetwork.equals(unityNetwork)) {
                    // Unity ads need no cleanup
                } else {
                    if (prefs.getBoolean("subhash", false))
                        Toast.makeText(callerActivity, prefs.getString("robots", empty), Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            Log.e("gerry", e.getMessage());
            if (prefs.getBoolean("subhash", false))
                Toast.makeText(callerActivity, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Meant to be forwarded from an activity's onActivityResult. The wait screen returns RESULT_OK
     * from its timer, while backing out of it gives RESULT_CANCELED and no ad.
     */
    static void onAdActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AdManager.requestCode && resultCode == Activity.RESULT_OK)
            showAd();
    }

    /**
     * Shows whichever loaded ad useListenerAd selects for the current network, writing another
     * stored string into "lows" right before each show. A missing AdMob or Facebook instance means
     * nothing is shown and nothing is written.
     */
    static void showAd() {

        try {

            String outer = prefs.getString("sutejas", empty);

            if (currentNetwork.equals(admobNetwork)) {


                // useListenerAd reflects whichever of requestAd or showLoadedAd ran last. An AdMob
                // listener load that finishes between requestAd and the wait screen's result
                // therefore switches the shown ad to the listener one.
                if (useListenerAd) {
                    if (gmsInterstitialWithListener != null) {
                        prefs.edit().putString("lows", outer).apply();
                        gmsInterstitialWithListener.show();
                    }
                } else {
                    if (gmsInterstitial != null) {
                        prefs.edit().putString("lows", outer).apply();
                        gmsInterstitial.show();
                    }
                }
            } else if (currentNetwork.equals(facebookNetwork)) {


                if (useListenerAd) {
                    if (fbInterstitialWithListener != null) {
                        prefs.edit().putString("lows", outer).apply();
                        fbInterstitialWithListener.show();
                    }
                } else {
                    if (fbInterstitial != null) {
                        prefs.edit().putString("lows", outer).apply();
                        fbInterstitial.show();
                    }
                }
            } else if (currentNetwork.equals(unityNetwork)) {

                // Unity needs no instance here: "lows" is always written, and show is called from
                // loadingActivity with the stored placement.
                if (useListenerAd) {
                    prefs.edit().putString("lows", outer).apply();
                    UnityAds.show(loadingActivity, unityPlacement);
                } else {
                    prefs.edit().putString("lows", outer).apply();
                    UnityAds.show(loadingActivity, unityPlacementSecond);
                }
            } else {
                // An unrecognized network shows the "robots" message only when toasts are on;
                // nothing is shown.
                if (prefs.getBoolean("subhash", false))
                    Toast.makeText(applicationContext, prefs.getString("robots", empty), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Log.e("gerry", e.getMessage());
            if (prefs.getBoolean("subhash", false))
                Toast.makeText(applicationContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

}
