/*
 * Property type chooser. onCreate lists each identifier of the raw JSON array
 * li_search_propertytypes in the CheckedItemsAdapter, labelled by the AnnouncePropertyHelper
 * singleton. It then checks the identifiers saved across a recreation, or else those of the launch
 * intent. Identifiers travel as a string list extra: createIntent builds it from the criterion,
 * and getCriteriaFromIntent turns it back into PropertyTypeValues. The adapter is built in a field
 * initializer and also serves as the list's item click listener.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.propertytypes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.talrirex.mobile.misc.FS;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.announces.values.PropertyTypeValue;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.ui.AppActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.CheckedItemsAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Multi-choice list of the property types of raw li_search_propertytypes. Confirming returns the
 * checked identifiers, in the list's order, under "propertyTypes"; getCriteriaFromIntent turns them
 * into the criterion, null when none is checked.
 */
public class PropertyTypesChooserActivity extends AppActivity implements View.OnClickListener {

	public static Intent createIntent(PropertyTypesCriteriaModel criteria, Context context) {
		// The extra is always an ArrayList, even when empty, because putStringArrayListExtra needs
		// that type and onCreate reads it back to pre-check rows.
		final ArrayList<String> identifiers = new ArrayList<>();
		if (criteria != null) {
			for (PropertyTypeValue propertyType : criteria.getPropertyTypes()) {
				identifiers.add(propertyType.getIdentifier());
			}
		}
		return new Intent(context, PropertyTypesChooserActivity.class)
				.putStringArrayListExtra(_EXTRA_PROPERTY_TYPES, identifiers);
	}

	public static PropertyTypesCriteriaModel getCriteriaFromIntent(Intent intent) {
		final List<String> identifiers = intent.getStringArrayListExtra(_EXTRA_PROPERTY_TYPES);
		// A missing extra and an empty selection both mean no criterion.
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
				// Each row's item is the identifier, and its label is the helper's formatted text.
				_adapter.add(identifier, helper.format(new PropertyTypeValue(identifier)));
			}
		} catch (IOException | JSONException e) {
			// A missing or malformed resource stops the screen's creation.
			throw new RuntimeException("PropertyTypesChooserActivity: Cannot read li_search_propertytypes", e);
		}
		// The saved checks take precedence over the launch list, so edits survive a rotation.
		_adapter.getCheckedItems().addAll((savedInstanceState != null)
				? savedInstanceState.getStringArrayList(_SIS_CHECKED)
				: getIntent().getStringArrayListExtra(_EXTRA_PROPERTY_TYPES));

		listView.setAdapter(_adapter);
		listView.setOnItemClickListener(_adapter);
		_confirmButton.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copied into an ArrayList, the only list type putStringArrayList accepts.
		outState.putStringArrayList(_SIS_CHECKED, new ArrayList<>(_adapter.getCheckedItems()));
	}

	@Override
	public void onClick(View v) {
		if (v == _confirmButton) {
			final ArrayList<String> checked = new ArrayList<>();
			// Walking the listed items instead of the checked set puts the result in list order
			// and drops any identifier the list lacks. With A, B and C listed and C and A checked,
			// the result is A, C.
			for (String identifier : _adapter.getItems()) {
				if (_adapter.getCheckedItems().contains(identifier)) {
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

	private static final String _EXTRA_PROPERTY_TYPES = "propertyTypes";
	private static final String _SIS_CHECKED = "checked";

	private final CheckedItemsAdapter<String> _adapter =
			new CheckedItemsAdapter<>(this, R.layout.propertytypeschooser_item, R.id.propertytypeschoice_summary);
	private Button _confirmButton;

}
