package com.valrolio.whitelabellib.ui.searches.criterias.propertytypes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;

/**
 * Property types button of the search form: shows the criterion, opens
 * PropertyTypesChooserActivity and reports the chosen types (null when none) to the observer.
 */
public class PropertyTypesCriteriaHelper implements View.OnClickListener {

	public PropertyTypesCriteriaHelper(Activity activity, Observer observer, Button button, int requestCode) {
		_activity = activity;
		_observer = observer;
		_button = button;
		_requestCode = requestCode;
		_button.setOnClickListener(this);
	}

	public void update(PropertyTypesCriteriaModel criteria, UniverseModel universe) {
		_criteria = criteria;
		_universe = universe;
		_button.setText(U.defaultValue(F.format(criteria, _activity), _activity.getString(R.string.search_propertytypes_all)));
	}

	/**
	 * True when the result is this helper's, whatever its result code.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != _requestCode) {
			return false;
		}
		if ((resultCode == Activity.RESULT_OK) && (data != null)) {
			_observer.onPropertyTypesCriteriaChange(PropertyTypesChooserActivity.getCriteriaFromIntent(data), this);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		_activity.startActivityForResult(PropertyTypesChooserActivity.createIntent(_criteria, _universe, _activity), _requestCode);
	}

	public static interface Observer {
		public void onPropertyTypesCriteriaChange(PropertyTypesCriteriaModel criteria, PropertyTypesCriteriaHelper helper);
	}

	private final Activity _activity;
	private final Observer _observer;
	private final Button _button;
	private final int _requestCode;
	private PropertyTypesCriteriaModel _criteria;
	private UniverseModel _universe;

}
