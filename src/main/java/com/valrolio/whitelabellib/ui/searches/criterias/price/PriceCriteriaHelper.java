/*
 * Binds the price button to PriceRangeFormActivity. The base class shows the formatted criterion
 * or the search_price_all label and opens the form on a tap. This helper hands the returned range
 * to the observer as a PriceCriteriaModel.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.price;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;
import com.valrolio.whitelabellib.ui.searches.criterias.CriteriaHelper;

/**
 * Price button of the search form: shows the criterion, opens PriceRangeFormActivity and
 * reports the entered range (null when empty) to the observer.
 */
public class PriceCriteriaHelper extends CriteriaHelper<PriceCriteriaModel, PriceCriteriaHelper.Observer> {

	public PriceCriteriaHelper(Activity activity, Observer observer, Button button, int requestCode) {
		super(activity, observer, button, requestCode, R.string.search_price_all);
	}

	@Override
	protected String _format(PriceCriteriaModel criteria) {
		return F.format(criteria, _activity);
	}

	@Override
	protected Intent _createIntent(PriceCriteriaModel criteria, UniverseModel universe) {
		// The universe is not passed on; the form only edits the two bounds.
		return PriceRangeFormActivity.createIntent(criteria, _activity);
	}

	@Override
	protected void _onResult(Intent data) {
		// Either bound alone makes a criterion; only 0 and 0 give null.
		_observer.onPriceCriteriaChange(PriceRangeFormActivity.getCriteriaFromIntent(data), this);
	}

	public static interface Observer {
		public void onPriceCriteriaChange(PriceCriteriaModel criteria, PriceCriteriaHelper helper);
	}

}
