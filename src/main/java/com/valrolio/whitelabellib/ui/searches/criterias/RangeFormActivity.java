/*
 * Base of the min/max entry screens. A subclass passes its layout and view ids through its
 * no-argument constructor and builds its start intent with _createIntent. onCreate fills the two
 * fields from the intent's bounds. The confirm button reads them back, returns them under the same
 * keys with RESULT_OK and closes the screen, so the launching helper gets a range in the same form
 * it sent.
 */
package com.valrolio.whitelabellib.ui.searches.criterias;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talrirex.mobile.misc.U;
import com.valrolio.whitelabellib.common.ui.AppActivity;

/**
 * Minimum and maximum of a range, each optional. Confirming returns the range under "min" and "max"
 * (0 = unset); the subclass's getCriteriaFromIntent turns it into its criterion.
 */
public abstract class RangeFormActivity extends AppActivity implements View.OnClickListener {

	/**
	 * Puts both bounds on the subclass's intent; 0 stands for an unset bound and shows as an empty
	 * field.
	 */
	protected static Intent _createIntent(Intent intent, int min, int max) {
		return intent.putExtra(_EXTRA_MIN, min).putExtra(_EXTRA_MAX, max);
	}

	protected RangeFormActivity(int layoutId, int minId, int maxId, int confirmId) {
		_layoutId = layoutId;
		_minId = minId;
		_maxId = maxId;
		_confirmId = confirmId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithHeader(_layoutId);
		_minText = (EditText) findViewById(_minId);
		_maxText = (EditText) findViewById(_maxId);
		_confirmButton = (Button) findViewById(_confirmId);
		// After a recreation the EditTexts restore their own text.
		if (savedInstanceState == null) {
			// A bound of 0 becomes null text, which leaves the field empty.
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
			// Copies the launch intent so its extras come back too, then overwrites both bounds;
			// for min "50" and an empty max the result holds 50 and 0.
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

	protected static final String _EXTRA_MIN = "min";
	protected static final String _EXTRA_MAX = "max";

	private final int _layoutId, _minId, _maxId, _confirmId;
	private EditText _minText, _maxText;
	private Button _confirmButton;

}
