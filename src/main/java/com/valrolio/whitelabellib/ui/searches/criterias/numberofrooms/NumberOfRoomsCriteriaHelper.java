package com.valrolio.whitelabellib.ui.searches.criterias.numberofrooms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.NumberOfRoomsCriteriaModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;

/**
 * Number of rooms button of the search form: shows the criterion, opens
 * NumberOfRoomsChooserActivity and reports the chosen range (null when none) to the observer.
 */
public class NumberOfRoomsCriteriaHelper implements View.OnClickListener {

	public NumberOfRoomsCriteriaHelper(Activity activity, Observer observer, Button button, int requestCode) {
		_activity = activity;
		_observer = observer;
		_button = button;
		_requestCode = requestCode;
		_button.setOnClickListener(this);
	}

	public void update(NumberOfRoomsCriteriaModel criteria, UniverseModel universe) {
		_criteria = criteria;
		_universe = universe;
		_button.setText(U.defaultValue(F.format(criteria, _activity), _activity.getString(R.string.search_number_of_pieces_all)));
	}

	/**
	 * True when the result is this helper's, whatever its result code.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != _requestCode) {
			return false;
		}
		if ((resultCode == Activity.RESULT_OK) && (data != null)) {
			_observer.onNumberOfRoomsCriteriaChange(NumberOfRoomsChooserActivity.getCriteriaFromIntent(data), this);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		_activity.startActivityForResult(NumberOfRoomsChooserActivity.createIntent(_criteria, _universe, _activity), _requestCode);
	}

	public static interface Observer {
		public void onNumberOfRoomsCriteriaChange(NumberOfRoomsCriteriaModel criteria, NumberOfRoomsCriteriaHelper helper);
	}

	private final Activity _activity;
	private final Observer _observer;
	private final Button _button;
	private final int _requestCode;
	private NumberOfRoomsCriteriaModel _criteria;
	private UniverseModel _universe;

}
