/*
 * Binds the property types button to PropertyTypesChooserActivity. The base class shows the
 * formatted criterion or the search_propertytypes_all label and opens the chooser on a tap. This
 * helper hands the checked identifiers back to the observer as a PropertyTypesCriteriaModel.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.propertytypes;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;
import com.valrolio.whitelabellib.ui.searches.criterias.CriteriaHelper;

/**
 * Property types button of the search form: shows the criterion, opens
 * PropertyTypesChooserActivity and reports the chosen types (null when none) to the observer.
 */
public class PropertyTypesCriteriaHelper extends CriteriaHelper<PropertyTypesCriteriaModel, PropertyTypesCriteriaHelper.Observer> {

	public PropertyTypesCriteriaHelper(Activity activity, Observer observer, Button button, int requestCode) {
		super(activity, observer, button, requestCode, R.string.search_propertytypes_all);
	}

	@Override
	protected String _format(PropertyTypesCriteriaModel criteria) {
		return F.format(criteria, _activity);
	}

	@Override
	protected Intent _createIntent(PropertyTypesCriteriaModel criteria, UniverseModel universe) {
		// The chooser pre-checks the criterion's identifiers; the universe is not used.
		return PropertyTypesChooserActivity.createIntent(criteria, _activity);
	}

	@Override
	protected void _onResult(Intent data) {
		// Null when nothing was checked, so no empty criterion reaches the observer.
		_observer.onPropertyTypesCriteriaChange(PropertyTypesChooserActivity.getCriteriaFromIntent(data), this);
	}

	public static interface Observer {
		public void onPropertyTypesCriteriaChange(PropertyTypesCriteriaModel criteria, PropertyTypesCriteriaHelper helper);
	}

}
