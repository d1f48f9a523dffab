/*
 * A wallpaper-gallery screen: it lists images named in string arrays in a Gallery, decodes the
 * selected one into a large preview, and lets the user set it as wallpaper, save it to Downloads
 * or share it. At creation it decodes key/value settings from a raw resource into
 * SharedPreferences, copies them into fields and stores per-slot random numbers. It then picks a
 * Config, cached in preferences or fetched from a Firebase Realtime Database path by comparing
 * version numbers, and applyConfig uses it to gate ad loading through AdManager. Ads are also
 * triggered by the adapter's getView count and by onResume, and most methods share state by
 * writing the preferences file and then re-reading sharedPreferences.
 */
package com.ZalveVo.beautifulimage.beautifulbackgroundwallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Serves as its own Gallery selection listener and as the click listener for the three buttons
 * wired up in refreshGallery.
 */
public class link extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Name of the preferences file that every getSharedPreferences call in this class opens.
     */
    private static final String PREFS_NAME = "convinced";

    /**
     * Decode of the preview image that is in flight; onItemSelected cancels it when the selection
     * changes, and onPostExecute sets it back to null when it finishes.
     */
    private WallpaperLoader mLoader;
    /**
     * Read only in onItemSelected; while it is true, selecting an item starts no new preview
     * decode.
     */
    boolean mIsWallpaperSet;
    /**
     * Bitmap currently shown in the preview; onPostExecute recycles it before it is replaced.
     */
    private Bitmap mBitmap;
    private Gallery mGallery;

    /**
     * Remembers which action waits for the storage grant (1 = save, 2 = share) so that
     * onRequestPermissionsResult can resume that action.
     */
    int pendingAction;
    /**
     * Never assigned, so permission requests go out with code 0.
     */
    int PERMISSION_REQUEST_CODE;

    private ImageView mImageView;

    /**
     * Resource ids of the thumbnails; getCount uses this size, so it sets how many items the
     * Gallery shows.
     */
    private ArrayList<Integer> mThumbIds;
    /**
     * Resource ids of the full-size images, read at the same Gallery position as mThumbIds, so the
     * two lists must line up entry for entry.
     */
    private ArrayList<Integer> mImageIds;

    /**
     * mResumeCount counts onResume calls since onCreate; mEnterAds is 0 until the first
     * scroll-triggered ad, which switches getView to its second threshold.
     */
    long mResumeCount = 0;
    long mEnterAds = 0;

    /**
     * Set by both save methods and read afterwards by onImageSaved to build the "expert" path.
     */
    String imageName;

    /**
     * remote is the version read from the database "chandran" child; local is the cached version
     * from "xxxx", or configVersion after defaults are saved.
     */
    Long remote = null;
    Long local = null;

    ConfigHolder remoteWrapper = null;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor edit;

    String empty = "";

    /**
     * These strings are filled in onCreate from preferences after loadPreferencesFromRaw has run;
     * a key absent from the raw data reads as the empty string.
     */
    String numberFallback;
    String extraSetting1;
    String otherScreenTag;
    String slotKey1;
    String slotKey2;
    String screenTag;
    String slotKey3;
    String slotKey4;
    String extraSetting2;
    String slotKey5;
    String slotKey6;
    String extraSetting3;
    String slotKey7;
    String slotKey8;
    String databasePathPrefix;
    String extraSetting4;
    String realScreenTag;
    String debugMarker;
    String defaultMarker;
    String extraSetting5;
    String imageType;
    String cacheFolderName;
    String fileNameSuffix;
    String downloadSubPath;
    String extraSetting6;
    String pathSeparator;
    String shareFileExtension;
    String saveFileExtension;
    String dataColumnSuffix;
    String dateColumn;
    String mimeColumn;
    String extraSetting7;
    String resourceType;
    String chooserTitle;

    /**
     * configVersion and resource both parse the "endorsed" key; secondaryVersion parses "tribal".
     */
    long configVersion;
    long secondaryVersion;
    int resource;
    /**
     * Random value from 1 to resource, drawn once per onCreate and compared with the config's beam
     * in applyConfig.
     */
    long number;

    /**
     * Most recently parsed Config; getView and showAd re-read it from preferences, and onResume
     * uses it as it stands.
     */
    Config instrument;

    FirebaseDatabase database;

    DatabaseReference myRef;

    /**
     * Set to true once either callback of the version query has run.
     */
    boolean loaded = false;

    Config LocalConfig1;

    Config myObject;

    ConfigHolder LocalConfig;

    ConfigHolder LocalConfigWrapper;

    /**
     * The order of steps matters: the raw settings must be in preferences before the fields are
     * read, and the gallery must exist before the config callbacks can trigger ads from getView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Counters start at zero on each creation, so the resume logic and the scroll-ad
        // thresholds restart with the Activity.
        mResumeCount = 0;
        mEnterAds = 0;

        sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        edit = sharedPreferences.edit();

        // Must run before the reads below, or every field would be the empty string and the number
        // parsing would throw.
        loadPreferencesFromRaw();

        empty = "";

        numberFallback = sharedPreferences.getString("corrupted", empty);

        extraSetting1 = sharedPreferences.getString("emission", empty);

        otherScreenTag = sharedPreferences.getString("mohit", empty);

        slotKey1 = sharedPreferences.getString("linus", empty);

        slotKey2 = sharedPreferences.getString("variance", empty);

        screenTag = sharedPreferences.getString("paper", empty);

        slotKey3 = sharedPreferences.getString("squad", empty);

        slotKey4 = sharedPreferences.getString("viable", empty);

        extraSetting2 = sharedPreferences.getString("lungs", empty);

        slotKey5 = sharedPreferences.getString("cashmere", empty);

        slotKey6 = sharedPreferences.getString("manikandan", empty);

        extraSetting3 = sharedPreferences.getString("wyndham", empty);

        slotKey7 = sharedPreferences.getString("irfan", empty);

        slotKey8 = sharedPreferences.getString("tactical", empty);

        databasePathPrefix = sharedPreferences.getString("bingo", empty);

        extraSetting4 = sharedPreferences.getString("sutejas", empty);

        realScreenTag = sharedPreferences.getString("real", empty);

        debugMarker = sharedPreferences.getString("increments", empty);

        defaultMarker = sharedPreferences.getString("isaiah", empty);

        extraSetting5 = sharedPreferences.getString("purple", empty);

        imageType = sharedPreferences.getString("contract", empty);

        cacheFolderName = sharedPreferences.getString("bryan", empty);

        fileNameSuffix = sharedPreferences.getString("goodbye", empty);

        downloadSubPath = sharedPreferences.getString("damages", empty);

        extraSetting6 = sharedPreferences.getString("guitarist", empty);

        pathSeparator = sharedPreferences.getString("frequently", empty);

        shareFileExtension = sharedPreferences.getString("ironic", empty);

        saveFileExtension = sharedPreferences.getString("textures", empty);

        dataColumnSuffix = sharedPreferences.getString("chance", empty);

        dateColumn = sharedPreferences.getString("flaming", empty);

        mimeColumn = sharedPreferences.getString("sequencing", empty);

        extraSetting7 = sharedPreferences.getString("include", empty);

        resourceType = sharedPreferences.getString("impartial", empty);

        chooserTitle = sharedPreferences.getString("wwii", empty);

        // Long.parseLong throws NumberFormatException when the key is missing and numberFallback
        // is empty or not numeric, and that aborts onCreate.
        configVersion = Long.parseLong(sharedPreferences.getString("endorsed", numberFallback));

        secondaryVersion = Long.parseLong(sharedPreferences.getString("tribal", numberFallback));

        // Reads the same key as configVersion, so both hold the same number while it fits an int.
        resource = Integer.parseInt(sharedPreferences.getString("endorsed", numberFallback));

        scrollPosition = 0;

        AdManager.initPrefs(this);

        // nextInt needs resource > 0; with resource 10 the result is 1 to 10.
        number = new Random().nextInt(resource) + 1;

        // One batch: records screenTag under "lows", increments the launch counter "prestige", and
        // zeroes the per-session counters "diversion", "deviprasad" and "lyon".
        edit = sharedPreferences.edit();
        edit.putString("lows", screenTag);
        edit.putLong("prestige", sharedPreferences.getLong("prestige", 0) + 1);
        edit.putLong("diversion", 0);
        edit.putLong("deviprasad", 0);
        edit.putLong("lyon", 0);

        // Each slot key gets its own random value from 1 to resource under "sunshine" plus the
        // key; if two slot keys are equal, the later put wins.
        int number1 = new Random().nextInt(resource) + 1;
        edit.putLong("sunshine" + slotKey1, number1);

        int number2 = new Random().nextInt(resource) + 1;
        edit.putLong("sunshine" + slotKey2, number2);

        int number3 = new Random().nextInt(resource) + 1;
        edit.putLong("sunshine" + slotKey3, number3);

        int number4 = new Random().nextInt(resource) + 1;
        edit.putLong("sunshine" + slotKey4, number4);

        int number5 = new Random().nextInt(resource) + 1;
        edit.putLong("sunshine" + slotKey5, number5);

        int number6 = new Random().nextInt(resource) + 1;
        edit.putLong("sunshine" + slotKey6, number6);

        int number7 = new Random().nextInt(resource) + 1;
        edit.putLong("sunshine" + slotKey7, number7);

        int number8 = new Random().nextInt(resource) + 1;
        edit.putLong("sunshine" + slotKey8, number8);

        // Ads start enabled ("monophonic"), and applyConfig may clear the flag; "subhash" turns
        // error toasts on and is only set again when the config's fossils matches debugMarker.
        edit.putBoolean("monophonic", true);
        edit.putBoolean("subhash", false);
        edit.putString("child", sharedPreferences.getString("listener", empty));
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the reads that follow already see these values.
        edit.apply();
        sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        refreshGallery();

        Gson gson = new Gson();

        // Cached Config JSON; it is empty until saveLocalConfig or loadRemoteConfig has stored
        // one.
        String refValue = sharedPreferences.getString("instrument", empty);

        LocalConfigWrapper = new ConfigHolder();
        local = 0L;

        // A cached config exists, so its version from "xxxx" becomes local.
        if (!refValue.equals(empty))
        {
            LocalConfig1 = gson.fromJson(refValue, Config.class);
            local = sharedPreferences.getLong("xxxx", 0);
            LocalConfigWrapper.grief = LocalConfig1;
            LocalConfigWrapper.chandran = local;
        }

        // local is still 0 when nothing was cached or the cached version is 0; defaults are then
        // stored under configVersion, and local takes that value to match.
        if (local == 0)
        {   // no stored config yet: store the default values
            saveLocalConfig();
            local = configVersion;
        }

        // The database is only queried with an active network and Play services; every other
        // branch falls back to the cached config, applied only if its version is at least
        // configVersion.
        if (checkInternetConnected())
        {
            try {
                boolean s = isPlayServicesAvailable(this);
                if (s)
                {
                    loaded = false;
                    remote = null;

                    database = FirebaseDatabase.getInstance();
                    // The path is databasePathPrefix plus the "thoughts" preference; its
                    // "chandran" child holds the remote version number.
                    myRef = database.getReference(databasePathPrefix + sharedPreferences.getString("thoughts", empty)).child("chandran");

                    database.getReference(databasePathPrefix + sharedPreferences.getString("thoughts", empty)).child("chandran").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            loaded = true;

                            // getValue returns null when the node does not exist.
                            remote = dataSnapshot.getValue(Long.class);

                            if (remote == null)
                            {   // nothing stored remotely yet: upload the default values
                                // Writes the whole default wrapper at the parent path, so later
                                // reads of "chandran" return configVersion.
                                saveRemoteConfig();
                                remote = configVersion;
                            }

                            // Long.equals compares values; when the versions match, the cached
                            // config is applied without a download. For example, with no cache and
                            // no remote node, both sides become configVersion and the defaults are
                            // applied.
                            if (remote.equals(local))
                            {
                                applyConfig();
                            }
                            else {
                                // Unboxes remote: the value 999 keeps the cached config whenever
                                // local is at least configVersion instead of downloading.
                                if (remote == 999) {
                                    if (local >= configVersion)
                                    {
                                        applyConfig();
                                    }
                                    else {                  // versions differ: fetch the remote config
                                        loadRemoteConfig();
                                    }
                                }
                                else {                  // versions differ: fetch the remote config
                                    loadRemoteConfig();
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A failed query still counts as loaded; the error text appears only
                            // when "subhash" is on.
                            loaded = true;
                            SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

                            if(sharedPreferences.getBoolean("subhash", false) == true) {
                                Toast.makeText(link.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            if (local >= configVersion)
                            {
                                applyConfig();
                            }
                        }
                    });
                }
                else {
                    // Play services are unavailable: this is the same fallback as a failed query,
                    // with a fixed toast text.
                    if(getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("subhash", false) == true) {
                        Toast.makeText(link.this, "bride", Toast.LENGTH_LONG).show();
                    }

                    if (local >= configVersion)
                    {
                        applyConfig();
                    }
                }
            }
            catch (Exception e){
                if(getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("subhash", false) == true) {
                    Toast.makeText(link.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

                if (local >= configVersion)
                {
                    applyConfig();
                }
            }
        }
        else {
            if (local >= configVersion)
            {
                applyConfig();
            }
        }
    }

    private void requestStoragePermission() {
        // The grant result arrives in onRequestPermissionsResult, which resumes the action stored
        // in pendingAction.
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, PERMISSION_REQUEST_CODE);
    }

    /**
     * Builds the default Config from preference values and writes it, wrapped with version
     * configVersion, at the parent path, replacing whatever was there. parseLong throws if any of
     * the four numeric keys is empty.
     */
    private void saveRemoteConfig() {
        myObject = new Config();
        myObject.beam = Long.parseLong(sharedPreferences.getString("survival", empty));
        myObject.pastoral = 0;
        myObject.regime = Long.parseLong(sharedPreferences.getString("objectives", empty));
        myObject.yadunandan = Long.parseLong(sharedPreferences.getString("bunker", empty));
        myObject.condosaver = Long.parseLong(sharedPreferences.getString("minister", empty));
        myObject.nimai = sharedPreferences.getString("sheraton", empty);
        myObject.struggles = sharedPreferences.getString("babes", empty);
        myObject.oclc = sharedPreferences.getString("strait", empty);
        myObject.fossils = defaultMarker;

        myObject.aide11 = empty;
        myObject.aide12 = empty;

        myObject.aide21 = empty;
        myObject.aide22 = empty;

        myObject.aide31 = empty;
        myObject.aide32 = empty;

        myObject.aide41 = empty;
        myObject.aide42 = empty;

        ConfigHolder wrapper = new ConfigHolder();
        wrapper.chandran = configVersion;
        wrapper.grief = myObject;

        database.getReference(databasePathPrefix + sharedPreferences.getString("thoughts", empty)).setValue(wrapper);
    }

    /**
     * The cached copy is written in the same shape loadRemoteConfig stores: the Config JSON
     * under "instrument" and the version under "xxxx".
     */
    private void saveLocalConfig() {
        // The default fields match saveRemoteConfig field for field, so a fresh cache and a fresh
        // remote copy start out equal.
        myObject = new Config();
        myObject.beam = Long.parseLong(sharedPreferences.getString("survival", empty));
        myObject.pastoral = 0;
        myObject.regime = Long.parseLong(sharedPreferences.getString("objectives", empty));
        myObject.yadunandan = Long.parseLong(sharedPreferences.getString("bunker", empty));
        myObject.condosaver = Long.parseLong(sharedPreferences.getString("minister", empty));
        myObject.nimai = sharedPreferences.getString("sheraton", empty);
        myObject.struggles = sharedPreferences.getString("babes", empty);
        myObject.oclc = sharedPreferences.getString("strait", empty);
        myObject.fossils = defaultMarker;

        myObject.aide11 = empty;
        myObject.aide12 = empty;

        myObject.aide21 = empty;
        myObject.aide22 = empty;

        myObject.aide31 = empty;
        myObject.aide32 = empty;

        myObject.aide41 = empty;
        myObject.aide42 = empty;

        Gson gson = new Gson();
        String refValue = gson.toJson(myObject);

        edit.putLong("xxxx", configVersion);
        edit.putString("instrument", refValue);
        edit.apply();

        sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads the whole node as a ConfigHolder, caches its Config JSON and version, and only then
     * applies it, so applyConfig parses the downloaded values. A missing node (null) leaves the
     * cache and the ads untouched.
     */
    private void loadRemoteConfig() {
        database.getReference(databasePathPrefix + sharedPreferences.getString("thoughts", empty)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                remoteWrapper = dataSnapshot.getValue(ConfigHolder.class);

                if (remoteWrapper != null) {
                    edit = sharedPreferences.edit();
                    Gson gson = new Gson();

                    String refValue = gson.toJson(remoteWrapper.grief);

                    edit.putString("instrument", refValue);
                    edit.putLong("xxxx", remoteWrapper.chandran);
                    edit.apply();
                    sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

                    applyConfig();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                // Unlike the version query, this failure toast is shown whether or not "subhash"
                // is set.
                Toast.makeText(link.this, "hasmukh", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Needs a Config JSON under "instrument"; every caller here runs after saveLocalConfig or
     * loadRemoteConfig has stored one. Slot 3 is loaded with a listener and slot 4 is preloaded,
     * and both pass the same preference gates.
     */
    private void applyConfig() {
        Gson gson = new Gson();

        instrument = gson.fromJson(sharedPreferences.getString("instrument", empty), Config.class);

        // Clears "monophonic", which every ad gate requires, for this session. Example: resource
        // 10 and beam 7 give number 8, 9 or 10, so ads are off in 3 of 10 launches.
        if (number > instrument.beam)
        {
            edit.putBoolean("monophonic", false);
            edit.apply();
            sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        // A matching marker turns on error toasts and skips all ad loading in this call.
        if (instrument.fossils.equals(debugMarker))
        {
            edit.putBoolean("subhash", true);
            edit.apply();
            sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        else {

            // aide21 and aide22 may be absent from stored or remote JSON. They are replaced with
            // "" before being passed to ParsedConfig.
            if (instrument.aide21 == null) instrument.aide21 = "";

            ParsedConfig slot3Config = new ParsedConfig(instrument.aide21);

            // The gates nest: wanted count below firstLimit, shown count below secondLimit,
            // "discussing" below 1, ads enabled, then AdManager.shouldShowAd with the slot's
            // interval, repeat and daily limits.
            if (AdManager.getWantedCount(this, slotKey3) < slot3Config.firstLimit)
            {
                if (AdManager.getShowCount(this, slotKey3) < slot3Config.secondLimit)
                {
                    if (sharedPreferences.getLong("discussing", 0) < 1)
                    {
                        if (sharedPreferences.getBoolean("monophonic", false) == true)
                        {
                            if (AdManager.shouldShowAd(this, slotKey3, slot3Config.interval, slot3Config.repeatCount, slot3Config.maxAdsPerDay))
                            {
                                AdManager.setCurrentNetwork(slot3Config.network);
                                AdManager.loadAdWithListener(slot3Config.adUnitId, this, slot3Config.waitTime, slotKey3);

                            }
                        }
                    }
                }
            }

            if (instrument.aide22 == null) instrument.aide22 = "";

            // Slot 4 is preloaded without a listener; showAd or onResume later decide whether to
            // show or reload it.
            ParsedConfig slot4Config = new ParsedConfig(instrument.aide22);

            if (AdManager.getWantedCount(this, slotKey4) < slot4Config.firstLimit)
            {
                if (AdManager.getShowCount(this, slotKey4) < slot4Config.secondLimit)
                {
                    if (sharedPreferences.getLong("discussing", 0) < 1)
                    {
                        if (sharedPreferences.getBoolean("monophonic", false) == true)
                        {
                            AdManager.setCurrentNetwork(slot4Config.network);
                            AdManager.loadAdNoListener(slot4Config.adUnitId, this, slotKey4);
                        }
                    }
                }
            }
        }
    }

    public boolean hasStoragePermission() {
        // Only the write permission is checked; it is the one the save and share paths need below
        // API 29.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Resolves each name in the two string arrays to a resource id of type resourceType; names
     * that resolve to 0 are skipped, so the lists stay aligned only when both arrays resolve entry
     * for entry.
     */
    private void refreshGallery() {
        scrollPosition = 0;

        setContentView(R.layout.melbourne);
        mThumbIds = new ArrayList<Integer>(24);
        mImageIds = new ArrayList<Integer>(24);

        Resources r = getResources();
        String packageName = getApplication().getPackageName();

        String[] extras = r.getStringArray(R.array.statistic);
        for (String extra : extras) {
            int res = r.getIdentifier(extra, resourceType, packageName);
            if (res != 0) {
                mImageIds.add(res);
            }
        }

        extras = r.getStringArray(R.array.akul);
        for (String extra : extras) {
            int res = r.getIdentifier(extra, resourceType, packageName);
            if (res != 0) {
                mThumbIds.add(res);
            }
        }
        setContentView(R.layout.melbourne);

        mGallery = findViewById(R.id.misty);
        mGallery.setAdapter(new ImageAdapter(this));
        mGallery.setOnItemSelectedListener(this);
        // With fling callbacks off, onItemSelected fires only for the item where a fling settles,
        // not for each item passed, which avoids starting a decode per item.
        mGallery.setCallbackDuringFling(false);

        findViewById(R.id.offended).setOnClickListener(this);
        findViewById(R.id.young).setOnClickListener(this);
        findViewById(R.id.argentina).setOnClickListener(this);

        mImageView = findViewById(R.id.windsor);
    }

    public void onNothingSelected(AdapterView parent) {
    }

    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // Cancels the decode still running for the previous selection, so an older image cannot
        // land in the preview after a newer one.
        if (mLoader != null && mLoader.getStatus() != AsyncTask.Status.FINISHED) {
            mLoader.cancelDecode();
        }

        if (!mIsWallpaperSet) {
            mLoader = (WallpaperLoader) new WallpaperLoader(this).execute(position);
        }
    }

    protected void onResume() {
        super.onResume();
        // Re-reads preferences, since other screens may have changed the counters and flags that
        // the gates read.
        sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mResumeCount += 1;

        boolean doNow = false;

        // mResumeCount was zeroed in onCreate, so the first resume does nothing. From the second
        // resume on, the slot-4 block runs.
        if(mResumeCount > 1) {
            if(mResumeCount == 2) {
                doNow = true;
            }
            if(mResumeCount > 2) {
                doNow = true;
            }

            if(doNow == true) {

                // instrument holds whatever applyConfig or getView last parsed.
                if (instrument.aide22 == null) instrument.aide22 = "";

                ParsedConfig slot4Config = new ParsedConfig(instrument.aide22);

                if (AdManager.getWantedCount(this, slotKey4) < slot4Config.firstLimit)
                {
                    if (AdManager.getShowCount(this, slotKey4) < slot4Config.secondLimit)
                    {
                        if (sharedPreferences.getLong("discussing", 0) < 1)
                        {
                            if (sharedPreferences.getBoolean("monophonic", false) == true)
                            {
                                 // An ad that is ready but loaded for another slot key is
                                 // destroyed and slot 4 is loaded in its place; one already loaded
                                 // for slot 4 is kept.
                                 if (AdManager.isAdReady(this) == true)
                                {
                                    if(!AdManager.noListenerSlotKey.equals(slotKey4)) {
                                        AdManager.destroyAds(this);
                                        AdManager.setCurrentNetwork(slot4Config.network);
                                        AdManager.loadAdNoListener(slot4Config.adUnitId, this, slotKey4);
                                    }
                                }
                                else {
                                    AdManager.setCurrentNetwork(slot4Config.network);
                                    AdManager.loadAdNoListener(slot4Config.adUnitId, this, slotKey4);
                                }
                            }
                        }
                    }
                }
            }

            if(doNow == false)
                finish();
        }
    }

    /**
     * Every action works on the Gallery's current selection.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.offended:
                setWallpaper(mGallery.getSelectedItemPosition());
                break;

            case R.id.young:
                // Below API 29, saving writes the Downloads file and needs WRITE_EXTERNAL_STORAGE,
                // a runtime grant from API 23 (sharing asks for it on 23 to 28 too). From 29 on,
                // saving goes straight to the MediaStore path.
                if(Build.VERSION.SDK_INT <= 28) {
                    if(hasStoragePermission()) {
                        if(saveToDownloads(mGallery.getSelectedItemPosition()))
                            onImageSaved();
                    }
                    else {
                        pendingAction = 1;
                        requestStoragePermission();
                    }
                }
                else {
                    if(saveToDownloadsA29(mGallery.getSelectedItemPosition()))
                        onImageSaved();
                }
                break;

            case R.id.argentina:
                // Sharing asks for permission only on API 23 to 28; below 23 install-time
                // permissions apply, and from 29 on the cache file needs none.
                if(Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 28) {
                    if(hasStoragePermission()) {
                        shareImage(mGallery.getSelectedItemPosition());
                    }
                    else {
                        pendingAction = 2;
                        requestStoragePermission();
                    }
                }
                else {
                    shareImage(mGallery.getSelectedItemPosition());
                }
                break;
        }
    }

    /**
     * Writes a JPEG (quality 100) through MediaStore into Downloads under the folder named by the
     * "height" string. It returns true only after the stream is written and false when the insert
     * returns null or writing fails.
     */
    private boolean saveToDownloadsA29(int position) {
        Resources res = link.this.getResources();
        InputStream in = res.openRawResource(mImageIds.get(position));
        Bitmap b = BitmapFactory.decodeStream(in);
        try { in.close(); } catch (IOException e) { e.printStackTrace(); }
        // imageName is read later by onImageSaved() to build the "expert" path. The save must
        // run before onImageSaved().
        imageName = res.getStringArray(R.array.statistic)[position];

        String filePath = Environment.DIRECTORY_DOWNLOADS + File.separator + getString(R.string.height);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.TITLE, imageName + fileNameSuffix + saveFileExtension);
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName + fileNameSuffix + saveFileExtension);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, filePath);

        // On API 29 and up, this inserts a row whose RELATIVE_PATH puts the file in the Downloads
        // collection without any storage permission.
        Uri fileUri = getContentResolver().insert(MediaStore.Files.getContentUri("external_primary"), contentValues);

        if(fileUri != null) {
            try {
                OutputStream oStream = getContentResolver().openOutputStream(fileUri);
                b.compress(Bitmap.CompressFormat.JPEG, 100, oStream);
                oStream.flush();
                oStream.close();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.i("exception", e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("exception", e.getMessage());
            }
        }
        return false;
    }

    /**
     * Re-encodes the image as PNG into a subfolder of the app cache and shares it through a
     * FileProvider URI. The file name is the same on every call, so each share overwrites the
     * previous file.
     */
    private void shareImage(int position) {
        Resources res = link.this.getResources();
        InputStream in = res.openRawResource(mImageIds.get(position));
        Bitmap b = BitmapFactory.decodeStream(in);

        try {
            in.close();

            File file = new File(link.this.getCacheDir(), cacheFolderName);
            file.mkdirs();

            FileOutputStream fOut = new FileOutputStream(file + pathSeparator + imageType +
                    fileNameSuffix +
                    shareFileExtension);

            // PNG is lossless, so the quality argument (resource) is ignored.
            b.compress(Bitmap.CompressFormat.PNG, resource, fOut);
            fOut.close();
        } catch (IOException e) { e.printStackTrace(); return; }

        File imagePath = new File(link.this.getCacheDir(), cacheFolderName);
        // Built from the same folder and name parts as the write above, so the URI points at the
        // file just written. The authority string must match the FileProvider declared for this
        // package.
        Uri u = FileProvider.getUriForFile(this, "com.ZalveVo.beautifulimage.beautifulbackgroundwallpaper", new File(imagePath, imageType + fileNameSuffix +
                shareFileExtension));

        if(u != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);

            // Grants the receiving app read access to this one content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(u, getContentResolver().getType(u));

            intent.putExtra(Intent.EXTRA_STREAM, u);
            startActivity(Intent.createChooser(intent, chooserTitle));
        }
    }

    /**
     * Runs only after the wallpaper was set. It updates the counters and "expert", then starts
     * DetailActivity.
     */
    public void onWallpaperSet() {
        edit = sharedPreferences.edit();
        // "expert" takes the "crystal" value; "diversion" was zeroed in onCreate and so counts
        // wallpapers set this session, while "mighty" keeps counting across sessions.
        edit.putString("expert", sharedPreferences.getString("crystal", empty));
        edit.putLong("diversion", sharedPreferences.getLong("diversion", 0) + 1);
        edit.putLong("mighty", sharedPreferences.getLong("mighty", 0) + 1);
        edit.apply();
        sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        startActivity(new Intent(this, DetailActivity.class));
    }

    /**
     * Must follow a successful save, because it reads imageName. "expert" gets the same name parts
     * that saveToDownloads writes after the Downloads directory, prefixed by "preview";
     * "deviprasad" counts saves this session and "packs" counts all saves.
     */
    public void onImageSaved() {
        edit = sharedPreferences.edit();
        edit.putString("expert", sharedPreferences.getString("preview", empty) + sharedPreferences.getString("winery", empty)
                + downloadSubPath + imageName + fileNameSuffix + saveFileExtension);
        edit.putLong("deviprasad", sharedPreferences.getLong("deviprasad", 0) + 1);
        edit.putLong("packs", sharedPreferences.getLong("packs", 0) + 1);
        edit.apply();
        sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        startActivity(new Intent(this, DetailActivity.class));
    }

    protected void onDestroy() {
        // Releases ads first, then cancels a decode still running so its result is not posted to a
        // destroyed screen.
        AdManager.destroyAds(this);
        super.onDestroy();

        if (mLoader != null && mLoader.getStatus() != AsyncTask.Status.FINISHED) {
            mLoader.cancel(true);
            mLoader = null;
        }
    }

    /**
     * Supplies one thumbnail ImageView per entry of mThumbIds and, as a side effect, counts
     * getView calls to trigger scroll ads.
     */
    class ImageAdapter extends BaseAdapter {
        link activity;
        private LayoutInflater mInflater;

        ImageAdapter(link activity) {
            this.activity = activity;
            mInflater = activity.getLayoutInflater();
        }

        public int getCount() {
            return activity. mThumbIds.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Each call raises scrollPosition. The first ad fires when scrollPosition - 5 exceeds
         * regime (regime 10 gives the 16th call), and later ones when it exceeds yadunandan (8
         * gives the 9th call); the counter resets after each trigger. Layout passes also call
         * getView, not only scrolling.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            scrollPosition++;
            ImageView image;

            // Parsed again on every call; it stays null until a config is cached, and then no
            // scroll ad is triggered.
            instrument = new Gson().fromJson(sharedPreferences.getString("instrument", empty), Config.class);

            if(instrument != null) {
                if (mEnterAds == 0) {
                    if ((scrollPosition - 5) > instrument.regime) {
                        activity.showAd();
                        activity.scrollPosition = 0;
                        mEnterAds = 1;
                    }
                }
                else {
                    if (scrollPosition > instrument.yadunandan) {
                        activity.showAd();
                        activity.scrollPosition = 0;
                        mEnterAds += 1;
                    }
                }
            }

            // Reuses a recycled view when the Gallery offers one instead of inflating a new one.
            if (convertView == null) {
                image = (ImageView) mInflater.inflate(R.layout.therein, parent, false);
            } else {
                image = (ImageView) convertView;
            }

            int thumbRes = mThumbIds.get(position);
            image.setImageResource(thumbRes);
            Drawable thumbDrawable = image.getDrawable();

            // A missing drawable is only logged; the empty view is still returned.
            if (thumbDrawable != null) {
                thumbDrawable.setDither(true);
            } else {
                Log.e("thooyavan", String.format("rotor", thumbRes, position));
            }

            return image;
        }
    }

    /**
     * Same slot-4 gates as applyConfig, plus AdManager.shouldShowAd and AdManager.isAdReady.
     */
    private void showAd() {
        // Parsed afresh so that a config downloaded after creation is used.
        instrument = new Gson().fromJson(sharedPreferences.getString("instrument", empty), Config.class);

        if (instrument.aide22 == null) instrument.aide22 = "";

        ParsedConfig slot4Config = new ParsedConfig(instrument.aide22);

        if (AdManager.getWantedCount(this, slotKey4) < slot4Config.firstLimit)
        {
            if (AdManager.getShowCount(this, slotKey4) < slot4Config.secondLimit)
            {
                if (sharedPreferences.getLong("discussing", 0) < 1)
                {
                    if (sharedPreferences.getBoolean("monophonic", false) == true)
                    {
                        if (AdManager.shouldShowAd(this, slotKey4, slot4Config.interval, slot4Config.repeatCount, slot4Config.maxAdsPerDay))
                        {
                            // Only an ad that is already ready is requested; otherwise this
                            // trigger is dropped, and the caller has already reset scrollPosition.
                            if (AdManager.isAdReady(this) == true)
                            {
                                AdManager.requestAd(this, slot4Config.waitTime, slotKey4);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * The raw bytes of the full-size image are passed to the Activity's setWallpaper. onWallpaperSet()
     * runs only if that call did not throw.
     */
    private void setWallpaper(int position) {
        // Activity.setWallpaper(InputStream) decodes the stream and sets the system wallpaper; an
        // IOException skips the result and the follow-up screen.
        try {
            Resources res = link.this.getResources();
            InputStream in = res.openRawResource(mImageIds.get(position));

            link.this.setWallpaper(in);
            in.close();

            setResult(RESULT_OK);
            onWallpaperSet();
        } catch (IOException e) {
            Log.e("arnav", e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result (write storage) is checked. pendingAction is not reset, so a
        // later grant repeats the last action.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(pendingAction == 1) {
                if(saveToDownloads(mGallery.getSelectedItemPosition()))
                    onImageSaved();
            }

            if(pendingAction == 2) {
                shareImage(mGallery.getSelectedItemPosition());
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to AdManager.
        AdManager.onAdActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first stream is decoded and discarded and then closed; the copy reads a second stream
     * resolved by name. The target is public Downloads + pathSeparator + the "winery" preference +
     * downloadSubPath + imageName + fileNameSuffix + saveFileExtension. It returns false on any
     * IOException.
     */
    private boolean saveToDownloads(int position) {
        Resources res = link.this.getResources();
        InputStream in = res.openRawResource(mImageIds.get(position));
        BitmapFactory.decodeStream(in);
        imageName = res.getStringArray(R.array.statistic)[position];

        String filePath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +
                        pathSeparator +
                        sharedPreferences.getString("winery", empty);

        String abs = filePath + downloadSubPath + imageName + fileNameSuffix + saveFileExtension;

        File file = new File(abs);
        InputStream inp = getResources().openRawResource(getResources().getIdentifier(imageName, resourceType, this.getPackageName()));

        try {
            in.close();
            copyToFile(inp, file);
            // Registers the copied file so that gallery apps can find it without a media scan.
            addToMediaStore(file);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The output replaces any file that already has this name. The copy is in 1 KB chunks until
     * read returns 0 or -1.
     */
    public void copyToFile(InputStream input, File output) throws IOException {

        // Creates missing parent folders; createNewFile does nothing when the file exists, and the
        // non-append stream then truncates it.
        output.getParentFile().mkdirs();
        output.createNewFile();
        FileOutputStream out = new FileOutputStream(output, false);

        byte[] buffer = new byte[1024];
        int length = 0;
        while ((length = input.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        input.close();
        out.close();
    }

    private void addToMediaStore(File file) {
        ContentValues values = new ContentValues();
        values.put(downloadSubPath + dataColumnSuffix, file.getAbsolutePath());
        values.put(mimeColumn, imageType + "/*");
        values.put(dateColumn, Long.valueOf(System.currentTimeMillis()));
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns true when the directory exists or was created, and false only when mkdirs fails.
     */
    public static boolean ensureDirectory(String directoryPath) {
        File directory = new File(directoryPath);
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Log.e("eighth :: ", "dislike");
                return false;
            }
        }

        return true;
    }

    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // Any result code other than SUCCESS, including ones the user could resolve, counts as
        // unavailable.
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }

    /**
     * getView calls since the last scroll-ad trigger; reset in onCreate, refreshGallery and after
     * each trigger.
     */
    int scrollPosition = 0;

    /**
     * Fills preferences from an encoded raw resource; the return value is always the empty string.
     * Example of the line format: a decoded line "k": "v" splits on quotes into "", k, ": ", v, so
     * with more than 3 parts k is the key and v the value; shorter lines are skipped.
     */
    private String loadPreferencesFromRaw() {
        BufferedReader reader = null;

        try {
            // Open the raw file
            InputStream inputStream = getResources().openRawResource(R.raw.picked);
            reader = new BufferedReader(new InputStreamReader(inputStream));

            // The buffer is sized by available() and filled by one read.
            char[] input = new char[inputStream.available()];
            reader.read(input);
            reader.close();

            // Decrypt the hex data with the XOR key
            String data = new String(input);
            // The key is the hex output of encodeXor on two fixed strings, recomputed on every
            // call.
            String xorKey = encodeXor("com.ZalveVo.beautifulimage.beautifulbackgroundwallpaper" + "google", "repapllawdnuorgkcablufituaeb.egamilufituaeb.repapllawlufituaeBDH.moc");
            String decryptedData = decodeXor(data, xorKey);

            edit = sharedPreferences.edit();

            // Split the decrypted data into lines and extract key-value pairs
            String[] lines = decryptedData.split("\n");
            for (int i = 0; i < lines.length; i++) {
                String[] line = lines[i].split("\"");

                if (line.length > 3) {
                    String key = line[1];
                    String value = line[3];

                    // A key that appears twice keeps its last value; values already in the file
                    // are overwritten.
                    edit.putString(key, value);
                }
            }
            edit.apply();
            sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }

        return "";
    }

    /**
     * Turns each pair of hex digits in s into one byte and XORs it with the key character at the
     * same index; the key is doubled until it covers s.length()/2 characters. Example: s "4142"
     * with key "ab" gives 0x41^0x61 and 0x42^0x62, two 0x20 characters. An odd-length s throws at
     * the last substring.
     */
    private static String decodeXor(String s, String key)
    {
        StringBuilder sbinary = new StringBuilder();

        while (key.length() < s.length()/2) {
            key = key + key;
        }

        for (int i = 0; i < s.length(); i+=2) {
            int decCode = Integer.parseInt(s.substring(i, i + 2), 16);

            char keyChar = key.charAt(i/2);

            int xorResult = keyChar ^ decCode;
            sbinary.append(Character.toString((char)xorResult));
        }

        return sbinary.toString();
    }

    /**
     * Inverse of decodeXor: each character XOR the matching key character becomes at least two
     * lowercase hex digits. Example: s "A" with key "a" gives 0x41^0x61 = 0x20, so "20". Results
     * above 0xff give more digits, so decodeXor reverses it only when every result fits in one
     * byte.
     */
    private static String encodeXor(String s, String key)
    {
        String result = "";
        while (key.length() < s.length()) {
            key = key + key;
        }

        for (int i = 0; i < s.length(); i++) {
            int sc = Integer.valueOf(s.charAt(i));
            int kc = Integer.valueOf(key.charAt(i));

            int xorResult = sc ^ kc;
            String h = Integer.toHexString(xorResult);

            if (h.length() < 2) h = "0" + h;

            if (i==0) result = h;
            else result = result + h;
        }
        return result;
    }

    private boolean checkInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo targetNetworkInfo = cm.getActiveNetworkInfo();
        if (targetNetworkInfo != null && targetNetworkInfo.isConnected()) { //网络是否可用
            return true;
        }
        return false;
    }

    /**
     * Decodes the full-size image off the main thread and shows it in the preview, dropping the
     * result if a newer selection cancelled it.
     */
    class WallpaperLoader extends AsyncTask<Integer, Void, Bitmap> {
        BitmapFactory.Options mOptions;
        link activity;

        WallpaperLoader(link activity) {
            this.activity = activity;

            mOptions = new BitmapFactory.Options();
            mOptions.inDither = false;
            mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode asks a running BitmapFactory decode to stop early and sets mCancel,
         * and cancel(true) marks the task as cancelled.
         */
        void cancelDecode() {
            mOptions.requestCancelDecode();
            cancel(true);
        }

        /**
         * A decode that runs out of memory yields null, which onPostExecute ignores.
         */
        protected Bitmap doInBackground(Integer... params) {
            if (isCancelled()) return null;
            try {
                return BitmapFactory.decodeResource(activity.getResources(), activity.mImageIds.get(params[0]), mOptions);
            }
            catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            if (b == null) return;

            // Both flags are checked because a decode can finish just after cancelDecode was
            // called.
            if (!isCancelled() && !mOptions.mCancel) {
                // The old bitmap is recycled before the new one replaces it, to free its memory at
                // once.
                if (activity.mBitmap != null) {
                    activity.mBitmap.recycle();
                }

                final ImageView view = activity.mImageView;
                view.setImageBitmap(b);

                activity.mBitmap = b;

                Drawable drawable = view.getDrawable();
                drawable.setFilterBitmap(true);
                drawable.setDither(true);

                view.postInvalidate();

                // Clearing the field tells onItemSelected that no decode needs cancelling.
                activity.mLoader = null;
            } else {
                // A bitmap decoded for a cancelled selection is never shown, so its memory is
                // freed here.
                b.recycle();
            }
        }
    }
}
