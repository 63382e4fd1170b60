/*
 * Backs the results ListView from an AnnouncesHolder that it creates and observes. When fewer
 * announces are loaded than the holder's total, it adds one trailing "more" row. Positions below
 * holder.size() map straight to holder indices; clicking the extra row asks the holder for the
 * next page. As the observer, it forwards load start, whole-list errors and updates to the
 * activity's overlay and scrolling, and it ignores per-announce callbacks.
 */
package com.valrolio.whitelabellib.ui.announces;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.AnnouncesHolder;
import com.valrolio.whitelabellib.data.AnnouncesHolderObserver;

public class AnnounceSearchResultsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AnnouncesHolderObserver {
	private static final int _VIEWTYPE_ANNOUNCE = 0;
	private static final int _VIEWTYPE_MOREANNOUNCES = 1;
	/**
	 * Sentinel returned by getItem for the "more" row, which has no announce.
	 */
	private static final Object _nextItem = new Object();
	
	private final AnnouncesHolder _announcesHolder;
	private final AnnounceSearchResultsActivity _activity;
		
	public AnnounceSearchResultsAdapter(AnnounceSearchResultsActivity activity) {
		_announcesHolder = new AnnouncesHolder(this, activity);
		_activity = activity;
	}
	
	public void retry() {
		// Also serves the retry button, which the activity shows after an error or when nothing
		// was found.
		_announcesHolder.launchSearchForMoreAnnounces();
	}
		
	public void changeSort(SearchOrderDirectionModel orderDirection) {
		_announcesHolder.launchSearch(true, orderDirection);
	}
	
	public AnnouncesHolder getAnnouncesHolder() {
		return _announcesHolder;
	}
	
	@Override
	public int getCount() {
		int currentNumberOfAnnounces;
		boolean thereIsMoreAnnouncesToLoad;
		
		currentNumberOfAnnounces = _announcesHolder.size();
		// For example, size 20 and total 50 gives 21 rows; size 50 and total 50 gives 50 with no
		// "more" row.
		thereIsMoreAnnouncesToLoad = currentNumberOfAnnounces < _announcesHolder.getTotal();
		return currentNumberOfAnnounces+(thereIsMoreAnnouncesToLoad ? 1 : 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < _announcesHolder.size()) {
			_activity.onAnnounceItemClick(position);
		} else {
			_announcesHolder.launchSearchForMoreAnnounces();
			_activity.onMoreAnnounces();
		}
	}

	@Override
	public Object getItem(int position) {
		return position < _announcesHolder.size() ? _announcesHolder.get(position) : _nextItem;
	}
	
	@Override
	public int getItemViewType(int position) {
		// There are two view types, matching getViewTypeCount, so the ListView only recycles a
		// convertView of the same layout and getView can reuse it without checking.
		return position < _announcesHolder.size() ? _VIEWTYPE_ANNOUNCE : _VIEWTYPE_MOREANNOUNCES;
	}
	
	public int getAnnouncePosition(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (position < _announcesHolder.size()) {
			AnnounceModel announce;
			
			announce = _announcesHolder.get(position);
			if (view == null) {
				// Inflated without a parent; the list attaches it when the view is returned.
				view = LayoutInflater.from(_activity).inflate(R.layout.announcesearchresults_announce_item, null);
			}
			
			// The item helper is fetched per row view, so a recycled view is refilled with this
			// position's announce.
			AnnounceListItemViewHelper.getHelperForView(view).update(announce);
		}
		else {
			if (view == null) {
				view = LayoutInflater.from(_activity).inflate(R.layout.announcesearchresults_more_item, null);
			}
			MoreAnnouncesOptionListItemViewHelper.getHelperForView(view).update(_activity.getString(R.string.announcesearchresults_more_announces));
		}
		
		return view;
	}
	
	@Override
	public void onAnnouncesUpdateError(AnnouncesHolder announcesHolder) {
		// A failure of the whole list shows the retry overlay; its button calls retry.
		_activity.showModalRetryView(_activity.getString(R.string.announcesearchresults_retry));
	}
	
	@Override
	public void onAnnounceUpdateError(int position, AnnouncesHolder announcesHolder) {
	}
	
	@Override
	public void onNoAnnounce(int position, AnnouncesHolder announcesHolder) {
	}
	
	@Override
	public void onLoadingAnnounce(int position, AnnouncesHolder announcesHolder) {
	}
		
	@Override
	public void onLoadingAnnounces(AnnouncesHolder announcesHolder) {
		_activity.showModalLoadingView();
	}

	@Override
	public void onUpdatedAnnounces(int offset, int count, AnnouncesHolder announcesHolder) {
		// The order matters: the list must see the new count before onNewAnnounces reads it, and
		// the modal is hidden first because onNewAnnounces may show it again with the "none"
		// message.
		notifyDataSetChanged();
		_activity.hideModalView();
		_activity.onNewAnnounces(offset);
	}
}
