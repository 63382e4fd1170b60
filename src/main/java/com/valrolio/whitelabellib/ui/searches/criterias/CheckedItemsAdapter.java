/*
 * Keeps items and their labels in two parallel lists filled by add, and the checked subset in a
 * HashSet. As the list's item-click listener, it toggles an item in the set and calls
 * notifyDataSetChanged. getView then redraws every row's right-hand icon from the set.
 */
package com.valrolio.whitelabellib.ui.searches.criterias;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolio.whitelabellib.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of a multi-choice chooser: each item's label with the round check icon, full when the item
 * is checked; a tap on a row checks or unchecks it. Created in a field initializer: the
 * constructor only stores.
 */
public class CheckedItemsAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {

	public CheckedItemsAdapter(Context context, int itemLayoutId, int summaryId) {
		_context = context;
		_itemLayoutId = itemLayoutId;
		_summaryId = summaryId;
	}

	/**
	 * Items and labels stay aligned by index only because both lists grow together here. A
	 * duplicate item gets two rows but one checked state, since the set holds it once.
	 */
	public void add(T item, String label) {
		_items.add(item);
		_labels.add(label);
	}

	public List<T> getItems() {
		return _items;
	}

	/**
	 * Returns the live set, so callers can read the choice or pre-check items; changes made there
	 * show after the next notifyDataSetChanged.
	 */
	public Set<T> getCheckedItems() {
		return _checkedItems;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final T item = _items.get(position);
		// remove returns false when the item was not checked, so one call both detects and clears.
		// Tapping a checked row unchecks it, and tapping it again re-adds it.
		if (!_checkedItems.remove(item)) {
			_checkedItems.add(item);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _items.size();
	}

	@Override
	public T getItem(int position) {
		return _items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view = (convertView != null) ? convertView
				: LayoutInflater.from(_context).inflate(_itemLayoutId, parent, false);
		final TextView summary = (TextView) view.findViewById(_summaryId);
		summary.setText(_labels.get(position));
		// The icon goes in the right-hand compound drawable slot; the zeros leave the other three
		// sides empty.
		summary.setCompoundDrawablesWithIntrinsicBounds(0, 0, _checkedItems.contains(getItem(position))
				? R.drawable.t_check_round_active_icn : R.drawable.t_check_round_border_icn, 0);
		return view;
	}

	private final Context _context;
	private final int _itemLayoutId, _summaryId;
	private final List<T> _items = new ArrayList<>();
	private final List<String> _labels = new ArrayList<>();
	private final Set<T> _checkedItems = new HashSet<>();

}
