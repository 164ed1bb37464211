/*
 * Builds one page of a launcher grid of up to sixteen app entries, four rows of four, from the
 * list passed to setApps, and handles taps, long presses and uninstall requests on them.
 * onCreateView creates the rows and cell views and stores each label back into its AppEntry. After
 * the first global layout gives the container a size, refreshIcons sizes the cells, applies masked
 * icons and starts or stops the wobble animations. Edit mode lives on the shared application
 * object, so a long press here sets a flag other code can also read. setApps must be called before
 * the view is created, since onCreateView reads its values.
 */
package com.zentelin.launcher8.launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.adview.AppLovinInterstitialAd;
import com.zentelin.launcher8.MyApplication;
import com.zentelin.launcher8.R;
import com.ironsource.mobilcore.MobileCore;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;
import java.util.Random;

public final class AppGridFragment extends Fragment  {

    /**
     * Package chosen when the context menu opened, used when an item is picked. It is static, so
     * all pages share it, and it is null when the pressed view matched no entry.
     */
    private static String selectedPackage = null;

    /**
     * Entries in row-major order: index i*4+j is row i, column j. Only the first sixteen are laid
     * out.
     */
    private ArrayList<AppEntry> apps = new ArrayList<AppEntry>();

    public static AppGridFragment newInstance() {
        return new AppGridFragment();
    }

    /**
     * When true, each cell view is registered for the context menu that offers uninstall.
     */
    private boolean deleteMode = false;

    private Random random;

    private MyApplication app;

    public LinearLayout container;
    /**
     * Only views built after this call use the new list and mode, because onCreateView reads them.
     */
    public void setApps(ArrayList<AppEntry> list, boolean delMode) {
       apps = list;
       deleteMode = delMode;
    }

    /**
     * The four wobbles differ only in pivot point, so neighbouring icons shake out of step.
     */
    public RotateAnimation wobbleTopLeft;
    public RotateAnimation wobbleTopRight;
    public RotateAnimation wobbleBottomRight;
    public RotateAnimation wobbleBottomLeft;
    /**
     * Started on every cell when edit mode is off, replacing any running wobble.
     */
    public RotateAnimation stopWobble;
    /**
     * Edit mode picks a wobble from this array at random, indexes 0 to 3.
     */
    public RotateAnimation wobbleAnimations[];
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the application class to be MyApplication, whose editMode flag drives
        // click handling and animations.
        app = (MyApplication) getActivity().getApplication();
        
        // Set up tilt animations
         wobbleAnimations = new RotateAnimation[4];
 
         // Each wobble swings between -0.9 and 0.9 degrees every 120 ms, reversing forever. Pivots
         // are fractions of the view's own size, here the top-left corner (0, 0).
         wobbleTopLeft = new RotateAnimation(-0.9f, 0.9f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
         wobbleTopLeft.setDuration(120);
         wobbleTopLeft.setRepeatCount(Animation.INFINITE);
         wobbleTopLeft.setRepeatMode(Animation.REVERSE);
         wobbleTopLeft.setFillAfter(false);
 
         // Pivot at the centre of the cell.
         wobbleTopRight = new RotateAnimation(-0.9f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
         wobbleTopRight.setDuration(120);
         wobbleTopRight.setRepeatCount(Animation.INFINITE);
         wobbleTopRight.setRepeatMode(Animation.REVERSE);
         wobbleTopRight.setFillAfter(false);
 
         // Pivot near the bottom right, 90% across and 90% down.
         wobbleBottomRight = new RotateAnimation(-0.9f, 0.9f, Animation.RELATIVE_TO_SELF, 0.9f, Animation.RELATIVE_TO_SELF, 0.9f);
         wobbleBottomRight.setDuration(120);
         wobbleBottomRight.setRepeatCount(Animation.INFINITE);
         wobbleBottomRight.setRepeatMode(Animation.REVERSE);
         wobbleBottomRight.setFillAfter(false);
 
         // Pivot near the bottom left, 20% across and 90% down.
         wobbleBottomLeft = new RotateAnimation(-0.9f, 0.9f, Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0.9f);
         wobbleBottomLeft.setDuration(120);
         wobbleBottomLeft.setRepeatCount(Animation.INFINITE);
         wobbleBottomLeft.setRepeatMode(Animation.REVERSE);
         wobbleBottomLeft.setFillAfter(false);
         
         // With no pivot given, this turns about the view's top-left corner from 0.2 to 0 degrees.
         // Fill-after keeps the cell at 0 degrees when it ends.
         stopWobble = new RotateAnimation(0.2f, 0);
         stopWobble.setDuration(100);
         stopWobble.setFillAfter(true);
 
         wobbleAnimations[0] = wobbleTopLeft;
         wobbleAnimations[1] = wobbleTopRight;
         wobbleAnimations[2] = wobbleBottomRight;
         wobbleAnimations[3] = wobbleBottomLeft;

         random = new Random();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {                
        // The container parameter hides the field, so this. is needed to reach the fragment's own
        // layout.
        this.container = new LinearLayout(container.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        final int margin = (int) getResources().getDimension(R.dimen.launcher_container_margin);
        this.container.setLayoutParams(params);
        this.container.setOrientation(LinearLayout.VERTICAL);
        // A row starts only if the list holds at least i*4 entries. With 8 entries, rows 0, 1 and
        // 2 are created and row 2 stays empty, because 8 < 8 is false.
        for (int i = 0; i < 4; i++) {
            if (apps.size() < i * 4) {
                break;
            }
            LinearLayout row = new LinearLayout(container.getContext());
            row.setTag("ll_" + i);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Only the first and last rows get the vertical margin, so the grid as a whole is
            // inset by it.
            if (i == 0) param.topMargin = margin;
            if (i == 3) param.bottomMargin = margin;
            param.leftMargin = param.rightMargin = margin;
            row.setLayoutParams(param);

            for (int j = 0; j < 4; j++) {
                // Stops at the end of the list, so the last row may be short.
                if (apps.size() <= (i * 4) + j) {
                    break;
                }

                final AppEntry entry = apps.get((i * 4) + j);

                View view = inflater.inflate(R.layout.application, container, false);
                                
                // The label is kept on the entry. refreshIcons later reaches each cell through
                // entry.label and its parents, so this must be set before that runs.
                entry.label = (TextView) view.findViewById(R.id.label);

                entry.label.setTag("app_" + i + "_" + j);
                // onCreateContextMenu matches this package tag against the entries.
                entry.label.setTag(R.string.view_package, entry.getPackageName());
                
                entry.label.setText(entry.title);
                entry.label.setHorizontallyScrolling(false);               

                entry.label.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {        
                         // An entry titled "Our Picks" opens the remote apps view, but only once
                         // remote icons have loaded; before that the tap does nothing.
                         if ("Our Picks".equals(entry.title)) {
                             if (Home.RemoteIconsLoaded) Home.showMoreApps();  
                         } else if (!app.editMode) {
                             // Outside edit mode a normal intent is launched. Intents with the
                             // custom-ad action, and launches that throw, fall through to the ad
                             // code below.
                             if (entry.intent != null && !entry.intent.getAction().equals("android.intent.action.SHOW_CUSTOM_AD")) {
                                 try {                                      
                                     startActivity(entry.intent);                    
                                     return;
                                 } catch (Exception e) {
                                     // fall back to showing an ad
                                 }
                             }
                             // The intent's "type" extra picks the ad network. A missing extra or
                             // "random" picks one of the four with equal chance.
                             String adType = null;
                             if (entry.intent != null) {
                                 adType = entry.intent.getStringExtra("type");  
                             }
                             if (adType == null || "random".equals(adType)) {
                                 String[] adTypes = {"mobilecore", "applovin", "startapp", "adcolony"};
                                 adType = adTypes[new Random().nextInt(adTypes.length)]; 
                             }
                             if (adType != null && adType.equals("startapp")) {
                                 // Load the StartApp ad
                                 final StartAppAd ad = new StartAppAd(getActivity());
                                 ad.loadAd(new AdEventListener() {
                                     @Override
                                     public void onReceiveAd(Ad ad1) {
                                         ad.show();
                                     }
 
                                     @Override
                                     public void onFailedToReceiveAd(Ad ad) {}
                                 });
                                 ad.showAd();
                             } else if (adType != null && adType.equals("applovin")) {
                                 // Requires the host activity to be Home, whose alSdk supplies the
                                 // AppLovin SDK instance.
                                 AppLovinInterstitialAd.create(((Home) getActivity()).alSdk, getActivity()).show();
                             } else if (adType != null && adType.equals("adcolony")) {
                                 new AdColonyVideoAd().show();
                             } else {
                                 // Reached for "mobilecore" and for any unrecognised type string.
                                 MobileCore.showInterstitial(getActivity(), null);
                             }
                         } else if (!entry.removable) {
                             // Non-removable apps can't be uninstalled
                             Toast.makeText(getActivity(), "Can't uninstall " + entry.title,  Toast.LENGTH_SHORT).show();
                         }
                     }
                });
                
                entry.label.setOnLongClickListener(new View.OnLongClickListener() {
                     @Override
		     public boolean onLongClick(View view) {
                         	 // A long press turns on the shared edit mode and redraws this page at
                         	 // once with delete buttons and wobble. Returning true stops a click
                         	 // from following.
                         	 app.editMode = true;
                             refreshIcons();                         
                        	 return true;                                
                     }
                });
                
                if (deleteMode) {
                    // The context menu is offered only on pages built in delete mode.
                    registerForContextMenu(view);
                }
                
                // Each cell gets a delete button. Non-removable entries get no image, so their
                // button shows nothing even when made visible.
                deleteButton = new ImageView(container.getContext());
                if (entry.removable) {
                         deleteButton.setImageDrawable(getResources().getDrawable(R.drawable.deleteicon));
                }
                deleteButton.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View p1)
					    {
							// Asks the system to uninstall the entry's package with ACTION_DELETE.
							// Entries without an intent ignore the tap.
							if (entry.intent != null) {
								Uri packageUri = Uri.parse("package:" + entry.getPackageName());
								Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
								startActivity(intent);
							}
						}
				});

                // Each cell is a RelativeLayout whose child 0 wraps the label and child 1 is the
                // delete button. refreshIcons relies on exactly this order and nesting.
                RelativeLayout relLayout = new RelativeLayout(container.getContext());
                relLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                LinearLayout appLayout = new LinearLayout(container.getContext());
                appLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                appLayout.addView(entry.label);

                relLayout.addView(appLayout);
                relLayout.addView(deleteButton);

                row.addView(relLayout);                
                // Delete buttons start hidden; refreshIcons shows them in edit mode.
                deleteButton.setVisibility(View.GONE);
            }
            this.container.addView(row);
        }
        // The container has no size until it is laid out, so icon sizing waits for the first
        // global layout and then unregisters itself so it runs only once.
        ViewTreeObserver obs = this.container.getViewTreeObserver();
        if (obs.isAlive()) {
            obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {                                                
                        try {
                            // Exceptions are swallowed so that a failed refresh still lets the
                            // listener be removed.
                            refreshIcons();
                        } catch (Exception e) {}                       
                        AppGridFragment.this.container.getViewTreeObserver().removeGlobalOnLayoutListener(this);                        
                    }
                });
            }
        return this.container;
    }

    /**
     * Sizes each cell from the container's current size, applies masked icons and sets the
     * animation for the current edit mode. Before layout the width and height are zero, and only
     * the animation settings are touched.
     */
    public void refreshIcons() {
        if (app != null) {
            if (app.editMode) {
                wobbleTopLeft.setRepeatCount(Animation.INFINITE);
                wobbleTopRight.setRepeatCount(Animation.INFINITE);
                wobbleBottomRight.setRepeatCount(Animation.INFINITE);
                wobbleBottomLeft.setRepeatCount(Animation.INFINITE);
                wobbleTopLeft.setDuration(120);
                wobbleTopRight.setDuration(120);
                wobbleBottomRight.setDuration(120);
                wobbleBottomLeft.setDuration(120);
            }
        }
        int margin = (int) getResources().getDimension(R.dimen.launcher_container_margin);

        // Usable area inside the margins, split into a 4x4 grid.
        int mx = container.getWidth() - margin * 2;
        int my = container.getHeight() - margin * 2;
        if (mx > 0 && my > 0) {
            // The icon is capped by the dimension resource and by 90% of a cell's width and 70% of
            // its height. For example, a 400x600 area gives 100x150 cells, so w=90 and h=105, and
            // the icon is the smaller of 90 and the resource.
            int w = (int) (0.90 * (mx / 4));
            int h = (int) (0.70 * (my / 4));
            int iconSize = (int) Math.min(getResources().getDimension(R.dimen.launcher_app_icon_width), Math.min(w, h));

            // If the mask is not already the icon size, it is scaled and the unscaled bitmap is
            // recycled, so prepareIcon always gets a square mask of iconSize.
            Bitmap iconMask = BitmapFactory.decodeResource(getResources(), R.drawable.icon_mask);
            if (iconSize != iconMask.getWidth() || iconSize != iconMask.getHeight()) {
                Bitmap tmp = Bitmap.createScaledBitmap(iconMask, iconSize, iconSize, true);
                iconMask.recycle();
                iconMask = tmp;
            }
                    
            for (int i = 0; i < apps.size(); i++) {
                AppEntry entry = apps.get(i);

		    // In edit mode each cell's delete button (child 1) is shown and shifted right by 70%
		    // of the margin, for example 14 pixels for a margin of 20.
		    if (app.editMode) {
                for (int j = 0; j < container.getChildCount(); j++) {
							
					LinearLayout ll = (LinearLayout)container.getChildAt(j);
					for (int k = 0; k < ll.getChildCount(); k++) {
							
						RelativeLayout relLayout = (RelativeLayout) ll.getChildAt(k);                                   
						relLayout.getChildAt(1).setVisibility(View.VISIBLE);

                        ImageView imgView = (ImageView) relLayout.getChildAt(1);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgView.getLayoutParams();

                        int v = (int)(margin * 0.7);
                        layoutParams.leftMargin = v;
                        imgView.setLayoutParams(layoutParams);
					}
				}
		    } 

                entry.prepareIcon(getActivity(), iconSize, iconSize, iconMask);
                // Each label fills exactly one cell, a quarter of the usable width and height.
                entry.label.setLayoutParams(new LinearLayout.LayoutParams(mx / 4, my / 4));
                entry.label.setCompoundDrawables(null, entry.icon, null, null);
                if (app.editMode) {
                    // The label's grandparent is the cell's RelativeLayout, so the whole cell
                    // wobbles, delete button included. Each cell picks one of the four pivots at
                    // random.
                    RelativeLayout relLayout = (RelativeLayout) ((LinearLayout) entry.label.getParent()).getParent();
                    
                    relLayout.startAnimation(wobbleAnimations[random.nextInt(4)]);

                } else {                 	    
                 	    ((RelativeLayout) ((LinearLayout) entry.label.getParent()).getParent()).startAnimation(stopWobble);
      	        }
                entry.label.invalidate();  
            }
            
        }       
    }
    /**
     * Holds the button of the cell built most recently. Each click listener uses its own captured
     * entry, not this field.
     */
    private ImageView deleteButton;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Application");
        // The item takes the pressed view's id. onContextItemSelected ignores which item was
        // chosen and uninstalls selectedPackage.
        menu.add(0, v.getId(), 0, "Uninstall");
        // If no entry's package equals the view's package tag, selectedPackage is cleared and no
        // uninstall starts.
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).getPackageName().equals(v.getTag(R.string.view_package))) {
            	selectedPackage = apps.get(i).getPackageName();
                return;
            }
        }
        selectedPackage = null;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	// Opens the system uninstall screen for the package recorded when the menu opened.
    	if (selectedPackage != null) {    	 
    	 	Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", selectedPackage,null));
    	 	startActivity(intent);
    	}
    	return true;
    }
}
