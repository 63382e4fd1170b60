/*
 * Shows the results of an announce search as a list, with a sort bar and a modal overlay that
 * switches between a loading indicator and a retry message. On a cold start it reads the search
 * from the launching intent and seeds the adapter's holder with the date sort; on a hot start it
 * restores the holder from the saved bundle. The adapter owns the holder and calls back into this
 * activity when loading starts, fails or finishes. The sorts helper calls onChangedSort, which
 * relaunches the search through the adapter. Tracking events are sent on opening an announce,
 * loading more and sorting.
 */
package com.valrolio.whitelabellib.ui.announces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.tracking.TrackingHelper;
import com.valrolio.whitelabellib.common.ui.AppActivity;

public class AnnounceSearchResultsActivity extends AppActivity implements View.OnClickListener {
	private static final String _SIS_ANNOUNCES_HOLDER = "announcesHolder";
	private static final String _EXTRA_SEARCH = "search";
	
	private AnnounceSearchResultsAdapter _adapter;
	private ListView _announcesLV;
	private View _sortsView;
	private View _modalView;
	private View _modalLoadingView;
	private View _modalRetryView;
	private Button _modalRetryButton;
	private TextView _modalRetryTextView;
	private AnnounceSearchResultsSortsHelper _sortsHelper;		
			
	public AnnounceSearchResultsActivity() {
		// The adapter, and the holder it builds, exist from construction, so they are ready before
		// onCreate fills or restores them.
		_adapter = new AnnounceSearchResultsAdapter(this);
	}
	
	public static Intent createIntent(SearchModel search, Context context) {
		return new Intent(context, AnnounceSearchResultsActivity.class).putExtra(_EXTRA_SEARCH, search);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SearchModel search;
		AnnounceSearchResultsSortsHelper.SortType defaultSort;
		SearchOrderDirectionModel orderDirection;
		
		super.onCreate(savedInstanceState);
		setContentViewWithHeader(R.layout.announcesearchresults_page);
		_announcesLV = (ListView)findViewById(R.id.announcesearchresults_list);
		_sortsView = findViewById(R.id.announcesearchresults_sorts);						
		_modalView = findViewById(R.id.announcesearchresults_modal);
		_modalLoadingView = findViewById(R.id.announcesearchresults_modal_loading);
		_modalRetryView = findViewById(R.id.announcesearchresults_modal_retry);
		_modalRetryButton = (Button)findViewById(R.id.announcesearchresults_modal_retry_button);
		_modalRetryTextView = (TextView)findViewById(R.id.announcesearchresults_modal_retry_text);
		_modalRetryButton.setOnClickListener(this);		
		// Set before the holder is filled or restored, so onNewAnnounces counts the restored rows.
		_announcesLV.setAdapter(_adapter);
		_announcesLV.setOnItemClickListener(_adapter);
		if (savedInstanceState == null) {
			// Cold start
			search = getIntent().getParcelableExtra(_EXTRA_SEARCH);
			defaultSort = AnnounceSearchResultsSortsHelper.SortType.DateSort;
			// Date sort starts descending; if the universe has no "date" order this yields null,
			// the holder gets no order direction and the sorts helper then marks no button.
			orderDirection = AnnounceSearchResultsSortsHelper.getOrderDirection(defaultSort, false, search.getUniverse(), this);
			_adapter.getAnnouncesHolder().setSearchAndOrderDirection(search, orderDirection);
		} else {
			// Hot start
			_adapter.getAnnouncesHolder().loadFromBundle(savedInstanceState.getBundle(_SIS_ANNOUNCES_HOLDER));
		}
		// Must run after the holder is filled or restored, because the helper's constructor reads
		// the holder's search universe and order direction.
		_sortsHelper = AnnounceSearchResultsSortsHelper.getHelperForView(_sortsView, _adapter.getAnnouncesHolder(), this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilds the visible rows from the holder's current content when the activity comes back
		// after being stopped.
		_adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The holder is nested as its own bundle under _SIS_ANNOUNCES_HOLDER, which the hot-start
		// branch of onCreate reads back.
		outState.putBundle(_SIS_ANNOUNCES_HOLDER, _adapter.getAnnouncesHolder().saveToBundle(new Bundle()));
	}
	
	public void onAnnounceItemClick(int position) {
		// The position is always an announce index, because the adapter routes clicks on the
		// trailing "more" row elsewhere.
		setEventData("announceAgencyId", TrackingHelper.getAnnounceAgencyTrackingId(_adapter.getAnnouncesHolder().get(position)));
		trackEvent("results_opening_announce");
		startActivity(AnnouncesDetailsActivity.createIntent(position, _adapter.getAnnouncesHolder(), this));
	}
	
	/**
	 * Called by the adapter after each update. getCount includes the "more" row, so with 20 of 50
	 * loaded it is 21. Scrolling toward the last row is bounded by offset, so the first new row
	 * stays on screen. A count of zero means nothing was found, and the retry overlay is reused to
	 * show the "none" message.
	 */
	public void onNewAnnounces(int offset) {
		if (_announcesLV.getCount() > 0) {
			_announcesLV.smoothScrollToPosition(_announcesLV.getCount(), offset);
		} else {
			showModalRetryView(getString(R.string.announcesearchresults_none));
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == _modalRetryButton) {
			_adapter.retry();
		}
	}
	
	public void onMoreAnnounces() {
		trackEvent("results_loading_more_announces");
	}
	
	public void showModalLoadingView() {
		_setModalMode(true, false, null);
	}
	
	public void showModalRetryView(String retryMessage) {
		_setModalMode(false, true, retryMessage);
	}
	
	public void hideModalView() {
		_setModalMode(false, false, null);
	}
	
	public void onChangedSort() {
		_adapter.changeSort(_sortsHelper.getCurrentOrderDirection());
		trackEvent("results_sorting_announces");
	}
	
	@Override
	public String getPageViewKey() {
		return "results_viewing";
	}
	
	@Override
	public <Type> Type getEventData(String key, Class<Type> eventDataClass) {
		// Only "universeId" is answered here, from the holder's search universe converted to the
		// requested class; every other key goes to the superclass.
		return "universeId".equals(key) ? U.get(TrackingHelper.getUniverseTrackingId(_adapter.getAnnouncesHolder().getSearch().getUniverse()), eventDataClass) : super.getEventData(key, eventDataClass);
	}

	/**
	 * The overlay is visible when either inner view is; a null message clears the retry text.
	 */
	private void _setModalMode(boolean loadingIsVisible, boolean retryIsVisible, String retryMessage) {
		_modalView.setVisibility(loadingIsVisible || retryIsVisible ? View.VISIBLE : View.GONE);
		_modalLoadingView.setVisibility(loadingIsVisible ? View.VISIBLE : View.GONE);
		_modalRetryView.setVisibility(retryIsVisible ? View.VISIBLE : View.GONE);
		_modalRetryTextView.setText(retryMessage);
	}
}
