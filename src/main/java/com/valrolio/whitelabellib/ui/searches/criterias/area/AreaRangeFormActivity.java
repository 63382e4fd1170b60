package com.valrolio.whitelabellib.ui.searches.criterias.area;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.AreaCriteriaModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.ui.AppActivity;

/**
 * Minimum and maximum area, each optional. Confirming returns the range under "min" and "max"
 * (0 = unset); getCriteriaFromIntent turns it into the criterion, null when both are unset.
 */
public class AreaRangeFormActivity extends AppActivity implements View.OnClickListener {

	public static Intent createIntent(AreaCriteriaModel criteria, UniverseModel universe, Context context) {
		return new Intent(context, AreaRangeFormActivity.class)
				.putExtra(_EXTRA_MIN, (criteria != null) ? criteria.getAreaMin() : 0)
				.putExtra(_EXTRA_MAX, (criteria != null) ? criteria.getAreaMax() : 0)
				.putExtra(_EXTRA_UNIVERSE, universe);
	}

	public static AreaCriteriaModel getCriteriaFromIntent(Intent intent) {
		final int min = intent.getIntExtra(_EXTRA_MIN, 0);
		final int max = intent.getIntExtra(_EXTRA_MAX, 0);
		return ((min > 0) || (max > 0)) ? new AreaCriteriaModel(min, max) : null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithHeader(R.layout.arearangeform_page);
		_minText = (EditText) findViewById(R.id.arearangeform_min);
		_maxText = (EditText) findViewById(R.id.arearangeform_max);
		_confirmButton = (Button) findViewById(R.id.arearangeform_confirm);
		// After a recreation the EditTexts restore their own text.
		if (savedInstanceState == null) {
			_minText.setText(_formatBound(getIntent().getIntExtra(_EXTRA_MIN, 0)));
			_maxText.setText(_formatBound(getIntent().getIntExtra(_EXTRA_MAX, 0)));
		}
		_confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == _confirmButton) {
			int min = _readBound(_minText);
			int max = _readBound(_maxText);
			setResult(RESULT_OK, new Intent(getIntent()).putExtra(_EXTRA_MIN, min).putExtra(_EXTRA_MAX, max));
			finish();
		}
	}

	@Override
	public String getPageViewKey() {
		return "search_criteria_viewing";
	}

	private static String _formatBound(int bound) {
		return (bound > 0) ? String.valueOf(bound) : null;
	}

	/**
	 * 0 when empty or not a number that fits an int.
	 */
	private static int _readBound(EditText text) {
		final String value = U.filterString(text.getText().toString());
		try {
			return (value != null) ? Integer.parseInt(value) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static final String _EXTRA_MIN = "min";
	private static final String _EXTRA_MAX = "max";
	private static final String _EXTRA_UNIVERSE = "universe";

	private EditText _minText, _maxText;
	private Button _confirmButton;

}
