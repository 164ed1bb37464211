package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its method
 * signatures, so WallpaperManager can't be used on SDK 35 unless the name resolves.
 */
public final class WallpaperDescription {
}
