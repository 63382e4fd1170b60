package com.valrolio.whitelabellib.ui.searches.criterias;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.UniverseModel;

/**
 * A criterion's button of the search form: shows the criterion (or the "all" label when it has
 * none), opens the criterion's screen and hands its confirmed result to the subclass.
 */
public abstract class CriteriaHelper<C, O> implements View.OnClickListener {

	protected CriteriaHelper(Activity activity, O observer, Button button, int requestCode, int allLabelId) {
		_activity = activity;
		_observer = observer;
		_button = button;
		_requestCode = requestCode;
		_allLabelId = allLabelId;
		_button.setOnClickListener(this);
	}

	public void update(C criteria, UniverseModel universe) {
		_criteria = criteria;
		_universe = universe;
		_button.setText(U.defaultValue(_format(criteria), _activity.getString(_allLabelId)));
	}

	/**
	 * True when the result is this helper's, whatever its result code.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != _requestCode) {
			return false;
		}
		if ((resultCode == Activity.RESULT_OK) && (data != null)) {
			_onResult(data);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		_activity.startActivityForResult(_createIntent(_criteria, _universe), _requestCode);
	}

	/**
	 * The button's text for the criterion, null when it has none.
	 */
	protected abstract String _format(C criteria);

	protected abstract Intent _createIntent(C criteria, UniverseModel universe);

	/**
	 * Reports the criterion of the screen's RESULT_OK data to the observer.
	 */
	protected abstract void _onResult(Intent data);

	protected final Activity _activity;
	protected final O _observer;
	private final Button _button;
	private final int _requestCode;
	private final int _allLabelId;
	private C _criteria;
	private UniverseModel _universe;

}
