/*
 * Binds the localities button to LocalitiesFormActivity. The base class shows the formatted list
 * or the search_localities_all label and opens the screen on a tap. Unlike the range criteria, it
 * passes the current universe along with the list. It turns the confirmed list into a
 * LocalitiesCriteriaModel for the observer.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.localities;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;
import com.valrolio.whitelabellib.ui.searches.criterias.CriteriaHelper;

import java.util.List;

/**
 * Localities button of the search form: shows the criterion, opens LocalitiesFormActivity and
 * reports the confirmed list (null when empty) to the observer.
 */
public class LocalitiesCriteriaHelper extends CriteriaHelper<LocalitiesCriteriaModel, LocalitiesCriteriaHelper.Observer> {

	public LocalitiesCriteriaHelper(Activity activity, Observer observer, Button button, int requestCode) {
		super(activity, observer, button, requestCode, R.string.search_localities_all);
	}

	@Override
	protected String _format(LocalitiesCriteriaModel criteria) {
		return F.format(criteria, _activity);
	}

	@Override
	protected Intent _createIntent(LocalitiesCriteriaModel criteria, UniverseModel universe) {
		// Without a criterion the screen gets a null list.
		final List<LocalityModel> localities = (criteria != null) ? criteria.getLocalities() : null;
		// The universe is the one last given to update.
		return LocalitiesFormActivity.createIntent(localities, universe, _activity);
	}

	@Override
	protected void _onResult(Intent data) {
		final List<LocalityModel> localities = LocalitiesFormActivity.getLocalitiesFromIntent(data);
		// A null or empty list becomes a null criterion, so an emptied form reports no criterion
		// rather than an empty one.
		final LocalitiesCriteriaModel criteria =
				((localities == null) || localities.isEmpty()) ? null : new LocalitiesCriteriaModel(localities);
		_observer.onLocalitiesCriteriaChange(criteria, this);
	}

	public static interface Observer {
		public void onLocalitiesCriteriaChange(LocalitiesCriteriaModel criteria, LocalitiesCriteriaHelper helper);
	}

}
