package com.valrolio.whitelabellib.ui.searches.criterias.propertytypes;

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
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.values.PropertyTypeValue;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.ui.AppActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Multi-choice list of the property types of raw li_search_propertytypes. Confirming returns the
 * checked identifiers, in the list's order, under "propertyTypes"; getCriteriaFromIntent turns them
 * into the criterion, null when none is checked.
 */
public class PropertyTypesChooserActivity extends AppActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static Intent createIntent(PropertyTypesCriteriaModel criteria, UniverseModel universe, Context context) {
		final ArrayList<String> identifiers = new ArrayList<>();
		if (criteria != null) {
			for (PropertyTypeValue propertyType : criteria.getPropertyTypes()) {
				identifiers.add(propertyType.getIdentifier());
			}
		}
		return new Intent(context, PropertyTypesChooserActivity.class)
				.putStringArrayListExtra(_EXTRA_PROPERTY_TYPES, identifiers)
				.putExtra(_EXTRA_UNIVERSE, universe);
	}

	public static PropertyTypesCriteriaModel getCriteriaFromIntent(Intent intent) {
		final List<String> identifiers = intent.getStringArrayListExtra(_EXTRA_PROPERTY_TYPES);
		if ((identifiers == null) || identifiers.isEmpty()) {
			return null;
		}
		final List<PropertyTypeValue> propertyTypes = new ArrayList<>();
		for (String identifier : identifiers) {
			propertyTypes.add(new PropertyTypeValue(identifier));
		}
		return new PropertyTypesCriteriaModel(propertyTypes);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithHeader(R.layout.propertytypeschooser_page);
		_confirmButton = (Button) findViewById(R.id.propertytypeschooser_confirm);
		final ListView listView = (ListView) findViewById(R.id.propertytypeschooser_list);

		final AnnouncePropertyHelper helper = AnnouncePropertyHelperSingleton.getInstance(this);
		try {
			final JSONArray choices = new JSONArray(FS.readStringFromRawResource(R.raw.li_search_propertytypes, "UTF-8", this));
			for (int i = 0; i < choices.length(); i++) {
				final String identifier = choices.getString(i);
				_identifiers.add(identifier);
				_labels.add(helper.format(new PropertyTypeValue(identifier)));
			}
		} catch (IOException | JSONException e) {
			throw new RuntimeException("PropertyTypesChooserActivity: Cannot read li_search_propertytypes", e);
		}
		_checkedIdentifiers.addAll((savedInstanceState != null)
				? savedInstanceState.getStringArrayList(_SIS_CHECKED)
				: getIntent().getStringArrayListExtra(_EXTRA_PROPERTY_TYPES));

		listView.setAdapter(_adapter);
		listView.setOnItemClickListener(this);
		_confirmButton.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList(_SIS_CHECKED, new ArrayList<>(_checkedIdentifiers));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final String identifier = _identifiers.get(position);
		if (!_checkedIdentifiers.remove(identifier)) {
			_checkedIdentifiers.add(identifier);
		}
		_adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == _confirmButton) {
			final ArrayList<String> checked = new ArrayList<>();
			for (String identifier : _identifiers) {
				if (_checkedIdentifiers.contains(identifier)) {
					checked.add(identifier);
				}
			}
			setResult(RESULT_OK, new Intent(getIntent()).putStringArrayListExtra(_EXTRA_PROPERTY_TYPES, checked));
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
			return _identifiers.size();
		}

		@Override
		public String getItem(int position) {
			return _identifiers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View view = (convertView != null) ? convertView
					: LayoutInflater.from(PropertyTypesChooserActivity.this).inflate(R.layout.propertytypeschooser_item, parent, false);
			final TextView summary = (TextView) view.findViewById(R.id.propertytypeschoice_summary);
			summary.setText(_labels.get(position));
			summary.setCompoundDrawablesWithIntrinsicBounds(0, 0, _checkedIdentifiers.contains(getItem(position))
					? R.drawable.t_check_round_active_icn : R.drawable.t_check_round_border_icn, 0);
			return view;
		}

	};

	private static final String _EXTRA_PROPERTY_TYPES = "propertyTypes";
	private static final String _EXTRA_UNIVERSE = "universe";
	private static final String _SIS_CHECKED = "checked";

	private final List<String> _identifiers = new ArrayList<>();
	private final List<String> _labels = new ArrayList<>();
	private final Set<String> _checkedIdentifiers = new HashSet<>();
	private Button _confirmButton;

}
