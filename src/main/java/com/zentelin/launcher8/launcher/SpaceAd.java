/*
 * Full-screen ad for one game. The layout is filled from three protected fields that subclasses
 * replace, and either button closes the screen. The get button first opens the link with a VIEW
 * intent; the close button only finishes.
 */
package com.zentelin.launcher8.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentelin.launcher8.R;

/** The launcher's own full-screen ad for Space Survivor; BaseballAd changes the three values. */
public class SpaceAd extends Activity implements View.OnClickListener {

    protected int icon = R.drawable.ic_spacesurvivor;
    protected int name = R.string.space_survivor;
    protected String link = "market://details?id=com.reckless.spacesurvivor&referrer=ios_icon";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.own_ad);
        ((ImageView) findViewById(R.id.ad_icon)).setImageResource(icon);
        ((TextView) findViewById(R.id.ad_name)).setText(name);
        findViewById(R.id.ad_get).setOnClickListener(this);
        findViewById(R.id.ad_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // finish runs for both buttons and even when the link cannot open, so the ad never stays
        // on screen after a tap.
        if (v.getId() == R.id.ad_get) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (ActivityNotFoundException e) {
                // No store on this device.
            }
        }
        finish();
    }
}
