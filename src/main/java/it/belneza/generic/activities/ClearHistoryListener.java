/*
 * Wipes the saved search-suggestion history when its preference is clicked, tells the user with a
 * long toast, and always reports the click as handled.
 */
package it.belneza.generic.activities;

import android.content.SearchRecentSuggestionsProvider;
import android.preference.Preference;
import android.provider.SearchRecentSuggestions;
import android.widget.Toast;

import it.belneza.pompebianche.R;

class ClearHistoryListener implements Preference.OnPreferenceClickListener {
    final Preferences preferences;
    ClearHistoryListener(final Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // SearchRecentSuggestions works through the suggestions provider, so this authority
        // (package name plus the fixed suffix) and the query mode must match the ones that
        // provider was set up with.
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(preferences,
                preferences.getString(R.string.package_name) + ".RecentSuggestionProvider",
                SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
        suggestions.clearHistory();
        Toast.makeText(preferences.getBaseContext(), R.string.preferences_history_cleared, Toast.LENGTH_LONG)
                .show();
        return true;
    }
}
