/*
 * Runs the home-screen activity: it loads every launcher activity, fills a dock of four fixed
 * shortcuts and a ViewPager of icon grids, and keeps these in step with package broadcasts.
 * Startup order matters because the code shares static state. loadApps fills the static appList
 * first. setupFavorites, createPrimaryApps and createSecondaryApps then claim entries through
 * findIntent, which sets their used flag. populatePages runs last and places only the entries
 * still unclaimed on pages of 16. Lifecycle callbacks also handle the wallpaper or camera
 * background, a custom status bar, ad SDK setup and a remotely loaded "Our Picks" overlay. That
 * overlay is built and torn down by static methods that go through the static instance field.
 */
package com.zentelin.launcher8.launcher;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.flurry.android.FlurryAgent;
import com.zentelin.launcher8.MyApplication;
import com.zentelin.launcher8.R;
import com.zentelin.launcher8.SettingsActivity;
import com.zentelin.launcher8.util.BitmapScaler;
import com.zentelin.launcher8.util.StatusBarHelper;
import com.zentelin.launcher8.util.WallpaperDrawable;
import com.zentelin.launcher8.lock.IphoneLockscreenActivity;
import com.zentelin.launcher8.lock.MainService;
import com.ironsource.mobilcore.MobileCore;
import com.jirbo.adcolony.AdColony;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.splash.SplashConfig;
import com.startapp.android.publish.splash.SplashHideListener;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public 
class Home extends FragmentActivity {
	
	private 		ViewPager pager;
	private 		PageIndicator pageIndicator;
	private			HomePagerAdapter pagerAdapter;
	/**
	 * Set in onCreate and read by static code and inner classes to reach shared settings, the
	 * keyguard lock, editMode and lockscreenPending.
	 */
	public 			static MyApplication app;
	/**
	 * Static, so it outlives any single activity instance; loadApps(true) reuses it when a
	 * recreated activity starts, and findIntent marks its entries used.
	 */
	private 		static ArrayList<AppEntry> appList; 
	/**
	 * Reused and cleared by setupFavorites rather than replaced, so the layout that received it
	 * through setFavorites keeps seeing the same list.
	 */
	private 		static LinkedList<AppEntry> favorites; 
	private 		ApplicationsStackLayout favoritesLayout; 
	/**
	 * Screen size in pixels, filled at the end of onCreate; showMoreApps uses the minimum height
	 * and the 600-pixel width threshold from these values.
	 */
	public static 	int Swidth; 
	public static 	int Sheight;
	/**
	 * True while the "Our Picks" overlay is on screen; dispatchKeyEvent checks it so that Back
	 * closes the overlay before doing anything else.
	 */
	public static 	boolean MoreAppsActive;
	/**
	 * Set by the loader thread only after every remote icon was read, so onResume keeps retrying
	 * until one full load succeeds.
	 */
	public static 	boolean RemoteIconsLoaded;
	/**
	 * Lets the static showMoreApps and hideMoreApps reach views, resources and the UI thread;
	 * assigned in onCreate.
	 */
	public static 	FragmentActivity instance; 
	private StatusBarHelper statusBarHelper;
	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	private final BroadcastReceiver packageReceiver = new AppsChangedReceiver();
	
	/**
	 * Static, so a recreated activity skips reapplying a wallpaper whose setting has not changed;
	 * onRestoreInstanceState nulls it so the restored window gets its background again.
	 */
	private static String lastWallpaperSetting;
	
	// ads
	
	public AppLovinSdk alSdk;
	
	// camera background
	private Camera cam;
	private FrameLayout camerafrm;
	private CameraPreview camPreview;
	/**
	 * Set only by the wallpaper branch in onResume; the camera preview is opened only while it is
	 * true.
	 */
	private boolean isTransparent;
	
	// Remote content

	JSONObject remoteconfig = null;
	/**
	 * Parallel arrays filled by the loader thread; index i of each describes the same remote item,
	 * and all three arrays have the length of the remote "icons" array.
	 */
	private static String[] iconTitles; 
	private static String[] iconIntentURLs;
	static LinearLayout MoreAppsContainer;
	private static Drawable[] iconDrawables ;

	

	
    /** Called when the activity is first created. */
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// The application object must be cached before anything below reads its settings or
    	// keyguard lock.
    	app = (MyApplication) getApplication();
		SharedPreferences preferences = this.getSharedPreferences("gogonea", MODE_PRIVATE);
		boolean lockenabled = preferences.getBoolean(getString(R.string.preferences_lock_enabled_key), true);

		// The lock-enabled preference defaults to true, so a fresh install disables the system
		// keyguard and starts MainService.
		if (lockenabled) {
			app.getKeyguardLock().disableKeyguard();
			Intent mainservice = new Intent(this, MainService.class);
			startService(mainservice);
			}

		
        // Typed keys that no view handles start a local search.
        setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
        setContentView(R.layout.home);
        
        // Register for wallpaper changes and apps being installed/removed.
        registerReceivers();
        
        // Passing true keeps an appList that is already loaded, so recreating the activity does
        // not query the package manager again.
        loadApps(true);

        
        favoritesLayout = (ApplicationsStackLayout) findViewById(R.id.faves_and_recents);
        // Must come after loadApps, because findIntent searches appList and would find nothing in
        // an empty list.
        setupFavorites();

        pager = (ViewPager) findViewById(R.id.all_apps);

        // The constructor makes the adapter the pager's adapter and page-change listener, so the
        // pager has to be found before this line.
        pagerAdapter = new HomePagerAdapter(this, pager, pageIndicator);

        // Builds every page; the fixed pages claim their apps before the leftover pages are
        // filled.
        populatePages();
        
        pageIndicator=(CirclePageIndicator)findViewById(R.id.indicator);
        pageIndicator.setViewPager(pager);
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// In edit mode the newly shown page redraws its icons, but only when its fragment
				// is attached, since a detached fragment has no views to refresh.
				if (app.editMode) {
					if (pagerAdapter.fragments.get(position).isAdded()){
						((AppGridFragment) pagerAdapter.fragments.get(position)).refreshIcons();
					}
				}
				
			}
        	
        });

        // Kept so onResume and onPause can start and stop the custom status bar.
        statusBarHelper = new StatusBarHelper(this);
        
		// Start StartApp initialization
        
        StartAppAd.init(this, app.getSettings().getString("sa_dev_id"), app.getSettings().getString("sa_app_id"));
        
        MobileCore.init(this, app.getSettings().getString("mobilecore_key", "MOBILECORE_KEY"), MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);
        
        // Start AppLovin

        String appLovinSdkKey = app.getSettings().getString("applovin_id");
        
        // Register App with SDK
        
        alSdk = AppLovinSdk.getInstance( appLovinSdkKey, new AppLovinSdkSettings(), this );
        
        // Configure AdColony with the app version
        
        String version = "1.0";
        
        // If the own package cannot be found, the version stays "1.0" rather than aborting
        // startup.
        try {
        PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
         version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
        	
        }
        // AdColony receives the app version and store as one comma-separated "key:value" string,
        // for example "version:1.0,store:google".
        AdColony.configure(this, "version:"+version+",store:" + "google", app.getSettings().getString("adcolony_app_id"), app.getSettings().getString("adcolony_zone_id"));
 
        
			//************************************************* init StartApp splash ****************************
			StartAppAd.showSplash(
					this, 
					savedInstanceState, 
			        new SplashConfig()
			      	.setTheme(SplashConfig.Theme.OCEAN)
			      	.setAppName(app.getSettings().getString("title", ".."))
			        .setLogo(R.drawable.ic_launcher)
			        .setOrientation(SplashConfig.Orientation.PORTRAIT),
			        new AdPreferences(),
			        new SplashHideListener() {
			        	
			        	@Override 
			        	public void splashHidden(){
			        		// Show a random interstitial or one of the own ad screens
			        		
			        		Random r = new Random();
			        		// nextInt(99) yields 0 to 98, so the branches split 99 values: 33
			        		// multiples of three show the interstitial, 31 other values below 47
			        		// open SpaceAd, and the remaining 35 open BaseballAd.
			        		int i = r.nextInt(99);
			        		Log.d("random", "i="+i);
			        		if (i%3==0) {
			    				MobileCore.showInterstitial(Home.this, null);
			        		}
			        		else {
			        			
			        			if (i<47) {
			        				Intent space = new Intent(getApplicationContext(), SpaceAd.class);
			        	        	startActivity(space);
			        			}
			        			else {
			        				Intent baseball = new Intent(getApplicationContext(), BaseballAd.class);
			        	        	startActivity(baseball);
			        			}
			        			
			        		}
			        		}
			        
			        });
			

			// Holds the camera preview that onResume adds when the transparent wallpaper is
			// chosen.
			camerafrm = (FrameLayout) findViewById(R.id.camSurface);
			// Set after the splash setup and before any static overlay method can run.
			instance = this;
			RemoteIconsLoaded = false;
			MoreAppsActive = false;
			
			// Get screen width and height
			
			Display display = getWindowManager().getDefaultDisplay(); 
	        // Display.getSize exists from API 13; older devices fall back to the deprecated
	        // getWidth and getHeight, which give the same pixel size.
	        if (Build.VERSION.SDK_INT >= 13){
	        Point size = new Point();
	        display.getSize(size);
	        Swidth = size.x;
	        Sheight = size.y;
	        }
	        else
	        {
	        Swidth = display.getWidth();  // deprecated
	        Sheight = display.getHeight();

	        }
    }
	
	/**
	 * Returns null when the camera cannot be opened, because any exception is swallowed; callers
	 * must check for null. The 90-degree rotation matches the portrait layout.
	 */
	public static Camera openCamera() {
	    Camera c = null;
	    try {
	        c = Camera.open(); // attempt to get a Camera instance
	        c.setDisplayOrientation(90);
	    }
	    catch (Exception e) { 
	    	
	    }
	    return c; 
	}

	
	@Override
	protected void onStart() {
	    super.onStart();
	    // The Flurry session is paired with onEndSession in onStop, so each visible period is
	    // counted once.
	    FlurryAgent.onStartSession(this, app.getSettings().getString("flurry_key", "FLURRY_API_KEY"));
   
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}
    

    @Override
        protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A MAIN intent arrives when Home is pressed while the launcher is already running;
        // closing the panels dismisses an open options menu.
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            getWindow().closeAllPanels();
        }
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	// The icons live in the static appList and outlive this activity; clearing each drawable's
    	// callback drops its reference to this activity's views.
    	int numApps = appList.size();
    	for (int i = 0; i < numApps; i++) {
    		appList.get(i).icon.setCallback(null);
    	}
    	
    	// Both receivers were registered in onCreate, so they are unregistered here in pairs.
    	unregisterReceiver(wallpaperReceiver);
    	unregisterReceiver(packageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
      
        
        // Returns at once when the icons have already been loaded; otherwise it starts a new
        // background download each time the activity resumes.
        loadRemoteIcons();
        
        // Brings up the custom lock screen; CLEAR_TOP reuses an existing instance instead of
        // stacking a new one.
        if (app.lockscreenPending) {
        	startActivity(new Intent(this, IphoneLockscreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        
        SharedPreferences preferences = this.getSharedPreferences("gogonea", MODE_PRIVATE);
        // Restores the page saved by onPause, starting on page 0 the first time.
        pager.setCurrentItem(preferences.getInt("currentPage", 0));

        boolean showStatusBar = preferences.getBoolean(
                        getString(R.string.preferences_launch_status_bar_enabled_key), true);
           
        // When the custom bar is shown, the window goes fullscreen to hide the system status bar,
        // and StatusBarHelper draws its own bar inside status_bar_ct; turning the setting off
        // restores the system bar.
        if (showStatusBar) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                statusBarHelper.prepare();
                statusBarHelper.start();
                statusBarHelper.refresh();
                findViewById(R.id.status_bar_ct).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.status_bar_ct).setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            
            
            // Set the wallpaper when the setting differs from the last one applied.
        	String wallpaperSetting = preferences.getString(
                    getString(R.string.preferences_launch_wallpaper_key),
                    getString(R.string.preferences_launch_wallpaper_default));
        	
        	// The wallpaper is reapplied only when the setting differs from the last one applied,
        	// which avoids decoding the asset again on every resume.
        	if (lastWallpaperSetting == null || !lastWallpaperSetting.equals(wallpaperSetting)) {
	            // "custom" uses the system wallpaper; when there is none, the system wallpaper is
	            // cleared and the built-in main_bg is shown.
	            if (wallpaperSetting.equals("custom")) {
	            	isTransparent = false;
	                Drawable drawable = peekWallpaper();
	                if (drawable == null) {
	                    try {
	                        clearWallpaper();
	                    } catch (IOException e) {
	                        Log.e("Home", "Failed to clear wallpaper " + e);
	                    }
	                    getWindow().setBackgroundDrawableResource(R.drawable.main_bg);
	                } else {
	                    getWindow().setBackgroundDrawable(new WallpaperDrawable(drawable));
	                }
	            } else if (wallpaperSetting.equals("transparent")) {
        	      // "transparent" sets no window background; the camera preview added at the end
        	      // of onResume shows through instead.
        	      isTransparent = true;
	          	 
	            } else {
	            	// Any other value names a file under the assets folder "wallpapers/".
	            	isTransparent = false;
	                try {
	                	
	                	 // Get actual screen resolution
	                    Display display = getWindowManager().getDefaultDisplay(); 
	                    int screenWidth = display.getWidth();

	                    int screenHeight = display.getHeight(); 
	                    
	                	Bitmap bitmap = null;
	                	// For a 720x1280 screen, maxDim is 1280 and the pixel budget passed below
	                	// is 921600.
	                	int maxDim = Math.max(screenWidth, screenHeight);
	                	
	                	InputStream wallpaperStream = this.getAssets().open(
	                                "wallpapers/" + wallpaperSetting);
	                	bitmap = BitmapScaler.decodeScaled(maxDim, screenHeight * screenWidth, wallpaperStream, null);
	                	getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
	                } catch (Exception e) {
	                    // A missing asset or a failed decode leaves the built-in background rather
	                    // than a blank window.
	                    getWindow().setBackgroundDrawableResource(R.drawable.main_bg);
	                }
	            }
	            // Records the applied setting only inside the changed branch, so a failure above
	            // is not retried until the setting changes.
	            lastWallpaperSetting = wallpaperSetting;
	        }
        	

			
			AdColony.resume(this);
			
			
		    // onPause releases the camera, so each resume in transparent mode opens it again and
		    // adds a fresh preview view.
		    if (cam==null && isTransparent)
			{
		    	cam = openCamera();
		    	camPreview = new CameraPreview(this, cam);
		    	camerafrm.addView(camPreview);
			}
        
         
    }
    
    @Override
    protected void onPause() {
            super.onPause();

    			// Store current page in prefs
    	        SharedPreferences preferences = this.getSharedPreferences("gogonea", MODE_PRIVATE);
    	        // commit writes synchronously, so the page index is stored before the activity may
    	        // be killed.
    	        preferences.edit().putInt("currentPage", pager.getCurrentItem()).commit();
            
            if (statusBarHelper != null) {
                    statusBarHelper.stop();
            }
            
            AdColony.pause();
            
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE); 
			boolean isScreenOn = pm.isScreenOn();

			// When the screen turns off, wobbling edit mode is ended so it is not still running
			// when the user returns.
			if (!isScreenOn) {
				stopPageAnimations();
			  }

			
			// The camera is exclusive across the system, so it is stopped, released and nulled on
			// every pause; the null lets onResume reopen it.
			if ( cam != null)
				{
				cam.stopPreview();
				cam.release();        // release the camera for other applications    
				cam=null;
				
				if (camPreview!=null)
					camerafrm.removeView((camPreview));
				
				}
        
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
            super.onRestoreInstanceState(savedInstanceState);
            // Forces onResume to apply the wallpaper to the restored window even though the static
            // setting did not change.
            lastWallpaperSetting = null;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
    }
    
    

    private void registerReceivers() {
            IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
            registerReceiver(wallpaperReceiver, wallpaperFilter);
            

            IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            // Package broadcasts carry a package: URI, so the filter must accept that data scheme
            // or it would never match them.
            packageFilter.addDataScheme("package");
            registerReceiver(packageReceiver, packageFilter);
           
            
    }

	/**
	 * Rebuilds the dock on each call: phone, mail, browser and music entries, then marks several
	 * apps as used so they stay off the grid pages.
	 */
	private void setupFavorites() {
		if (favorites == null) {
			favorites = new LinkedList<AppEntry>();
		}
		else {
			favorites.clear();
		}
		favoritesLayout.setFavorites(favorites);

		AppEntry appEntry = new AppEntry();
		appEntry.title = getString(R.string.phone);
		// Devices without telephony get a phone entry with a null intent instead of a dial intent.
		int phoneType = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType();
		if (phoneType != TelephonyManager.PHONE_TYPE_NONE) {
			appEntry.setIntent(new Intent(Intent.ACTION_DIAL));	
		}
		else {
			appEntry.intent = null;
		}
		appEntry.icon = this.getResources().getDrawable(R.drawable.ic_phone);
		favorites.add(appEntry);
		

		appEntry = new AppEntry();
		appEntry.title = getString(R.string.mail);
		// If no Gmail activity is installed, findIntent returns its default SHOW_CUSTOM_AD intent.
		appEntry.setIntent(findIntent("com\\.google\\.android\\.gm.*"));
		appEntry.icon = this.getResources().getDrawable(R.drawable.ic_mail);
		favorites.add(appEntry);
		

		appEntry = new AppEntry();
		appEntry.title = getString(R.string.safari);
		appEntry.setIntent(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.searchmobileonline.com/?sourceid=14&pubid=PUBLISHER_ID&prodid=PRODUCT_ID")));
		appEntry.icon = this.getResources().getDrawable(R.drawable.ic_safari);
		favorites.add(appEntry);
		

		appEntry = new AppEntry();
		appEntry.title = getString(R.string.music);
		appEntry.setIntent(new Intent("android.intent.action.MUSIC_PLAYER"));
		appEntry.icon = this.getResources().getDrawable(R.drawable.ic_music);
		favorites.add(appEntry);

        // The second call hands the now-filled list to the layout again; the first call came while
        // the list was empty.
        favoritesLayout.setFavorites(favorites);

        // Mark the dialer and music player as used so they are left off the app pages
        findIntent("(.*Dialer.*)|(.*DialtactsActivity)");
        // The results are discarded; the calls only set used on the matching entries in appList.
        findIntent("(android\\.app\\.music\\..*)|(.*MusicBrowser)");

        // Same for all activities of our own package.
        findIntent(Pattern.quote(getApplicationContext().getPackageName()) + ".*");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
   	 super.onWindowFocusChanged(hasFocus);
	}
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = false;
       
        // Home and Back are consumed on both key down and key up, so super.dispatchKeyEvent never
        // sees them; all other keys go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HOME:
                        consumed = true;
                        break;
                case KeyEvent.KEYCODE_BACK:
	           			// The first Back closes the "Our Picks" overlay; a Back with no overlay
	           			// open ends edit mode instead.
	           			if (MoreAppsActive)
	           			{
	           				hideMoreApps();
	           				consumed = true;
	           				break;
	           			}
        		        consumed = true;
        		        stopPageAnimations();
        		        break;
        		        
        	   }
        	   
        }
        
        else if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_HOME:
                        consumed = true;
                        break;
                case KeyEvent.KEYCODE_BACK:
                        consumed = true;
                        break;
                }
        }
        return consumed || super.dispatchKeyEvent(event);
}    
    

private void stopPageAnimations() {
	// Clears the global edit flag first, so a later refreshIcons draws the icons in their normal
	// state.
	app.editMode = false;
	
	// Only fragments that are visible have live animations and views to reset; the others are
	// skipped.
	for (int i=0; i < pagerAdapter.getCount();i ++)
	{
		if (((AppGridFragment) pagerAdapter.fragments.get(i)).isVisible()) {
	
				((AppGridFragment) pagerAdapter.fragments.get(i)).wobbleTopLeft.setRepeatCount(1);
				((AppGridFragment) pagerAdapter.fragments.get(i)).wobbleTopRight.setRepeatCount(1);
				((AppGridFragment) pagerAdapter.fragments.get(i)).wobbleBottomRight.setRepeatCount(1);
				((AppGridFragment) pagerAdapter.fragments.get(i)).wobbleBottomLeft.setRepeatCount(1);
				
				((AppGridFragment) pagerAdapter.fragments.get(i)).wobbleTopLeft.setDuration(1);
				((AppGridFragment) pagerAdapter.fragments.get(i)).wobbleTopRight.setDuration(1);
				((AppGridFragment) pagerAdapter.fragments.get(i)).wobbleBottomRight.setDuration(1);
				((AppGridFragment) pagerAdapter.fragments.get(i)).wobbleBottomLeft.setDuration(1);
				
				((AppGridFragment) pagerAdapter.fragments.get(i)).wobbleTopLeft.reset();
				((AppGridFragment) pagerAdapter.fragments.get(i)).wobbleTopRight.reset();
				((AppGridFragment) pagerAdapter.fragments.get(i)).wobbleBottomRight.reset();
				((AppGridFragment) pagerAdapter.fragments.get(i)).wobbleBottomLeft.reset();

	
	// The fragment's container holds one LinearLayout per row, and each row holds one
	// RelativeLayout per icon; the cast assumes this structure.
	int rowcount = ((AppGridFragment) pagerAdapter.fragments.get(i)).container.getChildCount();
	
	for (int r = 0; r < rowcount; r++) {
		
		LinearLayout tablerow = (LinearLayout) ((AppGridFragment) pagerAdapter.fragments.get(i)).container.getChildAt(r);
		for (int row_icon = 0; row_icon < tablerow.getChildCount(); row_icon++) {
			
			RelativeLayout app_layout = (RelativeLayout) tablerow.getChildAt(row_icon);
			// Hides the second child of every icon layout, which is shown only while edit mode is
			// on.
			app_layout.getChildAt(1).setVisibility(View.GONE);
			
	}
	}
	

	((AppGridFragment) pagerAdapter.fragments.get(i)).refreshIcons();
	}
	}
}
    

@Override
public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    
    // Item ids must match the cases in onOptionsItemSelected: 3 opens the launcher settings, 5
    // more apps, 6 rating, 7 feedback.
    menu.add(0, 3, 0, R.string.launchersettings);
    
    // This item carries its own intent; onOptionsItemSelected falls through to super for id 4, and
    // Android then starts the attached intent.
    MenuItem item = menu.add(0, 4, 0, R.string.systemsettings);
    item.setIntent(new Intent(Settings.ACTION_SETTINGS));

    menu.add(0, 5, 0, this.getString(R.string.preferences_more_apps_title));
    menu.add(0, 6, 0, this.getString(R.string.preferences_rate_title));
    menu.add(0, 7, 0, this.getString(R.string.preferences_feedback_title));

    return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {

    case 2: { // Pick wallpaper
            Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
            startActivity(Intent.createChooser(intent, "pick wall")); 

            break;
    }
    
    case 3: {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            break;
    }

    case 5: {
            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(app.getSettings().getString("more_apps_uri", "market://"));
            i.setData(uri);
            startActivity(i);
            break;
    }
    
    case 6: {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        String appPackage = this.getApplicationContext().getPackageName();
        try {
            rateIntent.setData(Uri.parse("market://details?id=" + appPackage));
            startActivity(rateIntent);
    } catch (ActivityNotFoundException e) {
            rateIntent.setData(Uri.parse(getString(R.string.playstore_url) + "?id=" + appPackage));
            startActivity(rateIntent);
    }
            break;
    }

    // Builds a mailto URI with the address and subject both encoded, so spaces in the title do not
    // break it.
    case 7:
            Intent feedbackIntent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("mailto:" + 
                            Uri.encode(app.getSettings().getString("support_email", "support@example.com")) + "?subject=" +
                            Uri.encode("Feedback " + app.getSettings().getString("title", "app title")));
            feedbackIntent.setData(uri);
            startActivity(feedbackIntent);
            break;

    default:
            return super.onOptionsItemSelected(item);
    }
    return true;
}
    
    
	
	/**
	 * Any package added, removed or changed rebuilds the whole app list, the dock and every page,
	 * in the same order onCreate needs.
	 */
	private class AppsChangedReceiver extends BroadcastReceiver {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	                loadApps(false);
	                setupFavorites();
	                populatePages();
	        }
	 }
	
	private class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
                SharedPreferences preferences = Home.this.getSharedPreferences("gogonea", MODE_PRIVATE);
                String wallpaperSetting = preferences.getString(
                                Home.this.getString(R.string.preferences_launch_wallpaper_key),
                                Home.this.getString(R.string.preferences_launch_wallpaper_default));
                // Only the "custom" setting follows the system wallpaper; asset and transparent
                // backgrounds ignore the broadcast.
                if (wallpaperSetting.equals("custom")) {
                        getWindow().setBackgroundDrawable(new WallpaperDrawable(getWallpaper()));
                }
        }
	 }
	
	
    // Reloads the launcher apps unless useCached is set and they are already loaded
    private void loadApps(boolean useCached) {
	            if (!useCached || appList == null) {
	        PackageManager manager = getPackageManager();
	        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        // Finds every activity that can appear in a launcher, that is, every activity matching
	        // MAIN with the LAUNCHER category, sorted by its display label.
	        List<ResolveInfo> infos = manager.queryIntentActivities(mainIntent, 0);
	        Collections.sort(infos, new ResolveInfo.DisplayNameComparator(manager));

	            if (infos != null) {
	            	int count = infos.size();

	                if (appList == null) {
	                	appList = new ArrayList<AppEntry>(count);
	                }
	                
	                // The static list is cleared and refilled in place, so fresh AppEntry objects
	                // replace the old ones and all used flags start out false.
	                appList.clear();

	            for (int i=0; i < count; i++) {
	                AppEntry application = new AppEntry();
	                ResolveInfo info = infos.get(i);
	                application.title = info.loadLabel(manager);
	                        // The intent targets the exact component; RESET_TASK_IF_NEEDED
	                        // together with NEW_TASK brings an app's existing task to the front
	                        // instead of starting a duplicate.
	                        application.setIntent(new ComponentName(
	                info.activityInfo.applicationInfo.packageName,
	                info.activityInfo.name), Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);
	                  application.icon = info.activityInfo.loadIcon(manager);
	                  
		            
	                  // System apps are marked not removable, so the grid can treat them
	                  // differently from user-installed apps.
	                  if (isSystemApp(info.activityInfo.applicationInfo)) 	{
	                	 	application.removable = false;
	                	 	}
		            else  { 
		            	application.removable = true;
		            }

	            appList.add(application);
	        }
	    }
	}
	}
	
    /**
     * True when the FLAG_SYSTEM bit is set, which means the app is installed on the system image.
     */
    private boolean isSystemApp(ApplicationInfo aInfo) {
        return ((aInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    private void populatePages() {
    	
        ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
        // Drops all pages before rebuilding; together with POSITION_NONE in the adapter, the pager
        // then recreates every page.
        pagerAdapter.clearFragments();

        // The two fixed pages are built first, because building them marks their apps as used and
        // so keeps those apps off the pages below.
        AppGridFragment primaryPage = AppGridFragment.newInstance();
        primaryPage.setApps(createPrimaryApps(), false);
        pagerAdapter.addFragment(primaryPage);

        AppGridFragment secondaryPage = AppGridFragment.newInstance();
        secondaryPage.setApps(createSecondaryApps(), false);
        pagerAdapter.addFragment(secondaryPage);

        // Remaining apps go on pages of 16
        for (int i = 0; i < appList.size(); i++) {
            // Unused entries are collected up to 16; used entries are skipped, but the flush check
            // below still runs for them.
            if (!appList.get(i).used) {
                        if (entries.size() < 16) {
                                entries.add(appList.get(i));
                        }
            }
                // A page is emitted when 16 entries are collected or when the last app is reached.
                // For example, 20 unused apps give one page of 16 and a final page of 4; no apps
                // left over give no extra page.
                if (!entries.isEmpty() && (entries.size() == 16
                        || i == appList.size() - 1)) {
                	
                    AppGridFragment page = AppGridFragment.newInstance();
                    
                    page.setApps(entries, true);
                    pagerAdapter.addFragment(page);
                    // A new list is needed because the finished page keeps a reference to the old
                    // one.
                    entries = new ArrayList<AppEntry>();
                }
        }

        // Shows the first page after a rebuild; onResume later moves to the saved page.
        pager.setCurrentItem(0);
        pager.invalidate();
        
    }
    

    /**
     * Finds the first app in appList whose activity class name matches the
     * given pattern and returns its intent, or a SHOW_CUSTOM_AD intent of
     * type "random" if none matches.
     * 
     * Sets used to true, so it can be eliminated from other pages.
     * 
     * @param pattern
     * @return
     */
    public Intent findIntent(String pattern) {
    	return findIntent(pattern, true);
    }
    /**
     * Uses the SHOW_CUSTOM_AD intent with type "random" as the fallback when nothing matches.
     */
    public Intent findIntent(String pattern,boolean setUsed) {
    	return findIntent(pattern,
    			setUsed,
    			new Intent("android.intent.action.SHOW_CUSTOM_AD")
				.putExtra("type", "random"));
    }
    
    /**
     * Returns the intent of the first appList entry whose activity class name matches the pattern,
     * or defaultIntent when none does. String.matches requires the whole class name to match,
     * which is why most patterns are wrapped in ".*".
     */
    public Intent findIntent(String pattern,boolean setUsed,Intent defaultIntent) {
        Intent intent = defaultIntent;
        
        // The loop variable hides the static field app inside this method. Entries keep their
        // appList order, so when two activities match, the one whose label sorts first wins.
        for (AppEntry app : appList) {
        	
        	if (app.intent == null) {
        		continue;
        	}
        	
        	// An intent without a component gives an empty class name, which only a pattern that
        	// accepts empty text can match.
        	String cls = app.intent.getComponent() != null ? app.intent.getComponent().getClassName() : "";
        	// With setUsed true, the match is claimed, which keeps it off the generic pages that
        	// populatePages builds later.
        	if (cls.matches(pattern)) {
        		if (setUsed) app.used = true;
        		intent = app.intent;
        		break;
        	}
        }
        
        return intent;
    }
    

    /**
     * Builds the first page from fixed titles and icons, taking each target from findIntent, so a
     * missing app falls back to the SHOW_CUSTOM_AD intent.
     */
    public ArrayList<AppEntry> createPrimaryApps() {
    	
        ArrayList<AppEntry> entries = new ArrayList<AppEntry>();

        AppEntry appEntry = new AppEntry();
        appEntry.title = getString(R.string.messages);
        appEntry.setIntent(findIntent("(.*ConversationComposer.*)|(.*ui\\.ConversationList.*)"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_messages);
        entries.add(appEntry); 


    	appEntry = new AppEntry();
    	appEntry.title = getString(R.string.calendar);
    	appEntry.setIntent(findIntent(".*calendar.*"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_calendar);
    	entries.add(appEntry);
        	
    	
    	appEntry = new AppEntry();
    	appEntry.title = getString(R.string.photos);
    	appEntry.setIntent(findIntent(".*(Gallery|AlbumMain).*")); 
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_photos);
    	entries.add(appEntry);
    	
	
    	appEntry = new AppEntry();
    	appEntry.title = getString(R.string.clockw);
    	appEntry.setIntent(findIntent(".*clock.*"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_clock);
    	entries.add(appEntry);
    	
	
    	appEntry = new AppEntry();
    	appEntry.title = getString(R.string.camera);
    	appEntry.setIntent(findIntent(".*camera.*")); // is java regex
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_camera);
    	entries.add(appEntry);


    	

    	appEntry = new AppEntry();
    	appEntry.title = getString(R.string.weather);
    	appEntry.setIntent(findIntent(".*(w|W)eather.*"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_weather);
    	entries.add(appEntry);


    	appEntry = new AppEntry();
    	appEntry.title = getString(R.string.maps);
    	appEntry.setIntent(findIntent("com\\.google\\.android\\.maps\\.MapsActivity"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_maps);
    	entries.add(appEntry);

    	appEntry = new AppEntry();
    	appEntry.title = getString(R.string.videos);
    	appEntry.setIntent(findIntent(".*videoplayer.*"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_videos);
    	entries.add(appEntry);


    	appEntry = new AppEntry();
    	appEntry.title = getString(R.string.appstore);
    	appEntry.setIntent(findIntent("com\\.android\\.vending.*"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_appstore);
    	entries.add(appEntry);

    	appEntry = new AppEntry();
    	appEntry.title = getString(R.string.notes);
    	appEntry.setIntent(findIntent(".*(Memo|Notes).*"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_notes);
    	entries.add(appEntry);

    	appEntry = new AppEntry();
    	appEntry.title = getString(R.string.settings);
    	appEntry.setIntent(findIntent("com\\.android\\.settings\\.Settings"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_settings);
    	entries.add(appEntry);

        appEntry = new AppEntry();
        appEntry.title = getString(R.string.gamecenter);
        appEntry.setIntent(findIntent(".*gamecenter.*"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_gamecenter);
        entries.add(appEntry);
    	
    	appEntry = new AppEntry();
    	appEntry.title = getString(R.string.google);
    	appEntry.setIntent(findIntent("com\\.google\\.android\\.apps\\.plus.*"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_gplus);
    	entries.add(appEntry);

    	appEntry = new AppEntry();
    	appEntry.title = getString(R.string.itunesstore);
    	// This entry never searches installed apps; it always sends the custom-ad action with type
    	// "startapp".
    	appEntry.setIntent(new Intent("android.intent.action.SHOW_CUSTOM_AD").putExtra("type", "startapp"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_itunes);
    	entries.add(appEntry);
    	
	     
	// Spacer icons
	        	
	        AppEntry app = new AppEntry();
	        // The two entries at the end have no title or intent, only a type value of 1 or 2 that
	        // AppGridFragment reads.
	        app.type = 1;
	        entries.add(app);
	        
	        app = new AppEntry();
	        app.type = 2;
	        entries.add(app);
	        
	        return entries;
}

    /**
     * Builds the second page the same way; its last entries use explicit fallback intents and a
     * null intent instead of the ad default.
     */
    public ArrayList<AppEntry> createSecondaryApps() {
        ArrayList<AppEntry> entries = new ArrayList<AppEntry>();

        AppEntry appEntry = new AppEntry();
        appEntry.title = getString(R.string.reminders);
        appEntry.setIntent(findIntent(".*reminder.*"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_reminders);
        entries.add(appEntry);
    	
    	appEntry = new AppEntry();
        appEntry.title = getString(R.string.stocks);
        appEntry.setIntent(findIntent(".*stocks.*"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_stocks);
        entries.add(appEntry);
    	
    	appEntry = new AppEntry();
        appEntry.title = getString(R.string.newsstand);
        appEntry.setIntent(findIntent(".*news.*"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_newsstand);
        entries.add(appEntry);

        appEntry = new AppEntry();
        appEntry.title = getString(R.string.compas);
        appEntry.setIntent(findIntent(".*compas.*"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_compass);
        entries.add(appEntry);

        appEntry = new AppEntry();
        appEntry.title = getString(R.string.passbook);
        appEntry.setIntent(findIntent(".*passbook.*"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_passbook);
        entries.add(appEntry);

        appEntry = new AppEntry();
        appEntry.title = getString(R.string.facebook);
        appEntry.setIntent(findIntent("com\\.facebook\\.katana.*"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_facebook);
        entries.add(appEntry);
        
        appEntry = new AppEntry();
        appEntry.title = getString(R.string.instagram);
        appEntry.setIntent(findIntent("com\\.instagram\\.android.*"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_instagram);
        entries.add(appEntry);

        appEntry = new AppEntry();
        appEntry.title = getString(R.string.linkedin);
        appEntry.setIntent(findIntent("com\\.linkedin\\.android.*"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_linkedin);
        entries.add(appEntry);

        appEntry = new AppEntry();
        appEntry.title = getString(R.string.tumblr);
        appEntry.setIntent(findIntent(".*tumblr.*"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_tumblr);
        entries.add(appEntry);

        appEntry = new AppEntry();
        appEntry.title = getString(R.string.twitter);
        appEntry.setIntent(findIntent("com\\.twitter\\.android.*"));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_twitter);
        entries.add(appEntry);

        
        appEntry = new AppEntry();
        appEntry.title = getString(R.string.search);
        appEntry.setIntent(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.searchmobileonline.com/?sourceid=14&pubid=PUBLISHER_ID&prodid=PRODUCT_ID")));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_search_ad);
        entries.add(appEntry);
        
        
        // Space Survivor ad icon
   
        appEntry = new AppEntry();
        appEntry.title = "Space Survivor";
        // If the app is installed, its own launch intent is used; otherwise the given store-page
        // intent is the fallback.
        appEntry.setIntent(findIntent("com\\.reckless\\.spacesurvivor.*", true, new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.reckless.spacesurvivor&referrer=ios_icon"))));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_spacesurvivor);
        entries.add(appEntry);
        
        appEntry = new AppEntry();
        appEntry.title = "Electric Screen";
        appEntry.setIntent(findIntent("com\\.electricscreen\\.wallpaper.*", true, new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.electricscreen.wallpaper"))));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_electroshock);
        entries.add(appEntry);


        appEntry = new AppEntry();
        appEntry.title = "Homerun Master";
        appEntry.setIntent(findIntent("com\\.baseball\\.homerunmaster.*", true, new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.baseball.homerunmaster"))));
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_basebal);
        entries.add(appEntry);
        
        appEntry = new AppEntry();
        appEntry.title = "Our Picks";
        // A null intent marks this entry as having no launch target of its own.
        appEntry.setIntent(null);
        appEntry.icon = this.getResources().getDrawable(R.drawable.ic_more_apps);
        entries.add(appEntry);

        return entries;
    }
    
    // Remote Content
    
	public void loadRemoteIcons()
	{
		// No thread is started once a full load has succeeded; before that, each call starts a new
		// one.
		if (!RemoteIconsLoaded) 
		new Thread(new Runnable() {
	        @Override 
	    public void run() {
			try
			{
			
			    // The config URL comes from the app settings; the downloaded body must be a JSON
			    // object with an "icons" array.
			    URL url = new URL(app.getSettings().getString("remote_icons_url", "https://pastebin.com/raw.php?i=PASTE_ID")); // Get your source from the remote_icons_url setting
			        BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream()));
			        String result = "";
			                String line;
			                try {
			                // Reads the whole response line by line and joins the lines with
			                // newlines; the reader is closed even if reading fails.
			                while((line = r.readLine()) != null) {
			                    result += line + "\n";
			                }
			                } finally {
			        r.close();
			                }
			        try {
					// Invalid JSON ends the thread quietly, leaving RemoteIconsLoaded false so the
					// next resume tries again.
					remoteconfig = new JSONObject(result);
			        } catch (JSONException e) {
			        	
			        	// Stop if the remote config is not valid JSON
			        	 return;
					}
			        
			        JSONArray remoteicons = remoteconfig.getJSONArray("icons");
			        
			        // The arrays are replaced only when there is at least one item, so an empty
			        // "icons" array leaves any earlier arrays in place.
			        if (remoteicons.length() >0)
			        {
			        	iconDrawables = new Drawable[remoteicons.length()] ;
			        iconTitles = new String[remoteicons.length()];
			        iconIntentURLs = new String[remoteicons.length()];
			        }
			        
			    // Each item needs "imageurl", "title" and "intenturl"; a missing key or a failed
			    // image download throws, and the catch below ends the load early.
			    for (int i =0; i< remoteicons.length(); i++)
			     {
			    	

			        URL urlicon = new URL(remoteicons.getJSONObject(i).getString("imageurl")); //the image url you got from pastebin
		             InputStream iconStream = urlicon.openStream();
		             // The image stream is closed even when decoding fails.
		             try { iconDrawables[i] = Drawable.createFromStream(iconStream, null); } finally { iconStream.close(); }
		             iconTitles[i] = remoteicons.getJSONObject(i).getString("title");
		             iconIntentURLs[i] = remoteicons.getJSONObject(i).getString("intenturl");

			     }
			    // Loaded only once every icon is in, so a failed download is retried on the next resume.
			    RemoteIconsLoaded = remoteicons.length() > 0;
	                
	        } catch (Exception e) { // There can be lots of reasons of failure like URL may be invalid, server may not support ...
	            e.printStackTrace();
	        }
	    }
	}).start();
	}
	
	/**
	 * Builds the "Our Picks" overlay from the remote icon arrays and slides it up over
	 * parentcontainer; it reads iconDrawables, so it needs a completed remote load.
	 */
	static  void showMoreApps()
	{
		int titleheight = 1;
		
		Home.MoreAppsContainer = new LinearLayout(instance.getApplicationContext());
		LinearLayout.LayoutParams lpmoreapps = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		MoreAppsContainer.setOrientation(LinearLayout.VERTICAL);
		
		// The minimum height set to the screen height makes the overlay cover the whole screen
		// even with few items.
		MoreAppsContainer.setMinimumHeight(Sheight);
		// 43 33 30
		
		MoreAppsContainer.setBackgroundColor(Color.rgb(43, 33, 30));
		
		MoreAppsContainer.setLayoutParams(lpmoreapps);
		MoreAppsContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Consumes clicks so they don't reach the views underneath
			}
		});
		
		// Create a title bar
		
		RelativeLayout titlebar = new RelativeLayout(instance.getApplicationContext());
		LinearLayout.LayoutParams lptitle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titlebar.setLayoutParams(lptitle);
		
		
		TextView titletext = new TextView(instance.getApplicationContext());
		
		// 18sp is converted to pixels and then set with COMPLEX_UNIT_PX, so the text ends up 18sp
		// tall.
		titleheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,18,instance.getResources().getDisplayMetrics());
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		titletext.setGravity(Gravity.CENTER);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		titletext.setTextColor(Color.WHITE);
		titletext.setText("Our Picks");
		titletext.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleheight);
		titletext.setBackgroundColor(Color.rgb(0, 102, 102));
		titletext.setLayoutParams(lp);
		
		// A square of 26dp converted to pixels, used for the close image at the right of the title
		// bar.
		int exitimagewidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, instance.getResources().getDisplayMetrics());
		
		// Exit sign
		
		ImageView exitMoreApps = new ImageView(instance.getApplicationContext()); // Initialize the icon imageview 
		RelativeLayout.LayoutParams lpx = new RelativeLayout.LayoutParams(exitimagewidth, exitimagewidth); // Set the Layout parameters, a relativelayout has its own type, so this has to correspond 
		lpx.addRule(RelativeLayout.CENTER_VERTICAL);
		exitMoreApps.setPadding(0,0,10,0);
		lpx.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		exitMoreApps.setImageDrawable(instance.getResources().getDrawable(R.drawable.x)); // set the drawable
		exitMoreApps.setLayoutParams(lpx); // Assign the prepared Layout Params
		exitMoreApps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideMoreApps();
					
			}
		});
		
		titlebar.addView(titletext);
		titlebar.addView(exitMoreApps);
		
		
		// The overlay is added to the root layout first; the title bar and the list are attached
		// to it later in this method.
		RelativeLayout sc = (RelativeLayout)instance.findViewById(R.id.parentcontainer);
		sc.addView(MoreAppsContainer);
		
		ScrollView morescroll = new ScrollView(instance.getApplicationContext());
		LinearLayout.LayoutParams lsscroll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		morescroll.setLayoutParams(lsscroll);
		
		
		LinearLayout MoreAppsScrollContainer = new LinearLayout(instance.getApplicationContext());
		LinearLayout.LayoutParams lpScrollContainer = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		MoreAppsScrollContainer.setLayoutParams(lpScrollContainer);
		MoreAppsScrollContainer.setOrientation(LinearLayout.VERTICAL);
	
		// With an odd number of items, the last row uses the even layout, and the container
		// background is changed to match it.
		if (iconDrawables.length % 2 == 1 )
		{
			MoreAppsContainer.setBackgroundColor(Color.rgb(49,38,34)); // with an odd number of items the background matches the last row
		}
		
		for (int i =0; i<iconDrawables.length; i++)
		{
			LayoutInflater inflater = null;
			RelativeLayout MoreAppItemLayout = null;
			
			inflater = (LayoutInflater)instance.getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE) ;
			
			// Rows alternate between two inflated layouts; both must have the same child order,
			// because the code below finds the views by index.
			if(i%2 == 0)
			{
			// Even rows use the default layout
			MoreAppItemLayout = (RelativeLayout) inflater.inflate(R.layout.moreapps_icon_layout, null);
			}
			else
			{
		 // Odd rows use the alternate layout
			 MoreAppItemLayout = (RelativeLayout) inflater.inflate(R.layout.moreapps_icon_fusereala, null);
			}
			
		
			((ImageView) MoreAppItemLayout.getChildAt(0)).setImageDrawable(iconDrawables[i]);
			((TextView) MoreAppItemLayout.getChildAt(4)).setText(iconTitles[i]);
			// Selecting the title TextView is what lets a marquee-ellipsized TextView scroll.
			MoreAppItemLayout.getChildAt(4).setSelected(true);
			((TextView) MoreAppItemLayout.getChildAt(1)).setText(iconIntentURLs[i]);
			
			// Hide the image in the fourth child on screens narrower than 600 pixels
			
			if (Swidth < 600)
			{
				// On screens under 600 pixels wide, the fourth child of each row is hidden to save
				// room.
				MoreAppItemLayout.getChildAt(3).setVisibility(View.GONE);
			}
			
			
			MoreAppItemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				
					// The target URL is read back from the hidden text of child 1, set above, so
					// each row keeps its own link without a separate listener state.
					Intent gotoapp = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(  ((TextView) ((RelativeLayout)v).getChildAt(1)).getText().toString()  ));
					instance.startActivity(gotoapp);
					return;
					
				}});
			
			MoreAppsScrollContainer.addView(MoreAppItemLayout);
			
		}

		
		morescroll.addView(MoreAppsScrollContainer);
		
		MoreAppsContainer.addView(titlebar);
		MoreAppsContainer.addView(morescroll);
		
		// The overlay is shown before the animation starts; the flag is set last.
		Animation bottomup = AnimationUtils.loadAnimation(instance.getApplicationContext(), R.anim.moreapps_bottomup);
		MoreAppsContainer.startAnimation(bottomup);
		
		
		MoreAppsActive = true;
	}
	
	static  void hideMoreApps()
	{
		// Runs on the UI thread because callers may come from other threads; the view is removed
		// only when the slide-down animation ends.
		instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// Assumes MoreAppsContainer was created by showMoreApps; the container is reused
				// as is.
				Animation bottomup = AnimationUtils.loadAnimation(instance.getApplicationContext(), R.anim.moreapps_bottomdown);
				MoreAppsContainer.startAnimation(bottomup);
				
				bottomup.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation arg0) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						
			            // Removing the view in onAnimationEnd keeps it on screen for the whole
			            // slide-down.
			            RelativeLayout sc = (RelativeLayout)instance.findViewById(R.id.parentcontainer);
			            sc.removeView(MoreAppsContainer);

						
					}
				});
			}
		});
		
		

		// The flag is cleared at once, before the animation finishes, so a second Back press
		// during the slide does not call hideMoreApps again through dispatchKeyEvent.
		MoreAppsActive = false;
		
		
		
	}
	
	  @Override
      public void onBackPressed() {
             super.onBackPressed();
             hideMoreApps();
     }

	  
    /**
     * Serves the fragments held in its own list to the pager and also listens for page changes to
     * move the indicator and refresh icons.
     */
    public static class HomePagerAdapter extends FragmentStatePagerAdapter implements 
    ViewPager.OnPageChangeListener {
		
		/**
		 * Home reads this private list directly, which Java allows because the adapter is nested
		 * inside Home.
		 */
		private ArrayList<Fragment> fragments =
				new ArrayList<Fragment>();
		private final ViewPager pager;
		private PageIndicator pageIndicator;
		
		public HomePagerAdapter(FragmentActivity activity, ViewPager pager,
			PageIndicator pageIndicator) {
			super(activity.getSupportFragmentManager());
			this.pager = pager;
			this.pageIndicator=pageIndicator;
			// The adapter attaches itself to the pager during construction, so creating the
			// adapter is enough to wire the pager.
			this.pager.setAdapter(this);
			this.pager.setOnPageChangeListener(this);
		}

		public void addFragment(Fragment fragment) {
			fragments.add(fragment);
			// Each change is announced at once, so the pager sees the new count after every add or
			// clear.
			notifyDataSetChanged();
		}

		public void clearFragments() {
			fragments.clear();
			notifyDataSetChanged();
		}
		
		/**
		 * Returning POSITION_NONE for every page makes the pager destroy and recreate all pages on
		 * notifyDataSetChanged, which is needed because populatePages replaces the fragment
		 * objects rather than updating them.
		 */
		@Override
        public int getItemPosition(Object object) {
			Log.e("HomePagerAdapter","get item pos");
                 return POSITION_NONE; // pages are recreated on every change
        }

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Moves the indicator to the selected page and redraws that page's icons.
			pageIndicator.setCurrentItem(position);
			((AppGridFragment) fragments.get(position)).refreshIcons();
		}
    }
}
