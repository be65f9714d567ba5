/*
 * Runs a search screen over a market list passed in the "data" extra. As the user types, a
 * SearchView in the action bar offers past queries from a recent-suggestions content provider.
 * Submitting filters the list by name or address and shows the matches. Tapping a match posts a
 * MarketEvent with that market and closes the screen, and this is how SearchMarketActivity learns
 * of the choice. A search intent delivered to this activity only records its query in the
 * provider.
 */
package com.calvimex.takeout.ui.LActivity;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.model.entity.TMarketBean;
import com.calvimex.takeout.model.event.MarketEvent;
import com.calvimex.takeout.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchResultActivity extends AppCompatActivity {

    private static final String LOG_TAG = MainActivity.class.getSimpleName();
    /**
     * Cursor adapter behind the SearchView dropdown; its cursor is the latest one returned by
     * getRecentSuggestions.
     */
    private SearchSuggestionAdapter mSuggestionAdapter;
    @BindView(R.id.recy_search_result)
    RecyclerView recySearchResult;
    /**
     * Market list to search; if the launching intent had no "data" extra it stays null and submits
     * show nothing.
     */
    private ArrayList<TMarketBean> alldatas;
    private SearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        ButterKnife.bind(this);
        // Requires the theme to supply an action bar; the up arrow reaches onOptionsItemSelected
        // as android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        // Get the intent, verify the action and get the query
        Intent intent = getIntent();
        handleIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        searchItem.collapseActionView();
        setupSearchView(searchItem);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A search intent only records its query, and the market list is read only from other
        // intents. A later search intent therefore leaves the previously loaded list in place.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            //add query in search history
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                    "com.calvimex.takeout.SearchSuggestionSampleProvider", 1);
            suggestions.saveRecentQuery(query, null);
        } else {
            alldatas = intent.getParcelableArrayListExtra("data");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes the screen without posting any choice.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupSearchView(MenuItem searchItem) {

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        // Links the view to this activity's searchable configuration, which decides where
        // submitted queries are sent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconified(false);
        //设置右下角按钮的显示
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        //是否内嵌
        searchView.setIconifiedByDefault(true);
        // Starts with no cursor; onQueryTextChange swaps one in on every keystroke, closing the old one.
        mSuggestionAdapter = new SearchSuggestionAdapter(SearchResultActivity.this, null, 0);
        searchView.setSuggestionsAdapter(mSuggestionAdapter);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Each submit builds a new layout manager and adapter from the whole list, so a
                // search never narrows the results of an earlier one.
                if (alldatas != null) {
                    final List<TMarketBean> list = matchResult(alldatas, query);
                    if (list != null) {
                        recySearchResult.setLayoutManager(new LinearLayoutManager(SearchResultActivity.this));
                        adapter = new SearchAdapter(list);
                        adapter.bindToRecyclerView(recySearchResult);
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Reads the bean through the adapter field, which holds the list
                                // from the latest submit.
                                EventBus.getDefault().post(new MarketEvent(SearchResultActivity.this.adapter.getData().get(position), false));
                                SearchResultActivity.this.finish();
                            }
                        });

                    }

                }
                // Returning false lets SearchView carry on with its default submit, which sends
                // the query as a search intent that handleIntent records.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {//显示历史记录
                // Each change of text queries the provider again and shows the saved queries that
                // come back.
                Cursor cursor = getRecentSuggestions(SearchResultActivity.this, newText);
                mSuggestionAdapter.changeCursor(cursor);
                return false;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Passing true submits the text, so choosing a past query reruns onQueryTextSubmit
                // with it; returning true stops SearchView's own suggestion handling.
                searchView.setQuery(mSuggestionAdapter.getSuggestionText(position), true);
                return true;
            }
        });
    }

    /**
     * A Adapter of SuggestionItems
     */
    public class SearchSuggestionAdapter extends CursorAdapter {

        /**
         * newView caches this in each row's tag so that bindView can skip repeated findViewById
         * calls.
         */
        public class ViewHolder {

            public ImageView mIcon;
            public TextView mTitle;

            public ViewHolder(View v) {
                mIcon = (ImageView) v.findViewById(R.id.iv_suggestion_item_icon);
                mTitle = (TextView) v.findViewById(R.id.tv_suggestion_item_title);
            }
        }

        public SearchSuggestionAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);

        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View v = LayoutInflater.from(context).inflate(R.layout.search_suggestion_items, parent, false);
            v.setTag(new ViewHolder(v));
            return v;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // Only the title is filled; the icon keeps whatever the layout gives it.
            holder.mTitle.setText(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }

        /**
         * Returns the text of the suggestion at the given position.
         *
         * @param position an index represents the position of the suggestion item in the listView which was given when you added the items(likely starts with 0)
         * @return suggestion_text_1, or null if the position is out of range
         */
        public String getSuggestionText(int position) {
            if (position >= 0 && position < getCursor().getCount()) {
                Cursor cursor = getCursor();
                // Moves the adapter's own cursor, which is also the one the dropdown rows are
                // drawn from.
                cursor.moveToPosition(position);
                return cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
            } else {
                return null;
            }
        }
    }

    /**
     * @param context      上下文
     * @param selectionArg 选择参数
     * @return
     */
    public static Cursor getRecentSuggestions(Context context, String selectionArg) {
        String selection = null;
        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.calvimex.takeout.SearchSuggestionSampleProvider");
        // This path matches SearchManager.SUGGEST_URI_PATH_QUERY, so the provider treats the
        // request as a suggestion lookup.
        uriBuilder.appendPath("search_suggest_query");

        // The typed text is passed as the only selection argument, and the recent-suggestions
        // provider uses it to filter the saved queries.
        String[] selArgs = new String[]{selectionArg};
        selection = " ?";

        Uri uri = uriBuilder.build();
        // The caller owns the returned cursor; onQueryTextChange hands it to the adapter through
        // changeCursor.
        return context.getContentResolver().query(uri, null,
                selection, selArgs, null);
    }

    /**
     * Case-insensitive substring match on name or address. "mar" matches "Central Market". A null
     * list gives null, and an empty query matches every bean.
     */
    public static List<TMarketBean> matchResult(ArrayList<TMarketBean> list, String query) {
        if (list == null)
            return null;
        List<TMarketBean> result = new ArrayList<>();
        for (TMarketBean bean : list) {
            // Both sides are lowercased with the default locale before the contains check, and a
            // null address is skipped rather than compared.
            if (bean.getName().toLowerCase().contains(query.toLowerCase()) || (bean.getAddress() != null && bean.getAddress().toLowerCase().contains(query.toLowerCase())))
                result.add(bean);
        }
        return result;
    }

    private class SearchAdapter extends BaseQuickAdapter<TMarketBean, BaseViewHolder> {

        public SearchAdapter(@Nullable List<TMarketBean> data) {
            super(R.layout.item_search, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TMarketBean item) {
            // Unlike the history list, no icon is set here; the description is hidden when the
            // address is null.
            helper.setText(R.id.tv_searchitem_name, item.getName())

                    .setText(R.id.tv_searchitem_descrition, item.getAddress())
                    .setGone(R.id.tv_searchitem_descrition, (item.getAddress() != null));
        }
    }
}
