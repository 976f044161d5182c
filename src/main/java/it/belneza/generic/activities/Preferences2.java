/*
 * Shows a second settings screen built from R.xml.preferences2, with no click listeners of its own
 * on individual entries. onPostCreate adds a Toolbar above the preference list whose navigation
 * click closes the screen, moving the views differently before Ice Cream Sandwich. Before
 * Lollipop, onCreateView hands back AppCompat versions of common form widgets when the platform
 * creates none.
 */
package it.belneza.generic.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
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

import it.belneza.pompebianche.R;

@SuppressWarnings("deprecation") public class Preferences2 extends PreferenceActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences2);
    }

    @Override public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The up/home item finishes this screen.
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
            // Assumes the list's third ancestor is a LinearLayout, so adding the bar at index 0
            // puts it above the list.
            LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
            bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
            root.addView(bar, 0); // insert at top
        } else {
            ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
            // The content view's first child is assumed to be the ListView; all children are
            // removed and rebuilt around it.
            ListView content = (ListView) root.getChildAt(0);
            root.removeAllViews();
            bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
            int height;
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            } else {
                // Falls back to the bar's measured height, which is 0 before layout, if the theme
                // has no action bar size.
                height = bar.getHeight();
            }
            content.setPadding(0, height, 0, 0);
            root.addView(content);
            // The list is added first and the bar last, so the bar overlays the top padding of the
            // list.
            root.addView(bar);
        }
        bar.setNavigationOnClickListener(new Preferences2CloseListener(this));
    }

    @Override public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Substitutes are made only when the platform's own creation returns null.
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
        // From Lollipop on, or for other names, null defers to the default inflation.
        return null;
    }


}
