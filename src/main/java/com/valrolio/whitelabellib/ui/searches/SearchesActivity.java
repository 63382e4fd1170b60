/*
 * Lists the stored searches through SearchesAdapter and switches between the list and an empty
 * view. Open, modify and delete requests from the adapter go to the results screen, the search
 * form or a delete confirmation dialog. Each request is tracked as a user search when the search
 * has a name and as a history search otherwise. While started, the screen observes
 * SearchesPreferences and asks it to update counts; count updates, confirmed deletions and
 * onRestart all re-run _reload, so changes made in the form show up on return.
 */
package com.valrolio.whitelabellib.ui.searches;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.tracking.TrackingHelper;
import com.valrolio.whitelabellib.common.ui.AppActivity;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferencesObserver;
import com.valrolio.whitelabellib.ui.announces.AnnounceSearchResultsActivity;

public class SearchesActivity extends AppActivity
		implements View.OnClickListener, SearchesAdapter.Observer, DeleteSearchDialogHelper.Observer, SearchesPreferencesObserver {

    // region Creation

    public static Intent createIntent(boolean fromNotification, Context context) {
        return new Intent(context, SearchesActivity.class).putExtra(_EXTRA_FROM_NOTIFICATION, fromNotification);
    }

    // endregion


    // region Life Cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.searches_page);
        _newSearchButton = (Button) findViewById(R.id.searches_new);
        _listView = (ListView) findViewById(R.id.searches_list);
        _emptyView = findViewById(R.id.searches_empty);
        // The first tip is formatted with the announce count from the white-label model.
        int count = getWhiteLabelApp().getWhiteLabelHolder().get().getAnnouncesCount();
        ((TextView) findViewById(R.id.searches_tips1)).setText(getString(R.string.searches_tips_1, count));
        _listView.setAdapter(_searchesAdapter);
        _newSearchButton.setOnClickListener(this);
        _reload();
        // The notification event is tracked only on first creation, not when the activity is
        // recreated with saved state, so a rotation is not counted twice.
        if (getIntent().getBooleanExtra(_EXTRA_FROM_NOTIFICATION, false) && (savedInstanceState == null)) {
            trackEvent("notification_opening_searches");
        }
    }

    /**
     * onCreate already loads the list for the first start; this reload covers returning from
     * another screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        _reload();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The observer is added before updateCounts(true), so the resulting
        // onUpdatedSearchesCounts can reach this screen; onStop removes it.
        SearchesPreferences.instance(this).addObserver(this);
        SearchesPreferences.instance(this).updateCounts(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SearchesPreferences.instance(this).removeObserver(this);
    }

    //endregion


    // region OnClickListener Implementation

    @Override
    public void onClick(View v) {
        if (v == _newSearchButton) {
            trackEvent("searches_opening_engine");
            startActivity(SearchFormActivity.createIntent(this));
        }
    }

    // endregion


    // region SearchesAdapter.Observer Implementation

    @Override
    public void onOpenSearchIntent(SearchModel search) {
        // The universe id is set before trackEvent so the event can carry it; the same pattern
        // repeats in the modify, delete and confirmed-delete handlers.
        setEventData("universeId", TrackingHelper.getUniverseTrackingId(search.getUniverse()));
        if (search.getName() != null)
            trackEvent("searches_opening_user_search");
        else
            trackEvent("searches_opening_history_search");
        startActivity(AnnounceSearchResultsActivity.createIntent(search, this));
    }

    @Override
    public void onModifySearchIntent(SearchModel search) {
        setEventData("universeId", TrackingHelper.getUniverseTrackingId(search.getUniverse()));
        if (search.getName() != null)
            trackEvent("searches_modifying_user_search");
        else
            trackEvent("searches_modifying_history_search");
        startActivity(SearchFormActivity.createIntent(search, this));
    }

    @Override
    public void onDeleteSearchIntent(SearchModel search) {
        setEventData("universeId", TrackingHelper.getUniverseTrackingId(search.getUniverse()));
        if (search.getName() != null)
            trackEvent("searches_deleting_user_search");
        else
            trackEvent("searches_deleting_history_search");
        // The dialog keeps the search, and onConfirmedDeletion reads it back through
        // helper.getSearch().
        _deleteDialogHelper.showDialogFor(search);
    }

    // endregion


    // region DeleteSearchDialogHelper.Observer Implementation

    @Override
    public void onConfirmedDeletion(DeleteSearchDialogHelper helper) {
        setEventData("universeId", TrackingHelper.getUniverseTrackingId(helper.getSearch().getUniverse()));
        if (helper.getSearch().getName() != null)
            trackEvent("searches_deleted_user_search");
        else
            trackEvent("searches_deleted_history_search");
        // The list is refreshed by hand after the deletion through _reload.
        SearchesPreferences.instance(this).deleteSearch(helper.getSearch());
        _reload();
    }

    @Override
    public void onCancelledDeletion(DeleteSearchDialogHelper helper) {
        // Noop
    }

    // endregion


    // region SearchesPreferencesObserver Implementation

    @Override
    public void onUpdatedSearchesCounts() {
        _reload();
    }

    // endregion


    // region Tracking

    @Override
    public String getPageViewKey() {
        return "searches_viewing";
    }

    // endregion


    // region Behaviour

    private void _reload() {
        _searchesAdapter.reload();
        // An empty adapter hides the list (GONE) and shows the empty view; otherwise the reverse.
        boolean thereIsSearches = !_searchesAdapter.isEmpty();
        _listView.setVisibility(thereIsSearches ? View.VISIBLE : View.GONE);
        _emptyView.setVisibility(thereIsSearches ? View.GONE : View.VISIBLE);
    }

    // endregion


    // region Constants

    private static final String _EXTRA_FROM_NOTIFICATION = "fromNotification";

    // endregion


    // region Members

    private final DeleteSearchDialogHelper _deleteDialogHelper = new DeleteSearchDialogHelper(this, this);
    /**
     * Built when the field is initialized, with this activity passed for both arguments; onCreate
     * attaches it to the list.
     */
    private final SearchesAdapter _searchesAdapter = new SearchesAdapter(this, this);
    private Button _newSearchButton;
    private ListView _listView;
    private View _emptyView;

    // endregion

}
