/*
 * Drives the price, area and date sort buttons above the results. Each button maps to a SortType,
 * whose identifier is looked up in the universe's announce orders to give a
 * SearchOrderDirectionModel. One helper is cached per view in a tag. The constructor restores the
 * current type and direction from the holder without notifying, and clicks update them and call
 * the activity's onChangedSort, which reads getCurrentOrderDirection. Tapping the active button
 * flips its direction; tapping another selects it in its default direction.
 */
package com.valrolio.whitelabellib.ui.announces;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.model.searches.SearchOrderModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.AnnouncesHolder;

public class AnnounceSearchResultsSortsHelper implements View.OnClickListener {
	private final AnnounceSearchResultsActivity _activity;
	private final UniverseModel _universe;
	/**
	 * Indexed by SortType ordinal, so the fill order in the constructor must match the enum's
	 * declaration order.
	 */
	private final Button[] _sortButtons = new Button[3];
	private SortType _currentSortType;
	private boolean _currentSortIsAscending;

	public static enum SortType {
		/**
		 * Price and area start ascending, date starts descending.
		 */
		PriceSort("price", true), AreaSort("area", true), DateSort("date", false);
		
		public final String orderIdentifier;
		public final boolean ascendingByDefault;
		
		SortType(String anOrderIdentifier, boolean ascendingByDefaultState) {
			orderIdentifier = anOrderIdentifier;
			ascendingByDefault = ascendingByDefaultState;
		}
	}
	
	public static SearchOrderDirectionModel getOrderDirection(SortType sort, boolean sortIsAscending, UniverseModel universe, Context context) {
		SearchOrderModel order = universe.getAnnounceOrders(context).getOrderByIdentifierMap().get(sort.orderIdentifier);
		
		// Null when the universe has no order with this identifier.
		return order != null ? order.getDirection(sortIsAscending) : null;
	}
	
	public static AnnounceSearchResultsSortsHelper getHelperForView(View view, AnnouncesHolder announcesHolder, AnnounceSearchResultsActivity activity) {
		AnnounceSearchResultsSortsHelper helper;
		
		// Cached under the R.id.sorts tag, so repeated calls for the same view reuse one helper
		// and its state.
		helper = (AnnounceSearchResultsSortsHelper)view.getTag(R.id.sorts);
		if (helper == null) {
			helper = new AnnounceSearchResultsSortsHelper(view, announcesHolder, activity);
			view.setTag(R.id.sorts, helper);
		}
		
		return helper;
	}
	
	public AnnounceSearchResultsSortsHelper(View view, AnnouncesHolder announcesHolder, AnnounceSearchResultsActivity activity) {
		SearchOrderDirectionModel orderDirection;
		
		_activity = activity;
		// Requires the holder's search to be set before construction.
		_universe = announcesHolder.getSearch().getUniverse();
		_sortButtons[0] = (Button)view.findViewById(R.id.sorts_price);
		_sortButtons[1] = (Button)view.findViewById(R.id.sorts_area);
		_sortButtons[2] = (Button)view.findViewById(R.id.sorts_date);
		for (Button aSortButton : _sortButtons) {
			aSortButton.setOnClickListener(this);
		}
		_currentSortType = null;
		_currentSortIsAscending = false;
		// If the holder has no order direction, or its identifier matches no SortType, no button
		// is marked and the current type stays null.
		if (announcesHolder.getOrderDirection() != null) {
			orderDirection = announcesHolder.getOrderDirection();
			for (SortType aSort : SortType.values()) {
				if (aSort.orderIdentifier.equals(orderDirection.getOrderIdentifier())) {
					// No notification here, so restoring state does not relaunch the search.
					_setSort(aSort, orderDirection.isOrderAscending(), false);
					break;
				}
			}
		}
	}
	
	public SearchOrderDirectionModel getCurrentOrderDirection() {
		// Reached through onChangedSort, which runs only after _setSort has set the current type.
		return getOrderDirection(_currentSortType, _currentSortIsAscending, _universe, _activity);
	}
	
	@Override
	public void onClick(View view) {
		for (int sortI = 0; sortI < _sortButtons.length; sortI++) {
			Button sortButton = _sortButtons[sortI];
			
			if (view == sortButton) {
				SortType sortType = SortType.values()[sortI];
				
				// For example, with date descending active, tapping date gives date ascending;
				// tapping price then gives price ascending.
				if (sortType == _currentSortType) {
					_setSort(_currentSortType, !_currentSortIsAscending, true);
				} else {
					_setSort(sortType, sortType.ascendingByDefault, true);
				}
			}
		}
	}

	private void _setSort(SortType sortType, boolean sortIsAscending, boolean notify) {
		// Clears the arrow from the previously selected button when a different sort is chosen.
		if (_currentSortType != null && sortType !=_currentSortType) {
			_sortButtons[_currentSortType.ordinal()].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		_currentSortType = sortType;
		_currentSortIsAscending = sortIsAscending;
		if (_currentSortType != null) {
			Button sortButton = _sortButtons[_currentSortType.ordinal()];
			// Puts the arrow on the right side of the button: up for ascending, down for
			// descending.
			sortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, _currentSortIsAscending ? R.drawable.c_arrow_up_grey_icn : R.drawable.c_arrow_down_grey_icn, 0);
		}
		if (notify) {
			// Notifies only after the type and direction are stored, so getCurrentOrderDirection
			// returns the new values.
			_activity.onChangedSort();
		}
	}
}
