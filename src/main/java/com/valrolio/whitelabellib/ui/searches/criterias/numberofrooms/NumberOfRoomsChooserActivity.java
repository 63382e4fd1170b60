/*
 * Room count chooser. onCreate lists each count of the raw JSON array li_search_numberofrooms in
 * the CheckedItemsAdapter. It then checks either the counts saved across a recreation or the
 * counts inside the launch range. Confirming reduces the checked set to its smallest and largest
 * count, so the result is a range, not the set itself. The adapter is built in a field initializer
 * and also serves as the list's item click listener.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.numberofrooms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.talrirex.mobile.misc.FS;
import com.valrolio.core.model.criterias.NumberOfRoomsCriteriaModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;
import com.valrolio.whitelabellib.common.ui.AppActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.CheckedItemsAdapter;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Multi-choice list of the room counts of raw li_search_numberofrooms. Confirming returns the
 * smallest and largest checked counts under "min" and "max" (0 when none is checked);
 * getCriteriaFromIntent turns them into the criterion, null when none is checked.
 */
public class NumberOfRoomsChooserActivity extends AppActivity implements View.OnClickListener {

	public static Intent createIntent(NumberOfRoomsCriteriaModel criteria, Context context) {
		return new Intent(context, NumberOfRoomsChooserActivity.class)
				.putExtra(_EXTRA_MIN, (criteria != null) ? criteria.getNumberOfRoomsMin() : 0)
				.putExtra(_EXTRA_MAX, (criteria != null) ? criteria.getNumberOfRoomsMax() : 0);
	}

	public static NumberOfRoomsCriteriaModel getCriteriaFromIntent(Intent intent) {
		final int min = intent.getIntExtra(_EXTRA_MIN, 0);
		final int max = intent.getIntExtra(_EXTRA_MAX, 0);
		// Both bounds must be set; confirming with nothing checked yields 0 and 0 and so null.
		return ((min > 0) && (max > 0)) ? new NumberOfRoomsCriteriaModel(min, max) : null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithHeader(R.layout.numberofroomschooser_page);
		_confirmButton = (Button) findViewById(R.id.numberofroomschooser_confirm);
		final ListView listView = (ListView) findViewById(R.id.numberofroomschooser_list);

		try {
			// The resource is read as a JSON array of ints; each count is shown with the text from
			// formatNumberOfRooms.
			final JSONArray choices = new JSONArray(FS.readStringFromRawResource(R.raw.li_search_numberofrooms, "UTF-8", this));
			for (int i = 0; i < choices.length(); i++) {
				final int count = choices.getInt(i);
				_adapter.add(count, F.formatNumberOfRooms(count, this));
			}
		} catch (IOException | JSONException e) {
			// A missing or malformed resource stops the screen's creation with this exception.
			throw new RuntimeException("NumberOfRoomsChooserActivity: Cannot read li_search_numberofrooms", e);
		}
		if (savedInstanceState != null) {
			// The saved checks take precedence, so the user's edits outlast a rotation instead of
			// being reset to the launch range.
			_adapter.getCheckedItems().addAll(savedInstanceState.getIntegerArrayList(_SIS_CHECKED));
		} else {
			// Every count of the current range starts checked.
			final int min = getIntent().getIntExtra(_EXTRA_MIN, 0);
			final int max = getIntent().getIntExtra(_EXTRA_MAX, 0);
			for (Integer count : _adapter.getItems()) {
				// The range is inclusive: a range of 2 to 4 checks 2, 3 and 4 when they are
				// listed. With no criterion both bounds are 0.
				if ((count >= min) && (count <= max)) {
					_adapter.getCheckedItems().add(count);
				}
			}
		}

		listView.setAdapter(_adapter);
		listView.setOnItemClickListener(_adapter);
		_confirmButton.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copied into an ArrayList because putIntegerArrayList takes only that list type.
		outState.putIntegerArrayList(_SIS_CHECKED, new ArrayList<>(_adapter.getCheckedItems()));
	}

	@Override
	public void onClick(View v) {
		if (v == _confirmButton) {
			int min = 0, max = 0;
			for (int count : _adapter.getCheckedItems()) {
				// 0 marks an unset min. Checking 1 and 4 gives min 1 and max 4, so the screen
				// reopens with 1 to 4 all checked.
				min = (min == 0) ? count : Math.min(min, count);
				max = Math.max(max, count);
			}
			setResult(RESULT_OK, new Intent(getIntent()).putExtra(_EXTRA_MIN, min).putExtra(_EXTRA_MAX, max));
			finish();
		}
	}

	@Override
	public String getPageViewKey() {
		return "search_criteria_viewing";
	}

	private static final String _EXTRA_MIN = "min";
	private static final String _EXTRA_MAX = "max";
	private static final String _SIS_CHECKED = "checked";

	private final CheckedItemsAdapter<Integer> _adapter =
			new CheckedItemsAdapter<>(this, R.layout.numberofroomschooser_item, R.id.numberofroomschoice_summary);
	private Button _confirmButton;

}
