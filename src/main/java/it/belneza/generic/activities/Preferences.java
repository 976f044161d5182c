/*
 * Shows the settings screen built from R.xml.preferences and wires two entries, "clearhistory" and
 * "updatenow", to click listeners. The update entry's summary shows the last update time from
 * StationRepository. onPostCreate inserts a Toolbar above the preference list, whose navigation
 * click closes the screen, using a different view rearrangement on versions before Ice Cream
 * Sandwich. Before Lollipop, onCreateView substitutes AppCompat widgets for the form widgets that
 * the platform does not create itself.
 */
package it.belneza.generic.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import it.belneza.generic.data.StationRepository;
import it.belneza.pompebianche.R;

@SuppressWarnings("deprecation") public class Preferences extends PreferenceActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // Both keys must exist in the XML; findPreference returns null for a missing key, and the
        // call after it would throw.
        Preference toClearHistory = findPreference("clearhistory");
        toClearHistory.setOnPreferenceClickListener(new ClearHistoryListener(this));
        Preference toUpdate = findPreference("updatenow");
        toUpdate.setOnPreferenceClickListener(new UpdateNowClickListener(this, toUpdate));
        // The summary is filled once, when the screen is created, with the formatted last-update
        // text.
        toUpdate.setSummary(String.format(getString(R.string.preferences_updatenow_sum_fmt), StationRepository.getLastUpdateFormatted(this)));
    }

    @Override public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The home/up item closes the screen rather than navigating to a parent.
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Toolbar bar;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Relies on the platform layout in which the list's third ancestor is a LinearLayout
            // holding the list's container.
            LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
            // Passing root with attachToRoot false gives the bar layout params from root without
            // adding it.
            bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
            root.addView(bar, 0); // insert at top
        } else {
            ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
            // The first child of the content view is taken as the preference ListView and re-added
            // below.
            ListView content = (ListView) root.getChildAt(0);
            root.removeAllViews();
            bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
            int height;
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                // The theme's action bar size is converted from a complex dimension to pixels for
                // the current display.
                height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            } else {
                // A view not yet laid out reports a height of 0, which leaves the list unpadded.
                height = bar.getHeight();
            }
            content.setPadding(0, height, 0, 0);
            root.addView(content);
            // Added last, the bar draws over the top of the list, and the padding keeps the first
            // item clear of it.
            root.addView(bar);
        }
        bar.setNavigationOnClickListener(new PreferencesCloseListener(this));
    }

    @Override public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The platform's view is used whenever it creates one; the substitutes below apply only
        // when it returns null.
        final View view = super.onCreateView(name, context, attrs);
        if (view != null) {
            return view;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            switch (name) {
                case "EditText": {
                    return new AppCompatEditText(this, attrs);
                }
                case "Spinner": {
                    return new AppCompatSpinner(this, attrs);
                }
                case "CheckBox": {
                    return new AppCompatCheckBox(this, attrs);
                }
                case "RadioButton": {
                    return new AppCompatRadioButton(this, attrs);
                }
                case "CheckedTextView": {
                    return new AppCompatCheckedTextView(this, attrs);
                }
            }
        }
        // Null lets LayoutInflater create the view by its normal route.
        return null;
    }


}
