/*
 * Builds one flat row list from SearchesPreferences: reload clears it, then adds the registered
 * searches and then the history, each preceded by its title resource id. getItemViewType and
 * getView tell the two row kinds apart by their type and inflate a header or a search layout.
 * Search rows take this adapter as their helper's observer, so open, modify and delete taps come
 * back here and go out to the Observer as SearchModels.
 */
package com.valrolio.whitelabellib.ui.searches;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Two sections, registered searches then the history, each under a header row that is left out
 * when its section is empty. Row actions are forwarded to the observer with the row's search.
 * Built in a field initializer, so nothing touches the context before reload or getView.
 */
public class SearchesAdapter extends BaseAdapter implements SearchesSearchItemViewHelper.Observer {

    // region Life Cycle

    public SearchesAdapter(Context context, Observer observer) {
        _context = context;
        _observer = observer;
    }

    // endregion


    // region Reloading

    public void reload() {
        SearchesPreferences preferences = SearchesPreferences.instance(_context);
        // Cleared first so that repeated reloads do not stack up duplicate rows.
        _rows.clear();
        // Registered searches are added first, so the history section always sits below them.
        _addSection(R.string.searches_registered, preferences.readAllSearches(true, false));
        _addSection(R.string.searches_history, preferences.readAllSearches(false, true));
        // Makes the ListView query the count, view types and views again.
        notifyDataSetChanged();
    }

    private void _addSection(int titleResId, List<SearchModel> searches) {
        // A header is an Integer (its title), a search row its SearchModel.
        if (!searches.isEmpty()) {
            // For example, two registered searches and no history give three rows: the registered
            // title and the two searches. The history header is left out.
            _rows.add(titleResId);
            _rows.addAll(searches);
        }
    }

    // endregion


    // region BaseAdapter Implementation

    @Override
    public int getCount() {
        return _rows.size();
    }

    @Override
    public Object getItem(int position) {
        return _rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There are two kinds, headers and searches, so the ListView only offers a header view for
        // reuse as a header and a search view for reuse as a search.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a SearchModel is treated as a header, since _addSection adds only
        // Integer titles and searches.
        return (_rows.get(position) instanceof SearchModel) ? _VIEW_TYPE_SEARCH : _VIEW_TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = _rows.get(position);
        View view = convertView;
        // Any convertView comes from a row of the same view type, so it already has the matching
        // layout.
        if (row instanceof SearchModel) {
            if (view == null) {
                view = LayoutInflater.from(_context).inflate(R.layout.searches_search_item, parent, false);
            }
            SearchesSearchItemViewHelper helper = SearchesSearchItemViewHelper.getHelper(view);
            // Set on every bind, recycled or fresh, so each search row reports its taps to this
            // adapter.
            helper.setObserver(this);
            helper.update((SearchModel) row);
        } else {
            if (view == null) {
                view = LayoutInflater.from(_context).inflate(R.layout.searches_header_item, parent, false);
            }
            // Header rows hold their title's resource id. The history title gets the clock icon
            // and any other title gets the stars icon.
            int titleResId = (Integer) row;
            ((ImageView) view.findViewById(R.id.section_header_icon))
                    .setImageResource(titleResId == R.string.searches_history ? R.drawable.t_clock30_icn : R.drawable.c_stars_white_icn);
            ((TextView) view.findViewById(R.id.section_header_title)).setText(titleResId);
        }
        return view;
    }

    // endregion


    // region SearchesSearchItemViewHelper.Observer Implementation

    @Override
    public void onOpenSearchIntent(SearchesSearchItemViewHelper helper) {
        // Forwards the search the helper reports, so Observer implementations never handle view
        // helpers.
        _observer.onOpenSearchIntent(helper.getSearch());
    }

    @Override
    public void onModifySearchIntent(SearchesSearchItemViewHelper helper) {
        _observer.onModifySearchIntent(helper.getSearch());
    }

    @Override
    public void onDeleteSearchIntent(SearchesSearchItemViewHelper helper) {
        _observer.onDeleteSearchIntent(helper.getSearch());
    }

    // endregion


    // region Observer Interface

    public static interface Observer {
        public void onOpenSearchIntent(SearchModel search);
        public void onModifySearchIntent(SearchModel search);
        public void onDeleteSearchIntent(SearchModel search);
    }

    // endregion


    // region Members

    private static final int _VIEW_TYPE_HEADER = 0;
    private static final int _VIEW_TYPE_SEARCH = 1;

    private final Context _context;
    private final Observer _observer;
    /**
     * Mixed list of Integer headers and SearchModel rows; the positions given to getItem,
     * getItemViewType and getView index it directly.
     */
    private final List<Object> _rows = new ArrayList<>();

    // endregion

}
