/*
 * Binds the area button to AreaRangeFormActivity. The base class shows the formatted criterion or
 * the search_area_all label and opens the screen on a tap. On RESULT_OK this helper turns the
 * returned bounds into an AreaCriteriaModel for the observer, or null when both are 0.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.area;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.AreaCriteriaModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;
import com.valrolio.whitelabellib.ui.searches.criterias.CriteriaHelper;

/**
 * Area button of the search form: shows the criterion, opens AreaRangeFormActivity and
 * reports the entered range (null when empty) to the observer.
 */
public class AreaCriteriaHelper extends CriteriaHelper<AreaCriteriaModel, AreaCriteriaHelper.Observer> {

	public AreaCriteriaHelper(Activity activity, Observer observer, Button button, int requestCode) {
		super(activity, observer, button, requestCode, R.string.search_area_all);
	}

	@Override
	protected String _format(AreaCriteriaModel criteria) {
		return F.format(criteria, _activity);
	}

	@Override
	protected Intent _createIntent(AreaCriteriaModel criteria, UniverseModel universe) {
		// The universe is not used here: the screen only needs the current bounds to fill its
		// fields.
		return AreaRangeFormActivity.createIntent(criteria, _activity);
	}

	@Override
	protected void _onResult(Intent data) {
		_observer.onAreaCriteriaChange(AreaRangeFormActivity.getCriteriaFromIntent(data), this);
	}

	public static interface Observer {
		public void onAreaCriteriaChange(AreaCriteriaModel criteria, AreaCriteriaHelper helper);
	}

}
