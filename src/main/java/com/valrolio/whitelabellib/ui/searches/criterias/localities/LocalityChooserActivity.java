/*
 * Lets the user pick one locality by typing text that is searched remotely, then returns the pick
 * to the caller. onCreate builds a SearchModel from the universe extra and a fixed master
 * criterion. Each text change replaces its locality criterion and relaunches
 * GetLocalitiesWebClient, whose listener callbacks fill LocalitiesAdapter. Banned localities from
 * the launch intent go to the adapter, and a row tap returns the chosen locality, which the caller
 * reads with getLocalityFromIntent. The search text and current results are saved so recreation
 * can skip a new request.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.localities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.U;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.criterias.FullTextCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetLocalitiesWebClient;
import com.valrolio.core.webclients.GetLocalitiesWebClientListener;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.ui.AppActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalityChooserActivity extends AppActivity implements TextWatcher, AdapterView.OnItemClickListener, GetLocalitiesWebClientListener {

    private static final String _SIS_FULLTEXT = "fullText";
    private static final String _SIS_LOCALITIES = "localities";

    private static final String _EXTRA_UNIVERSE = "universe";
    private static final String _EXTRA_LOCALITY = "locality";
    private static final String _EXTRA_BANNED_LOCALITIES = "bannedLocalities";

    /**
     * A null locality means a new entry; a non-null one is being edited and its name prefills the
     * search. Null bans become an empty list.
     */
    public static Intent createIntent(LocalityModel locality, List<LocalityModel> bannedLocalities, UniverseModel universe, Context context) {
        final List<LocalityModel> actualBannedLocalities = U.defaultValue(bannedLocalities, Collections.<LocalityModel>emptyList());
        return new Intent(context, LocalityChooserActivity.class)
            .putExtra(_EXTRA_LOCALITY, locality)
            .putParcelableArrayListExtra(_EXTRA_BANNED_LOCALITIES, new ArrayList<>(actualBannedLocalities))
            .putExtra(_EXTRA_UNIVERSE, universe);
    }

    public static LocalityModel getLocalityFromIntent(Intent intent) {
        return intent.getParcelableExtra(_EXTRA_LOCALITY);
    }

    /**
     * Reused for every request; only its locality criterion changes between searches.
     */
    private final SearchModel _localitiesSearch = new SearchModel();
    /**
     * Registered with this activity as listener, so results and failures arrive in
     * onRetrievedLocalities and onWebClientException.
     */
    private final GetLocalitiesWebClient _localitiesClient = new GetLocalitiesWebClient(this, this);
    private final LocalitiesAdapter _localitiesAdapter = new LocalitiesAdapter(this);

    private List<LocalityModel> _bannedLocalities;

    private ListView _listView;
    private EditText _searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithHeader(R.layout.localitychooser_page);

        _listView = (ListView) findViewById(R.id.localitychooser_list);
        _searchText = (EditText) findViewById(R.id.localitychooser_search);

        String fullText = null;
        if (savedInstanceState != null) {
            fullText = savedInstanceState.getString(_SIS_FULLTEXT);
            // Restoring the previous results here lets the isEmpty check below skip a network
            // request after recreation.
            _localitiesAdapter.setLocalities(savedInstanceState.getParcelableArrayList(_SIS_LOCALITIES));
        }
        else {
            final LocalityModel editedLocality = getIntent().getParcelableExtra(_EXTRA_LOCALITY);
            if (editedLocality != null) {
                fullText = editedLocality.getName();
            }
        }

        // Read from the intent on every creation rather than saved, since getIntent still returns
        // the launching intent after recreation.
        _bannedLocalities = getIntent().getParcelableArrayListExtra(_EXTRA_BANNED_LOCALITIES);

        _localitiesAdapter.setBannedLocalities(_bannedLocalities);

        _localitiesSearch.setUniverse(getIntent().getParcelableExtra(_EXTRA_UNIVERSE));
        _localitiesSearch.setCriteria("master", new AgenciesCriteriaModel(getWhiteLabelApp().getWhiteLabelHolder().getMasterIdentifier()));
        // Set before the text watcher is attached, so prefilling does not by itself trigger a
        // search.
        _searchText.setText(fullText);

        _listView.setAdapter(_localitiesAdapter);
        _listView.setOnItemClickListener(this);
        _searchText.addTextChangedListener(this);

        // The first search runs only when no results were restored; for example, a fresh open for
        // an edited locality searches for its name.
        if (_localitiesAdapter.isEmpty()) {
            _reloadData();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(_SIS_FULLTEXT, _searchText.getText().toString());
        outState.putParcelableArrayList(_SIS_LOCALITIES, new ArrayList<>(_localitiesAdapter.getLocalities()));

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit relaunches the search, so typing a word issues one request per keystroke.
        _reloadData();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
        // The result copies the launch intent, which keeps extras the caller added, such as the
        // form's row position. The locality extra is then overwritten with the tapped one.
        final Intent resultIntent = new Intent(getIntent());
        final LocalityModel locality = _localitiesAdapter.getItem(position);
        resultIntent.putExtra(_EXTRA_LOCALITY, locality);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /* GetLocalitiesWebClientListener */

    @Override
    public void onRetrievedLocalities(List<LocalityModel> localities, GetLocalitiesWebClient webClient) {
        _localitiesAdapter.setLocalities(localities);
    }

    @Override
    public void onWebClientException(Exception exception, WebClient<?, ?> client) {
        // On failure the list is cleared rather than left showing results from an earlier query.
        _localitiesAdapter.setLocalities(Collections.<LocalityModel>emptyList());
    }

    @Override
    public String getPageViewKey() {
        return "search_criteria_viewing";
    }

    private void _reloadData() {
        final String fullText = U.filterString(_searchText.getText().toString());
        final FullTextCriteriaModel fullTextCriteria;
        // When the filtered text is null, the locality criterion is set to null rather than to a
        // FullTextCriteriaModel.
        if (fullText != null) {
            fullTextCriteria = new FullTextCriteriaModel(fullText);
        }
        else {
            fullTextCriteria = null;
        }
        _localitiesSearch.setCriteria("locality", fullTextCriteria);
        try {
            _localitiesClient.launch(_localitiesSearch, true, getWhiteLabelApp().getPlatform());
        }
        catch (Exception e) {
            CLog.e("LocalityChooserActivity: Cannot search for locality", e);
        }
    }

}
