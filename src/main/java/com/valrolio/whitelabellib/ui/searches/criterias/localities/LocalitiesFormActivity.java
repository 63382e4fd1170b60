/*
 * Edits a list of up to three localities for a search criterion and returns it to the caller. A
 * caller builds the launch intent with createIntent and reads the confirmed list back with
 * getLocalitiesFromIntent from the RESULT_OK intent. Adding or editing an entry starts
 * LocalityChooserActivity for a result, passing the other current localities as banned ones.
 * onActivityResult then folds the picked locality back into the LocalitiesFormAdapter. The
 * adapter's list is the screen's state: it is saved across recreation and its count drives the add
 * frame's visibility.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.localities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.ui.AppActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalitiesFormActivity extends AppActivity implements View.OnClickListener, LocalitiesFormAdapter.Observer {

    private static final String _SIS_LOCALITIES = "localities";

    /**
     * Null localities become an empty list, and the list is copied into an ArrayList because
     * putParcelableArrayListExtra requires one.
     */
    public static Intent createIntent(List<LocalityModel> localities, UniverseModel universe, Context context) {
        List<LocalityModel> actualLocalities = U.defaultValue(localities, Collections.<LocalityModel>emptyList());
        return new Intent(context, LocalitiesFormActivity.class)
            .putParcelableArrayListExtra(_EXTRA_LOCALITIES, new ArrayList<>(actualLocalities))
            .putExtra(_EXTRA_UNIVERSE, universe);
    }

    /**
     * Reads the same extra the confirm button writes, so it returns null for an intent that lacks
     * that extra.
     */
    public static List<LocalityModel> getLocalitiesFromIntent(Intent intent) {
        return intent.getParcelableArrayListExtra(_EXTRA_LOCALITIES);
    }

    private static final String _EXTRA_LOCALITIES = "localities";
    private static final String _EXTRA_UNIVERSE = "universe";
    private static final String _SUB_EXTRA_POSITION = "position";
    /**
     * Maximum number of localities; both the add click and the add frame's visibility compare the
     * adapter count against it.
     */
    private static final int _LOCALITIES_MAX = 3;


    /**
     * Created with this activity as both context and observer, so edit and delete taps on rows
     * arrive in onLocalityEditIntent and onLocalityDeleteIntent.
     */
    private final LocalitiesFormAdapter _localitiesAdapter = new LocalitiesFormAdapter(this, this);
    private UniverseModel _universe;
    private FrameLayout _addFrame;
    private Button _addButton;
    private ListView _listView;
    private Button _confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithHeader(R.layout.localitiesform_page);

        _addFrame = (FrameLayout) findViewById(R.id.localitiesform_add_frame);
        _addButton = (Button) findViewById(R.id.localitiesform_add);
        _listView = (ListView) findViewById(R.id.localitiesform_list);
        _confirmButton = (Button) findViewById(R.id.localitiesform_confirm);

        List<LocalityModel> localities;
        // Saved state takes precedence over the intent, so additions, edits and deletions survive
        // recreation instead of reverting to the caller's original list.
        if (savedInstanceState != null) {
            localities = savedInstanceState.getParcelableArrayList(_SIS_LOCALITIES);
        }
        else {
            localities = getIntent().getParcelableArrayListExtra(_EXTRA_LOCALITIES);
        }
        if (localities == null) {
            localities = Collections.emptyList();
        }
        _localitiesAdapter.setLocalities(localities);
        _universe = getIntent().getParcelableExtra(_EXTRA_UNIVERSE);
        _listView.setAdapter(_localitiesAdapter);

        _addButton.setOnClickListener(this);
        _confirmButton.setOnClickListener(this);

        // Must run after setLocalities so the frame reflects the initial count; for example, three
        // incoming localities hide it at once.
        _updateAddButton();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(_SIS_LOCALITIES, new ArrayList<>(_localitiesAdapter.getLocalities()));
    }

    @Override
    public void onClick(View v) {
        if (v == _addButton) {
            // The limit is checked here as well as through visibility. With no locality being
            // edited, the whole current list is banned so the chooser cannot return a duplicate.
            if (_localitiesAdapter.getCount() < _LOCALITIES_MAX) {
                final Intent intent = LocalityChooserActivity.createIntent(null, _localitiesAdapter.getLocalities(), _universe, this);
                // The view id doubles as the request code that onActivityResult matches.
                startActivityForResult(intent, R.id.localitiesform_add);
            }
        }
        else if (v == _confirmButton) {
            // Copying the launching intent keeps the caller's extras, such as the universe, in the
            // result.
            final Intent resultIntent = new Intent(getIntent());
            resultIntent.putParcelableArrayListExtra(_EXTRA_LOCALITIES, new ArrayList<>(_localitiesAdapter.getLocalities()));
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    public void onLocalityEditIntent(int index) {
        final LocalityModel locality = _localitiesAdapter.getItem(index);
        // Copied before removing so the adapter's own list is untouched; the edited entry is left
        // out of the bans so it can be picked again.
        final List<LocalityModel> bannedLocalities = new ArrayList<>(_localitiesAdapter.getLocalities());
        bannedLocalities.remove(index);
        final Intent intent = LocalityChooserActivity.createIntent(locality, bannedLocalities, _universe, this)
            .putExtra(_SUB_EXTRA_POSITION, index);
        startActivityForResult(intent, R.id.locality_edit);
    }

    @Override
    public void onLocalityDeleteIntent(int index) {
        _localitiesAdapter.delete(index);
        // A deletion can drop the count below the maximum, so the add frame may need to be shown
        // again.
        _updateAddButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == R.id.localitiesform_add) {
            if (data != null) {
                final LocalityModel locality = LocalityChooserActivity.getLocalityFromIntent(data);
                if (locality != null) {
                    // Only adding changes the count; the replace below keeps it, so only this
                    // branch refreshes the add frame.
                    _localitiesAdapter.add(locality);
                    _updateAddButton();
                }
            }
        }
        else if (requestCode == R.id.locality_edit) {
            if (data != null) {
                final LocalityModel locality = LocalityChooserActivity.getLocalityFromIntent(data);
                final int index = data.getIntExtra(_SUB_EXTRA_POSITION, -1);
                // The position defaults to -1 when absent and is checked against the current count
                // before anything is replaced.
                if ((locality != null) && (index >= 0) && (index < _localitiesAdapter.getCount())) {
                    _localitiesAdapter.replace(locality, index);
                }
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getPageViewKey() {
        return "search_criteria_viewing";
    }

    private void _updateAddButton() {
        // INVISIBLE rather than GONE keeps the frame's space in the layout; with three entries the
        // frame hides, and with two it shows.
        _addFrame.setVisibility(_localitiesAdapter.getCount() < _LOCALITIES_MAX ? View.VISIBLE : View.INVISIBLE);
    }

}
