package com.valrolio.whitelabellib.ui.searches.criterias.numberofrooms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrirex.mobile.misc.FS;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.NumberOfRoomsCriteriaModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;
import com.valrolio.whitelabellib.common.ui.AppActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Multi-choice list of the room counts of raw li_search_numberofrooms. Confirming returns the
 * smallest and largest checked counts under "min" and "max" (0 when none is checked);
 * getCriteriaFromIntent turns them into the criterion, null when none is checked.
 */
public class NumberOfRoomsChooserActivity extends AppActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static Intent createIntent(NumberOfRoomsCriteriaModel criteria, UniverseModel universe, Context context) {
		return new Intent(context, NumberOfRoomsChooserActivity.class)
				.putExtra(_EXTRA_MIN, (criteria != null) ? criteria.getNumberOfRoomsMin() : 0)
				.putExtra(_EXTRA_MAX, (criteria != null) ? criteria.getNumberOfRoomsMax() : 0)
				.putExtra(_EXTRA_UNIVERSE, universe);
	}

	public static NumberOfRoomsCriteriaModel getCriteriaFromIntent(Intent intent) {
		final int min = intent.getIntExtra(_EXTRA_MIN, 0);
		final int max = intent.getIntExtra(_EXTRA_MAX, 0);
		return ((min > 0) && (max > 0)) ? new NumberOfRoomsCriteriaModel(min, max) : null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithHeader(R.layout.numberofroomschooser_page);
		_confirmButton = (Button) findViewById(R.id.numberofroomschooser_confirm);
		final ListView listView = (ListView) findViewById(R.id.numberofroomschooser_list);

		try {
			final JSONArray choices = new JSONArray(FS.readStringFromRawResource(R.raw.li_search_numberofrooms, "UTF-8", this));
			for (int i = 0; i < choices.length(); i++) {
				_counts.add(choices.getInt(i));
			}
		} catch (IOException | JSONException e) {
			throw new RuntimeException("NumberOfRoomsChooserActivity: Cannot read li_search_numberofrooms", e);
		}
		if (savedInstanceState != null) {
			_checkedCounts.addAll(savedInstanceState.getIntegerArrayList(_SIS_CHECKED));
		} else {
			// Every count of the current range starts checked.
			final int min = getIntent().getIntExtra(_EXTRA_MIN, 0);
			final int max = getIntent().getIntExtra(_EXTRA_MAX, 0);
			for (Integer count : _counts) {
				if ((count >= min) && (count <= max)) {
					_checkedCounts.add(count);
				}
			}
		}

		listView.setAdapter(_adapter);
		listView.setOnItemClickListener(this);
		_confirmButton.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putIntegerArrayList(_SIS_CHECKED, new ArrayList<>(_checkedCounts));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Integer count = _counts.get(position);
		if (!_checkedCounts.remove(count)) {
			_checkedCounts.add(count);
		}
		_adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == _confirmButton) {
			int min = 0, max = 0;
			for (int count : _checkedCounts) {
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

	private final BaseAdapter _adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return _counts.size();
		}

		@Override
		public Integer getItem(int position) {
			return _counts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View view = (convertView != null) ? convertView
					: LayoutInflater.from(NumberOfRoomsChooserActivity.this).inflate(R.layout.numberofroomschooser_item, parent, false);
			final TextView summary = (TextView) view.findViewById(R.id.numberofroomschoice_summary);
			summary.setText(F.formatNumberOfRooms(getItem(position), NumberOfRoomsChooserActivity.this));
			summary.setCompoundDrawablesWithIntrinsicBounds(0, 0, _checkedCounts.contains(getItem(position))
					? R.drawable.t_check_round_active_icn : R.drawable.t_check_round_border_icn, 0);
			return view;
		}

	};

	private static final String _EXTRA_MIN = "min";
	private static final String _EXTRA_MAX = "max";
	private static final String _EXTRA_UNIVERSE = "universe";
	private static final String _SIS_CHECKED = "checked";

	private final List<Integer> _counts = new ArrayList<>();
	private final Set<Integer> _checkedCounts = new HashSet<>();
	private Button _confirmButton;

}
