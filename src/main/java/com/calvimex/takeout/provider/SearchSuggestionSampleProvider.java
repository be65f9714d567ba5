/*
 * Keeps the user's recent search queries as suggestions, registered under AUTHORITY in query-only
 * mode when the provider is built.
 */
package com.calvimex.takeout.provider;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionSampleProvider extends SearchRecentSuggestionsProvider
{
  public final static String AUTHORITY = "com.calvimex.takeout.SearchSuggestionSampleProvider";
  public final static int MODE = DATABASE_MODE_QUERIES;

  public SearchSuggestionSampleProvider()
  {
    setupSuggestions(AUTHORITY, MODE);
  }
}
