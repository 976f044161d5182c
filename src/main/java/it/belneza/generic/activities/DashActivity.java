/*
 * Acts as the home dashboard: each tile opens another screen through its own click listener, the
 * action bar shows the launcher icon, and a share item sends an invitation text through a chooser.
 * When the platform is newer than Honeycomb and the preferences allow an interstitial, onCreate
 * sets up the Presage SDK. onResume then asks it for an interstitial, and only does so once the
 * SDK has a context.
 */
package it.belneza.generic.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.crashlytics.android.Crashlytics;

import io.presage.Presage;

import it.belneza.generic.data.AppPreferences;
import it.belneza.pompebianche.R;

public class DashActivity extends ActionBarActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_dash);

    // Any exception while starting the ad SDK is logged to Crashlytics and swallowed, so the tiles
    // below are still wired up.
    try {
      if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB && AppPreferences.mustShowInterstitial(this)) {
        //init presage
        Presage.getInstance().setContext(getBaseContext());
        Presage.getInstance().launchWithEula();
        Presage.getInstance().start();
      }
    } catch (Exception e) {
      Crashlytics.getInstance().core.logException(e);
    }

    findViewById(R.id.dash_map).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // DashActivity.this is needed here because a plain this would be the anonymous listener,
        // not the Activity.
        MainMapActivity.start(DashActivity.this);
      }
    });

    findViewById(R.id.dash_near).setOnClickListener(new NearestClickListener(this));

    findViewById(R.id.dash_fav).setOnClickListener(new FavouritesClickListener(this));

    findViewById(R.id.dash_info).setOnClickListener(new AboutClickListener(this));

    findViewById(R.id.dash_list).setOnClickListener(new RegionsClickListener(this));
    findViewById(R.id.dash_settings).setOnClickListener(new PreferencesClickListener(this));

    setupActionBar();

    // Called for what they store: the running version, on a first run or after an upgrade.
    if (AppPreferences.isFirstRun(this) || !AppPreferences.isUpgraded(this)) {
    }
  }


  private void setupActionBar() {
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    getSupportActionBar().setIcon(R.mipmap.ic_launcher);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.activity_dash, menu);
    return true;
  }

  /**
   * Only the share item is handled here; any other id goes to the superclass and its result is
   * returned.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    int itemId = item.getItemId();

    if (itemId == R.id.MENU_SHARE) {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

      intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.about_share_subject));
      intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.about_share_text));

      startActivity(Intent.createChooser(intent, getString(R.string.about_share_chooser)));
    } else {
      handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Requests an interstitial only when the SDK instance exists, already has a context and the
    // preferences still allow it; this is checked again on every resume.
    if (Presage.getInstance() != null && Presage.getInstance().getContext() != null && AppPreferences.mustShowInterstitial(this)) {
      Presage.getInstance().adToServe("interstitial", new OguryAdListener(this));
    }
  }
}
