/*
 * Draws a wrapped wallpaper at its intrinsic size inside this drawable's bounds and clips whatever
 * overhangs. Alpha and color filter pass straight through to the wrapped drawable.
 */
package com.zentelin.launcher8.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Window background showing the wallpaper at its own size from the top-left corner, clipped to
 * the window rather than stretched.
 */
public class WallpaperDrawable extends Drawable {

    private final Drawable wallpaper;

    public WallpaperDrawable(Drawable wallpaper) {
        this.wallpaper = wallpaper;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = wallpaper.getIntrinsicWidth();
        int height = wallpaper.getIntrinsicHeight();
        // A drawable with no intrinsic size, such as a color, reports -1 and then fills the bounds
        // on that axis. A 40 by 60 bitmap in a 1080 by 1920 window covers only the top-left 40 by
        // 60.
        if (width <= 0) {
            width = bounds.width();
        }
        if (height <= 0) {
            height = bounds.height();
        }
        // save and restore keep the clip from carrying over to whatever draws on the canvas next.
        canvas.save();
        canvas.clipRect(bounds);
        wallpaper.setBounds(bounds.left, bounds.top, bounds.left + width, bounds.top + height);
        wallpaper.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        wallpaper.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        wallpaper.setColorFilter(colorFilter);
    }

    /** Translucent: a wallpaper smaller than the window leaves part of it uncovered. */
    @SuppressWarnings("deprecation")
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
