/*
 * Price entry screen: fills RangeFormActivity with the price layout and ids, and converts between
 * PriceCriteriaModel and the min/max extras in both directions.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.price;

import android.content.Context;
import android.content.Intent;

import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.ui.searches.criterias.RangeFormActivity;

/**
 * Minimum and maximum price, each optional. getCriteriaFromIntent turns the returned range into the
 * criterion, null when both are unset.
 */
public class PriceRangeFormActivity extends RangeFormActivity {

	public static Intent createIntent(PriceCriteriaModel criteria, Context context) {
		// Without a criterion both bounds are 0, so both fields open empty.
		return _createIntent(new Intent(context, PriceRangeFormActivity.class),
				(criteria != null) ? criteria.getPriceMin() : 0, (criteria != null) ? criteria.getPriceMax() : 0);
	}

	public static PriceCriteriaModel getCriteriaFromIntent(Intent intent) {
		final int min = intent.getIntExtra(_EXTRA_MIN, 0);
		final int max = intent.getIntExtra(_EXTRA_MAX, 0);
		// A lone bound is kept: min 100000 and max 0 gives a PriceCriteriaModel of 100000 and 0,
		// while 0 and 0 gives null.
		return ((min > 0) || (max > 0)) ? new PriceCriteriaModel(min, max) : null;
	}

	public PriceRangeFormActivity() {
		super(R.layout.pricerangeform_page, R.id.pricerangeform_min, R.id.pricerangeform_max, R.id.pricerangeform_confirm);
	}

}
