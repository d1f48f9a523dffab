package android.app.wallpaper;

/** Robolectric 4.18.1 on SDK 35 loads this SDK 36 class when WallpaperManager is touched; empty is enough. */
public class WallpaperDescription {
}
