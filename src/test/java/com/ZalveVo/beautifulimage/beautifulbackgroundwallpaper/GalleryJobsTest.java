/*
 * Checks the gallery screen's jobs: starting up, setting the selected wallpaper, saving it, and
 * sharing it. Saving goes through the MediaStore, or before Android 10 to a file in Downloads.
 * Each test finds the selected wallpaper from the gallery's position in the "statistic" array and
 * reads that drawable's raw bytes. It compares those bytes with what the app set, wrote or shared,
 * then checks the counters in the preferences and the text of the result screen.
 */
package com.ZalveVo.beautifulimage.beautifulbackgroundwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

public class GalleryJobsTest extends AppTest {

    String selectedName(link activity) {
        Gallery gallery = activity.findViewById(R.id.misty);
        // The selected position indexes the "statistic" names, and the start test checks that the
        // gallery has exactly as many items as that array.
        return app.getResources().getStringArray(R.array.statistic)[gallery.getSelectedItemPosition()];
    }

    byte[] selectedWallpaper(link activity) throws IOException {
        // The name is resolved as a drawable of this package, and the raw resource gives the
        // encoded file, not a decoded bitmap.
        int id = app.getResources().getIdentifier(selectedName(activity), "drawable", app.getPackageName());
        try (InputStream in = app.getResources().openRawResource(id)) {
            return in.readAllBytes();
        }
    }

    /** Same size and colour; a JPEG written again may differ by a shade. */
    void assertShows(byte[] wallpaper, Bitmap shown) {
        Bitmap expected = BitmapFactory.decodeByteArray(wallpaper, 0, wallpaper.length);
        assertEquals(expected.getWidth(), shown.getWidth());
        assertEquals(expected.getHeight(), shown.getHeight());
        // Only the centre pixel is compared, so any bitmap of the right size and centre colour
        // passes.
        int a = expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2), b = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Shifts 0, 8 and 16 pick out the blue, green and red bytes of an ARGB pixel, leaving out
        // alpha. For example, centres 0x00FF8040 and 0x00FE8142 pass, because each channel differs
        // by at most 2.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals((a >> shift) & 0xff, (b >> shift) & 0xff, 2);
        }
    }

    @Test
    public void startShowsEveryWallpaperPreviewsTheSelectedOneAndCachesTheDefaults() throws IOException {
        link activity = launch();

        Gallery gallery = activity.findViewById(R.id.misty);
        assertEquals(app.getResources().getStringArray(R.array.statistic).length, gallery.getCount());
        ImageView preview = activity.findViewById(R.id.windsor);
        assertShows(selectedWallpaper(activity), ((BitmapDrawable) preview.getDrawable()).getBitmap());
        // The "xxxx" preference holds the config version in use, which after a first launch is the
        // built-in one from "endorsed".
        assertEquals(Long.parseLong(setting("endorsed")), prefs.getLong("xxxx", 0));
        assertEquals(Long.parseLong(setting("survival")), cached().beam);
    }

    @Test
    public void setWallpaperSetsTheSelectedOneCountsAndShowsTheResult() throws IOException {
        link activity = launch();
        activity.findViewById(R.id.offended).performClick();

        assertShows(selectedWallpaper(activity), shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(1, prefs.getLong("diversion", 0));
        assertEquals(1, prefs.getLong("mighty", 0));
        TextView result = next(activity).findViewById(R.id.virtue);
        assertEquals(setting("crystal"), result.getText().toString());
    }

    @Test
    public void saveWritesThroughTheMediaStoreUnderDownloads() throws IOException {
        link activity = launch();
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The resolver gives the first insert the id 1.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external_primary"), 1), written);

        // Registering the stream first lets the test capture the bytes the app writes to the row
        // it inserts.
        activity.findViewById(R.id.young).performClick();

        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        // Only the first insert is read. Its display name begins with the wallpaper's name and
        // ends the result screen's message.
        String name = inserts.get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        assertEquals(Environment.DIRECTORY_DOWNLOADS + File.separator + app.getString(R.string.height),
                inserts.get(0).getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertTrue(name.startsWith(selectedName(activity)));
        assertShows(selectedWallpaper(activity), BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size()));
        assertEquals(1, prefs.getLong("deviprasad", 0));
        assertEquals(1, prefs.getLong("packs", 0));
        TextView result = next(activity).findViewById(R.id.virtue);
        assertTrue(result.getText().toString().endsWith(name));
    }

    @Test
    public void saveBeforeAndroid10AsksForStorageThenReplacesTheFileAndRegistersIt() throws IOException {
        link activity = launch();
        int sdk = Build.VERSION.SDK_INT;
        // Faking SDK 28 sends the save down the pre-Android 10 path, which asks for storage
        // permission before it inserts anything.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            activity.findViewById(R.id.young).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
            assertEquals(0, shadowOf(app.getContentResolver()).getInsertStatements().size());

            shadowOf(app).grantPermissions(request.requestedPermissions);
            // The grant is delivered through onRequestPermissionsResult with the request code and
            // permissions the app asked for.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
            activity.findViewById(R.id.young).performClick();
            // Android 5 grants storage at install.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
            activity.findViewById(R.id.young).performClick();
        } finally {
            // SDK_INT is a static field, so it is restored in finally even when an assert fails;
            // otherwise the faked level would stay for everything that runs afterwards in the
            // process.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // Three saves are counted in "packs" in all, and the second and third inserts both target
        // the images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(1).getUri());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(2).getUri());
        File saved = new File(inserts.get(1).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(saved.getPath().startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()));
        // Unlike the MediaStore path, this file holds the wallpaper's raw bytes exactly, so
        // assertArrayEquals is used instead of assertShows.
        assertArrayEquals(selectedWallpaper(activity), Files.readAllBytes(saved.toPath()));
        assertEquals(3, prefs.getLong("packs", 0));
    }

    @Test
    public void shareSendsAReadablePngFromTheCacheThroughTheFileProvider() throws IOException {
        link activity = launch();
        activity.findViewById(R.id.argentina).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a content URI whose authority is the package name, and the receiving app
        // can read it through the granted read flag.
        assertEquals("content", stream.getScheme());
        assertEquals(app.getPackageName(), stream.getAuthority());
        assertEquals("image/png", send.getType());
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            byte[] png = in.readAllBytes();
            // These four bytes open the PNG file signature, so the shared file is a PNG.
            assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png, 4));
        }
        // The shared image comes from the cache, and the "bryan" folder inside the app's cache
        // directory must exist as a directory.
        assertTrue(new File(app.getCacheDir(), setting("bryan")).isDirectory());
    }
}
