package com.valrolio.whitelabellib.ui.searches.criterias.localities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolio.core.model.LocalityModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;

import java.util.ArrayList;
import java.util.List;

/**
 * The localities of LocalitiesFormActivity, each row with its edit and delete actions reported to
 * the observer by position. Created in a field initializer: the constructor only stores.
 */
public class LocalitiesFormAdapter extends BaseAdapter {

	public LocalitiesFormAdapter(Context context, Observer observer) {
		_context = context;
		_observer = observer;
	}

	/**
	 * Keeps a mutable copy.
	 */
	public void setLocalities(List<LocalityModel> localities) {
		_localities = new ArrayList<>(localities);
		notifyDataSetChanged();
	}

	public List<LocalityModel> getLocalities() {
		return _localities;
	}

	public void delete(int index) {
		_localities.remove(index);
		notifyDataSetChanged();
	}

	public void add(LocalityModel locality) {
		_localities.add(locality);
		notifyDataSetChanged();
	}

	public void replace(LocalityModel locality, int index) {
		_localities.set(index, locality);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _localities.size();
	}

	@Override
	public LocalityModel getItem(int index) {
		return _localities.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View view = (convertView != null) ? convertView
				: LayoutInflater.from(_context).inflate(R.layout.localitiesform_locality_item, parent, false);
		((TextView) view.findViewById(R.id.locality_summary)).setText(F.formatLocality(getItem(position)));
		// The listeners are set again on every bind, so a recycled row reports its new position.
		view.findViewById(R.id.locality_edit).setOnClickListener(v -> _observer.onLocalityEditIntent(position));
		view.findViewById(R.id.locality_delete).setOnClickListener(v -> _observer.onLocalityDeleteIntent(position));
		return view;
	}

	public static interface Observer {
		public void onLocalityEditIntent(int index);
		public void onLocalityDeleteIntent(int index);
	}

	private final Context _context;
	private final Observer _observer;
	private List<LocalityModel> _localities = new ArrayList<>();

}
