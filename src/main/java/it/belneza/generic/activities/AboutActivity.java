/*
 * Shows an about screen with the installed version name and a fixed description, and a menu for
 * sending feedback by email, opening the app's store page, sharing the app or going back. Other
 * screens open it through start. Each menu action builds an implicit intent and hands it to the
 * system.
 */
package it.belneza.generic.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import it.belneza.pompebianche.R;

public class AboutActivity extends ActionBarActivity {

    /**
     * Starts from the caller's context, so this screen opens on top of the calling activity.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        TextView textView = (TextView) findViewById(R.id.about_version);

        // The version name is read from the package manager for this app's own package; if that
        // lookup fails, the version view is hidden rather than left blank.
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            textView.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            textView.setVisibility(View.GONE);
        }

        TextView descriptionTextView = (TextView) findViewById(R.id.about_description);
        descriptionTextView.setText(R.string.about_dialog);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.about_menu, menu);
        return true;
    }

    /**
     * Every handled item returns true; only unknown ids reach the superclass, and its answer is
     * returned.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        int itemId = item.getItemId();

        if (itemId == R.id.MENU_SEGNALAZIONI) {
            Intent email = new Intent(android.content.Intent.ACTION_SEND);
            // NO_HISTORY keeps the mail screen off the back stack, and CLEAR_WHEN_TASK_RESET drops
            // it when the task is reset from the launcher.
            email.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            email.setType("plain/text");
            email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{
                    "feedback@fuelapp.example"});
            email.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.about_writeus_subject));

            startActivity(email);
        } else if (itemId == R.id.MENU_MARKET) {
            // The market scheme with this package's id opens the store listing of the running app
            // itself.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivity(intent);
        } else if (itemId == android.R.id.home) {
            // Up navigation just finishes this screen, returning to whatever started it.
            finish();

            return true;
        } else if (itemId == R.id.MENU_SHARE) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.about_share_subject));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.about_share_text));

            // Wrapping the intent in a chooser makes the system list share targets each time
            // instead of reusing a default app.
            startActivity(Intent.createChooser(intent, getString(R.string.about_share_chooser)));

            return true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }
}
