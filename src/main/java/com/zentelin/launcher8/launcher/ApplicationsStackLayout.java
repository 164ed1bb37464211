/*
 * Shows a row of favourite app icons inside a view of fixed size and launches an app when its icon
 * is tapped. setFavorites stores the list and asks for layout. Each onLayout removes all children
 * and builds one text view per entry, with its icon masked to the fav_icon_size dimension, placed
 * side by side 5% down from the top. The list must be set before the first layout pass, because
 * layoutItems reads its size.
 */
package com.zentelin.launcher8.launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentelin.launcher8.R;

import java.util.List;

public class ApplicationsStackLayout extends ViewGroup implements View.OnClickListener {

    /**
     * Side of the square icon, read from fav_icon_size. The mask is scaled to this size.
     */
    private int iconSize;
    private LayoutInflater inflater;
    private List<AppEntry> favorites;

    public ApplicationsStackLayout(Context context) {
        super(context);
        init();
    }

    public ApplicationsStackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        iconSize = (int) getResources().getDimension(R.dimen.fav_icon_size);
        inflater = LayoutInflater.from(getContext());
        // A ViewGroup skips onDraw by default; this turns drawing back on.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthMode  = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize  = MeasureSpec.getSize(widthMeasureSpec);        
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only exact sizes are accepted, since children are placed using getWidth and getHeight.
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "ApplicationsStackLayout can only be used with measure spec mode=EXACTLY");
        }
        setMeasuredDimension(widthSize, heightSize);        
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Everything is rebuilt on each layout pass, so views and icons are created again each
        // time.
        removeAllViews();                               
        // The row starts 5% down, so a view 200 pixels tall places items at y=10.
        int top = (int) (0.05 * getHeight());          
        layoutItems(favorites, 0, top);
    }

    private void layoutItems(List<AppEntry> favorites, int l, int t) {
        Bitmap iconMask = BitmapFactory.decodeResource(getResources(), R.drawable.icon_mask);
        if (iconSize != iconMask.getWidth() || iconSize != iconMask.getHeight()) {
            Bitmap tmp = Bitmap.createScaledBitmap(iconMask, iconSize, iconSize, true);
            iconMask.recycle();
            iconMask = tmp;
        }
        final int count = favorites.size();
        for (int i = 0; i < count; i++) {
            AppEntry app = favorites.get(i);
            app.prepareIcon(getContext(), iconSize, iconSize, iconMask);
            View view = createItemView(inflater, this, app);
            LayoutParams params = view.getLayoutParams();
            // The item's MATCH_PARENT height is the height left below the row's top.
            view.measure(MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight() - t, MeasureSpec.EXACTLY));
            int w  = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            // Only the first item sets the left offset, because l is nonzero afterwards. For a
            // width of 480, items are 108 wide, so l=(480-432)/2=24, and later items follow at
            // 132, 240 and 348.
            if (l == 0) {
                // center a row of four items horizontally
                l = Math.max(0, (getWidth() - w * 4) / 2);
            } 
            // addViewInLayout adds the child without asking for another layout. This matters here
            // because onLayout removes and re-adds every view.
            addViewInLayout(view, -1, params);
            view.layout(l, t, l + w, t + h);            
            l += w;
        }
    }

    private View createItemView(LayoutInflater inflater, ViewGroup parent, AppEntry item) {
        TextView textView = (TextView) inflater.inflate(R.layout.application, parent, false);
        textView.setCompoundDrawables(null, item.icon, null, null);
        textView.setText(item.title);
        // The intent is carried on the view's tag for onClick to launch. A null intent makes the
        // item do nothing.
        textView.setTag(item.intent);
        textView.setOnClickListener(this);
        LayoutParams params = textView.getLayoutParams();
        // Width is 90% of a quarter of the parent's width, so four items fit with room left over
        // for centring.
        params.width = (int) (0.90 * (parent.getWidth() / 4));
        params.height = LayoutParams.MATCH_PARENT;
        textView.setLayoutParams(params);
        return textView;
    }

    public void setFavorites(List<AppEntry> list) {
        this.favorites = list;
        // The favourites take effect on the next layout pass, which builds their views.
        requestLayout();        
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null) {            
            getContext().startActivity((Intent) view.getTag());        
        }
    }
    
}
