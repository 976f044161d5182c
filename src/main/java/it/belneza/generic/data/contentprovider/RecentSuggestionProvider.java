/*
 * Keeps recent search queries for suggestions; the constructor registers the fixed authority in
 * query-only mode.
 */
package it.belneza.generic.data.contentprovider;

import android.content.SearchRecentSuggestionsProvider;

public class RecentSuggestionProvider extends SearchRecentSuggestionsProvider {
    public static final String AUTHORITY = "it.belneza.metano.RecentSuggestionProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public RecentSuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
