/*
 * Edits one SearchModel through one helper per criterion, then saves it and opens its results. The
 * search comes from saved state, then from the intent extra, and otherwise is a fresh sale search
 * with a generated identifier. onCreate then stamps the creation time, pins the "master" agencies
 * criterion, and forces the lone universe when the white label has only one. Each helper's change
 * callback writes its criterion into the model under a string key and calls _reload, which pushes
 * every criterion and the universe back into all helpers, so the model is the single source of
 * what the form shows. An unnamed search opens the register dialog before launch, and both
 * outcomes of that dialog end in _launchSearch.
 */
package com.valrolio.whitelabellib.ui.searches;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.criterias.AreaCriteriaModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.core.model.criterias.NumberOfRoomsCriteriaModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.tracking.TrackingHelper;
import com.valrolio.whitelabellib.common.ui.AppActivity;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;
import com.valrolio.whitelabellib.ui.announces.AnnounceSearchResultsActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.area.AreaCriteriaHelper;
import com.valrolio.whitelabellib.ui.searches.criterias.localities.LocalitiesCriteriaHelper;
import com.valrolio.whitelabellib.ui.searches.criterias.numberofrooms.NumberOfRoomsCriteriaHelper;
import com.valrolio.whitelabellib.ui.searches.criterias.price.PriceCriteriaHelper;
import com.valrolio.whitelabellib.ui.searches.criterias.propertytypes.PropertyTypesCriteriaHelper;
import com.valrolio.whitelabellib.ui.searches.criterias.universe.UniverseCriteriaHelper;

@SuppressWarnings("UnusedDeclaration")
public class SearchFormActivity extends AppActivity
		implements View.OnClickListener, UniverseCriteriaHelper.Observer,
		SearchFormRegisterDialogHelper.Observer, LocalitiesCriteriaHelper.Observer,
		PropertyTypesCriteriaHelper.Observer, PriceCriteriaHelper.Observer,
		AreaCriteriaHelper.Observer, NumberOfRoomsCriteriaHelper.Observer {

	// region Creation

	public static Intent createIntent(Context context) {
		return new Intent(context, SearchFormActivity.class);
	}

	/**
	 * Used to reopen an existing search for modification; the extra key has the same value as the
	 * saved-state key, but the two are stored in separate bundles.
	 */
	public static Intent createIntent(SearchModel search, Context context) {
		return new Intent(context, SearchFormActivity.class).putExtra(_EXTRA_SEARCH, search);
	}

	// endregion


	// region Life Cycle

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithHeader(R.layout.searchform_page);
		_launchSearchButton = (Button) findViewById(R.id.searchform_launch);
		// The universe helper gets the universe container view and the sale and rent buttons; the
		// container is what hide() affects when only one universe exists.
		_universeHelper = new UniverseCriteriaHelper(this, findViewById(R.id.searchform_universes),
		                                             (Button) findViewById(R.id.searchform_sale),
		                                             (Button) findViewById(R.id.searchform_rent));
		// Each criterion helper is given its button and that button's id; onActivityResult below
		// offers each result to these helpers in turn.
		_localitiesHelper =
				new LocalitiesCriteriaHelper(this, this, (Button) findViewById(R.id.searchform_localities), R.id.searchform_localities);
		_propertyTypesHelper =
				new PropertyTypesCriteriaHelper(this, this, (Button) findViewById(R.id.searchform_propertytypes), R.id
						.searchform_propertytypes);
		_priceHelper =
				new PriceCriteriaHelper(this, this, (Button) findViewById(R.id.searchform_price), R.id.searchform_price);
		_areaHelper =
				new AreaCriteriaHelper(this, this, (Button) findViewById(R.id.searchform_area), R.id.searchform_area);
		_numberOfRoomsHelper =
				new NumberOfRoomsCriteriaHelper(this, this, (Button) findViewById(R.id.searchform_number_of_rooms), R.id.searchform_number_of_rooms);

		_launchSearchButton.setOnClickListener(this);
		_registerDialogHelper = new SearchFormRegisterDialogHelper(this, this);
		// Saved state wins over the intent extra, so edits made before a recreation are kept.
		if (savedInstanceState != null) {
			_search = savedInstanceState.getParcelable(_SIS_SEARCH);
		} else {
            _search = getIntent().getParcelableExtra(_EXTRA_SEARCH);
		}

		// Neither source held a search, so a new one starts in the sale universe with a freshly
		// generated identifier.
		if (_search == null) {
			_search = new SearchModel();
			_search.setIdentifier(SearchesPreferences.instance(this).generateSearchIdentifier());
			_search.setUniverse(UniverseModel.saleUniverse);
		}
		// The creation date is reset on every onCreate, including when an existing search is
		// modified or state is restored.
		_search.setCreationDate(System.currentTimeMillis());
		// The master agencies criterion is written every time and replaces any earlier value,
		// tying the search to the holder's master identifier.
		_search.setCriteria("master", new AgenciesCriteriaModel(getWhiteLabelApp().getWhiteLabelHolder().getMasterIdentifier()));
        UniverseModel loneUniverse = getWhiteLabelApp().getWhiteLabelHolder().get().getLoneUniverse();
		// When the white label offers a single universe, it overrides the chosen one and the
		// universe selector is hidden.
		if (loneUniverse != null) {
			_search.setUniverse(loneUniverse);
			_universeHelper.hide();
		}
		// Runs after all model setup so the helpers show its final state.
		_reload();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(_SIS_SEARCH, _search);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The && chain short-circuits: the first helper that returns true claims the result and
		// later helpers are not asked. Only when none claims it does the default handling run.
		if (!_localitiesHelper.onActivityResult(requestCode, resultCode, data) &&
				!_propertyTypesHelper.onActivityResult(requestCode, resultCode, data) &&
				!_priceHelper.onActivityResult(requestCode, resultCode, data) &&
				!_areaHelper.onActivityResult(requestCode, resultCode, data) &&
				!_numberOfRoomsHelper.onActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	// endregion


	// region OnClickListener Implementation

	@Override
	public void onClick(View v) {
		if (v == _launchSearchButton) {
			// An unnamed search first asks for a name; a search that already has one, such as a
			// reopened saved search, launches directly.
			if (_search.getName() == null) {
				_registerDialogHelper.show(null);
			} else {
				_launchSearch();
			}
		}
	}

	// endregion


	// region UniverseCriteriaHelper.Observer Implementation

	@Override
	public void onUniverseCriteriaChange(UniverseModel universe, UniverseCriteriaHelper helper) {
		_search.setUniverse(universe);
		// Changing the universe drops the price criterion; the other criteria are kept and shown
		// again with the new universe by _reload.
		_search.setCriteria("price", null);
		_reload();
		trackEvent("search_engine_modified_universe");
	}

	// endregion


	// region LocalitiesCriteriaHelper.Observer Implementation

	@Override
	public void onLocalitiesCriteriaChange(LocalitiesCriteriaModel localitiesCriteriaModel, LocalitiesCriteriaHelper helper) {
		_search.setCriteria("loc_keys", localitiesCriteriaModel);
		_reload();
		trackEvent("search_engine_modified_criteria");
	}

	// endregion


	// region PropertyTypesCriteriaHelper.Observer Implementation

	@Override
	public void onPropertyTypesCriteriaChange(PropertyTypesCriteriaModel propertyTypesCriteria, PropertyTypesCriteriaHelper helper) {
		_search.setCriteria("property_type", propertyTypesCriteria);
		_reload();
		trackEvent("search_engine_modified_criteria");
	}

	// endregion


	// region PriceCriteriaHelper.Observer Implementation

	@Override
	public void onPriceCriteriaChange(PriceCriteriaModel priceCriteria, PriceCriteriaHelper helper) {
		_search.setCriteria("price", priceCriteria);
		_reload();
		trackEvent("search_engine_modified_criteria");
	}

	// endregion


	// region AreaCriteriaHelper.Observer Implementation

	@Override
	public void onAreaCriteriaChange(AreaCriteriaModel areaCriteria, AreaCriteriaHelper helper) {
		_search.setCriteria("area", areaCriteria);
		_reload();
		trackEvent("search_engine_modified_criteria");
	}

	// endregion

	// region NumberOfRoomsCriteriaHelper.Observer Implementation

	@Override
	public void onNumberOfRoomsCriteriaChange(NumberOfRoomsCriteriaModel numberOfRoomsCriteria, NumberOfRoomsCriteriaHelper helper) {
		_search.setCriteria("nb_rooms", numberOfRoomsCriteria);
		_reload();
		trackEvent("search_engine_modified_criteria");
	}

	// endregion


	// region SearchFormRegisterDialogHelper Implementation

	@Override
	public void onNoRegistrationIntent(SearchFormRegisterDialogHelper helper) {
		// Declining to name the search still launches it, unnamed.
		_launchSearch();
	}

	@Override
	public void onRegistrationIntent(String registrationName, SearchFormRegisterDialogHelper helper) {
		// The name is set before _launchSearch so the saved copy carries it.
		_search.setName(registrationName);
		_launchSearch();
		trackEvent("search_engine_named_search");
	}

	// endregion


	// region Tracking

	@Override
	public String getPageViewKey() {
		return "search_engine_viewing";
	}

	@Override
	public <Type> Type getEventData(String name, Class<Type> typeClass) {
		// Only "universeId" is answered here, as the tracking id of the current universe converted
		// to the requested type through U.get; every other name goes to the superclass.
		return "universeId".equals(name) ? U.get(TrackingHelper.getUniverseTrackingId(_search.getUniverse()), typeClass) : super.getEventData(name, typeClass);
	}

	// endregion


	// region Behaviour

	private void _reload() {
		// Each helper receives its criterion read back by key and class, together with the
		// universe; these keys must match the ones used in the setCriteria calls.
		_universeHelper.update(_search.getUniverse());
		_localitiesHelper.update(_search.getClassedCriteria("loc_keys", LocalitiesCriteriaModel.class), _search.getUniverse());
		_propertyTypesHelper.update(_search.getClassedCriteria("property_type", PropertyTypesCriteriaModel.class), _search.getUniverse());
		_priceHelper.update(_search.getClassedCriteria("price", PriceCriteriaModel.class), _search.getUniverse());
		_areaHelper.update(_search.getClassedCriteria("area", AreaCriteriaModel.class), _search.getUniverse());
		_numberOfRoomsHelper.update(_search.getClassedCriteria("nb_rooms", NumberOfRoomsCriteriaModel.class), _search.getUniverse());
	}

	private void _launchSearch() {
		// Saving before opening the results puts the search in the stored list that
		// SearchesActivity shows.
		SearchesPreferences.instance(this).save(_search);
		startActivity(AnnounceSearchResultsActivity.createIntent(_search, this));
		trackEvent("search_engine_launching_search");
	}

	// endregion


	// region Fields

	private static final String _SIS_SEARCH = "search";
	/**
	 * The intent extra key; it shares the value "search" with _SIS_SEARCH without clashing,
	 * because intent extras and saved state are separate bundles.
	 */
	private static final String _EXTRA_SEARCH = "search";

	private Button _launchSearchButton;

	private SearchFormRegisterDialogHelper _registerDialogHelper;
	/**
	 * The model being edited; it is written by every criterion callback and stored in
	 * onSaveInstanceState.
	 */
	private SearchModel _search;
	private UniverseCriteriaHelper _universeHelper;
	private LocalitiesCriteriaHelper _localitiesHelper;
	private PropertyTypesCriteriaHelper _propertyTypesHelper;
	private PriceCriteriaHelper _priceHelper;
	private AreaCriteriaHelper _areaHelper;
	private NumberOfRoomsCriteriaHelper _numberOfRoomsHelper;

	// endregion

}
