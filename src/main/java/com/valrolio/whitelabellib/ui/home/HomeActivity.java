/*
 * Shows a home screen with three command buttons (searches, agencies, favorites) in a panel that
 * stays hidden until the shared white-label holder reports, then slides into view. onCreate binds
 * the buttons and hides the panel. onResume registers this screen as the holder's observer and
 * asks it to refresh, and onPause unregisters it, so updates only reach the screen while it is in
 * the foreground. Both successful and failed updates run _updateCommandsView, which enables
 * buttons from the agency count and the stored favorites count. The agencies button opens a detail
 * page for a single agency or a list for several.
 */
package com.valrolio.whitelabellib.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.talrirex.mobile.data.ValueHolder;
import com.talrirex.mobile.data.ValueHolderObserver;
import com.valrolio.core.model.agencies.WhiteLabelModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.ui.AppActivity;
import com.valrolio.whitelabellib.data.WhiteLabelHolder;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;
import com.valrolio.whitelabellib.ui.agencies.AgenciesDetailsActivity;
import com.valrolio.whitelabellib.ui.agencies.AgenciesListActivity;
import com.valrolio.whitelabellib.ui.favorites.FavoritesActivity;
import com.valrolio.whitelabellib.ui.searches.SearchesActivity;

@SuppressWarnings("UnusedDeclaration")
public class HomeActivity extends AppActivity implements ValueHolderObserver<WhiteLabelModel>, View.OnClickListener {

    // region Creation

    public static Intent createIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    // endregion


    // region Life Cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        _commandsView = findViewById(R.id.home_commands);
        _searchesButton = (Button) findViewById(R.id.home_commands_searches);
        _agenciesButton = (Button) findViewById(R.id.home_commands_whitelabel);
        _favoritesButton = (Button) findViewById(R.id.home_commands_favorites);
        _searchesButton.setOnClickListener(this);
        _agenciesButton.setOnClickListener(this);
        _favoritesButton.setOnClickListener(this);
        // The panel starts invisible so that the visibility check in _updateCommandsView plays the
        // slide-in animation the first time data or a failure arrives.
        _commandsView.setVisibility(View.INVISIBLE);
        // Kept for observer registration in onResume and onPause; _updateCommandsView and onClick
        // read the holder again through getWhiteLabelApp.
        _whiteLabelHolder = getWhiteLabelApp().getWhiteLabelHolder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering before requesting the update lets the outcome of this request reach
        // onUpdatedValueHolder or onFailedValueHolderUpdate.
        _whiteLabelHolder.addObserver(this);
        _whiteLabelHolder.requestUpdate();
        // A model that is already cached refreshes the panel at once; with none, the panel stays
        // hidden until a callback arrives.
        if (_whiteLabelHolder.get() != null)
            _updateCommandsView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the addObserver in onResume, so holder callbacks do not touch the views while
        // the screen is paused.
        _whiteLabelHolder.removeObserver(this);
    }

    //endregion


    // region OnClickListener Implementation

    @Override
    public void onClick(View v) {
        if (v == _searchesButton) {
            trackEvent("home_opening_searches");
            startActivity(SearchesActivity.createIntent(false, this));
        } else if (v == _agenciesButton) {
            WhiteLabelModel whiteLabel = getWhiteLabelApp().getWhiteLabelHolder().get();
            // With no model loaded yet, the click does nothing.
            if (whiteLabel != null) {
                int agenciesCount = whiteLabel.getAgencies().size();
                // Exactly one agency opens its details at index 0. Zero agencies falls through
                // both branches, but _updateCommandsView disables the button in that case.
                if (agenciesCount == 1) {
                    trackEvent("home_opening_agencies");
                    startActivity(AgenciesDetailsActivity.createIntent(0, whiteLabel.getAgencies(), this));
                } else if (agenciesCount > 1) {
                    trackEvent("home_opening_agencies");
                    startActivity(AgenciesListActivity.createIntent(whiteLabel.getAgencies(), this));
                }
            }
        } else if (v == _favoritesButton) {
            trackEvent("home_opening_favorites");
            startActivity(FavoritesActivity.createIntent(this));
        }
    }

    // endregion


    // region ValueHolderObserver Implementation

    @Override
    public void onFailedValueHolderUpdate(ValueHolder<WhiteLabelModel> holder) {
        // A failed update still reveals the panel; if no model is cached, the agencies button is
        // disabled.
        _updateCommandsView();
    }

    @Override
    public void onUpdatedValueHolder(ValueHolder<WhiteLabelModel> holder) {
        _updateCommandsView();
    }

    // endregion


    // region Tracking

    @Override
    public String getPageViewKey() {
        return "home_viewing";
    }

    // endregion


    // region Behaviour

    protected void _updateCommandsView() {
        WhiteLabelModel whiteLabelModel = getWhiteLabelApp().getWhiteLabelHolder().get();
        // A missing model counts as zero agencies. For example, 3 agencies enable the button with
        // the plural text, 1 enables it with the singular text, and 0 disables it and keeps the
        // singular text.
        int agenciesCount = whiteLabelModel != null ? whiteLabelModel.getAgencies().size() : 0;
        _agenciesButton.setEnabled(agenciesCount > 0);
        // Favorites are only reachable when the stored favorites count is above zero.
        _favoritesButton.setEnabled(AnnouncesPreferences.instance(this).getFavoritesCount() > 0);
        if (agenciesCount <= 1)
            _agenciesButton.setText(R.string.home_whitelabel_one);
        else
            _agenciesButton.setText(R.string.home_whitelabel_more);
        // The animation runs only while the panel is not yet visible, so later updates do not
        // replay it.
        if (_commandsView.getVisibility() != View.VISIBLE) {
            // The Y offset goes from 1.0 to 0.0 of the panel's own height, so the panel slides up
            // from one height below its final place over 750 ms.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
            );
            animation.setDuration(750);
            _commandsView.setVisibility(View.VISIBLE);
            _commandsView.startAnimation(animation);
        }
    }

    // endregion


    // region Members

    private View _commandsView;
    private Button _searchesButton, _agenciesButton, _favoritesButton;
    private WhiteLabelHolder _whiteLabelHolder;

    // endregion

}
