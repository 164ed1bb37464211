/*
 * Holds one tile's data and turns a raw icon into a masked bitmap of the tile's size. The intent
 * is either passed in whole or built from a component as a launcher intent, and getPackageName
 * reads the package back from that component. prepareIcon replaces the icon field in place, so it
 * runs after the icon is set and before the tile draws.
 */
package com.zentelin.launcher8.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * One tile: its title, the intent it starts and its icon, cut to the launcher's icon mask.
 */
public class AppEntry {

    public CharSequence title;
    public Intent intent;
    public Drawable icon;
    public TextView label;
    public boolean removable;
    public boolean used;
    public int type;

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * setFlags replaces any earlier flags, unlike addFlags, so launchFlags is the whole flag set.
     */
    public void setIntent(ComponentName className, int launchFlags) {
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(className);
        intent.setFlags(launchFlags);
    }

    public String getPackageName() {
        // An intent built from an action alone has no component, so such an entry reports an empty
        // package name.
        if (intent == null || intent.getComponent() == null) {
            return "";
        }
        return intent.getComponent().getPackageName();
    }

    public void prepareIcon(Context context, int width, int height, Bitmap mask) {
        if (icon == null) {
            return;
        }
        // The icon is stretched to width by height, but the mask is drawn unscaled from the
        // corner, so the two line up only when the mask is that size too.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        // Keep the icon's pixels only where the mask is opaque.
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        icon = new BitmapDrawable(context.getResources(), bitmap);
        icon.setBounds(0, 0, width, height);
    }
}
