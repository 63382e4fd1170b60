package com.valrolio.whitelabellib.ui.searches.criterias.localities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.core.model.LocalityModel;
import com.valrolio.whitelabellib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The localities found by LocalityChooserActivity, less the banned ones (those already in the
 * form). Banned localities are matched by key: the same locality comes back with another count.
 * Created in a field initializer: the constructor only stores.
 */
public class LocalitiesAdapter extends BaseAdapter {

	public LocalitiesAdapter(Context context) {
		_context = context;
	}

	/**
	 * Null is taken as an empty list.
	 */
	public void setLocalities(List<LocalityModel> localities) {
		_localities = (localities != null) ? localities : Collections.<LocalityModel>emptyList();
		_filter();
	}

	/**
	 * Null is taken as an empty list.
	 */
	public void setBannedLocalities(List<LocalityModel> bannedLocalities) {
		_bannedKeys.clear();
		if (bannedLocalities != null) {
			for (LocalityModel locality : bannedLocalities) {
				_bannedKeys.add(locality.getKey());
			}
		}
		_filter();
	}

	/**
	 * All the localities last set, banned ones included.
	 */
	public List<LocalityModel> getLocalities() {
		return _localities;
	}

	@Override
	public int getCount() {
		return _shownLocalities.size();
	}

	@Override
	public LocalityModel getItem(int position) {
		return _shownLocalities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view = (convertView != null) ? convertView
				: LayoutInflater.from(_context).inflate(R.layout.localitychooser_locality_item, parent, false);
		LocalityChooserItemViewHelper.getHelper(view).update(getItem(position));
		return view;
	}

	private void _filter() {
		_shownLocalities.clear();
		for (LocalityModel locality : _localities) {
			if (!_bannedKeys.contains(locality.getKey())) {
				_shownLocalities.add(locality);
			}
		}
		notifyDataSetChanged();
	}

	private final Context _context;
	private final Set<String> _bannedKeys = new HashSet<>();
	private final List<LocalityModel> _shownLocalities = new ArrayList<>();
	private List<LocalityModel> _localities = Collections.emptyList();

}
