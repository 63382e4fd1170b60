/*
 * Binds the number of rooms button to NumberOfRoomsChooserActivity. The base class shows the
 * formatted criterion or the search_number_of_pieces_all label and opens the chooser on a tap.
 * This helper hands the chooser's returned range to the observer as a NumberOfRoomsCriteriaModel.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.numberofrooms;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.NumberOfRoomsCriteriaModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;
import com.valrolio.whitelabellib.ui.searches.criterias.CriteriaHelper;

/**
 * Number of rooms button of the search form: shows the criterion, opens
 * NumberOfRoomsChooserActivity and reports the chosen range (null when none) to the observer.
 */
public class NumberOfRoomsCriteriaHelper extends CriteriaHelper<NumberOfRoomsCriteriaModel, NumberOfRoomsCriteriaHelper.Observer> {

	public NumberOfRoomsCriteriaHelper(Activity activity, Observer observer, Button button, int requestCode) {
		super(activity, observer, button, requestCode, R.string.search_number_of_pieces_all);
	}

	@Override
	protected String _format(NumberOfRoomsCriteriaModel criteria) {
		return F.format(criteria, _activity);
	}

	@Override
	protected Intent _createIntent(NumberOfRoomsCriteriaModel criteria, UniverseModel universe) {
		// The chooser needs only the current bounds to pre-check its rows, not the universe.
		return NumberOfRoomsChooserActivity.createIntent(criteria, _activity);
	}

	@Override
	protected void _onResult(Intent data) {
		// Null when either returned bound is 0, which is the case when nothing was checked.
		_observer.onNumberOfRoomsCriteriaChange(NumberOfRoomsChooserActivity.getCriteriaFromIntent(data), this);
	}

	public static interface Observer {
		public void onNumberOfRoomsCriteriaChange(NumberOfRoomsCriteriaModel criteria, NumberOfRoomsCriteriaHelper helper);
	}

}
