package com.valrolio.whitelabellib.ui.searches.criterias.localities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;

import java.util.List;

/**
 * Localities button of the search form: shows the criterion, opens LocalitiesFormActivity and
 * reports the confirmed list (null when empty) to the observer.
 */
public class LocalitiesCriteriaHelper implements View.OnClickListener {

	public LocalitiesCriteriaHelper(Activity activity, Observer observer, Button button, int requestCode) {
		_activity = activity;
		_observer = observer;
		_button = button;
		_requestCode = requestCode;
		_button.setOnClickListener(this);
	}

	public void update(LocalitiesCriteriaModel criteria, UniverseModel universe) {
		_criteria = criteria;
		_universe = universe;
		_button.setText(U.defaultValue(F.format(criteria, _activity), _activity.getString(R.string.search_localities_all)));
	}

	/**
	 * True when the result is this helper's, whatever its result code.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != _requestCode) {
			return false;
		}
		if ((resultCode == Activity.RESULT_OK) && (data != null)) {
			final List<LocalityModel> localities = LocalitiesFormActivity.getLocalitiesFromIntent(data);
			final LocalitiesCriteriaModel criteria =
					((localities == null) || localities.isEmpty()) ? null : new LocalitiesCriteriaModel(localities);
			_observer.onLocalitiesCriteriaChange(criteria, this);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		final List<LocalityModel> localities = (_criteria != null) ? _criteria.getLocalities() : null;
		_activity.startActivityForResult(LocalitiesFormActivity.createIntent(localities, _universe, _activity), _requestCode);
	}

	public static interface Observer {
		public void onLocalitiesCriteriaChange(LocalitiesCriteriaModel criteria, LocalitiesCriteriaHelper helper);
	}

	private final Activity _activity;
	private final Observer _observer;
	private final Button _button;
	private final int _requestCode;
	private LocalitiesCriteriaModel _criteria;
	private UniverseModel _universe;

}
