/*
 * Area entry screen: fills RangeFormActivity with the area layout and ids, and converts between
 * AreaCriteriaModel and the min/max extras in both directions.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.area;

import android.content.Context;
import android.content.Intent;

import com.valrolio.core.model.criterias.AreaCriteriaModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.ui.searches.criterias.RangeFormActivity;

/**
 * Minimum and maximum area, each optional. getCriteriaFromIntent turns the returned range into the
 * criterion, null when both are unset.
 */
public class AreaRangeFormActivity extends RangeFormActivity {

	public static Intent createIntent(AreaCriteriaModel criteria, Context context) {
		// With no criterion both bounds are 0, so both fields open empty.
		return _createIntent(new Intent(context, AreaRangeFormActivity.class),
				(criteria != null) ? criteria.getAreaMin() : 0, (criteria != null) ? criteria.getAreaMax() : 0);
	}

	public static AreaCriteriaModel getCriteriaFromIntent(Intent intent) {
		final int min = intent.getIntExtra(_EXTRA_MIN, 0);
		final int max = intent.getIntExtra(_EXTRA_MAX, 0);
		// Either bound alone is kept: min 0 and max 80 gives a criterion of 0 to 80, while 0 and 0
		// gives null.
		return ((min > 0) || (max > 0)) ? new AreaCriteriaModel(min, max) : null;
	}

	public AreaRangeFormActivity() {
		super(R.layout.arearangeform_page, R.id.arearangeform_min, R.id.arearangeform_max, R.id.arearangeform_confirm);
	}

}
