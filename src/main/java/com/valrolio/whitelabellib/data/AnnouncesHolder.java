/*
 * Keeps the results of an announce search as an ordered list of slots, each an announce with a
 * load status. Pages of 20 come from the list web client and are appended, or replace the list
 * when they start at offset 0; single slots are completed on demand through the details pool,
 * whose requests carry the slot index. Because those indices belong to one list, the pool is reset
 * whenever the list is replaced. Changes reach the observer as index ranges, and the state can be
 * saved to and restored from a Bundle.
 */
package com.valrolio.whitelabellib.data;

import android.content.Context;
import android.os.Bundle;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.webclients.GetAnnouncesWebClient;
import com.valrolio.core.webclients.GetAnnouncesWebClientListener;
import com.valrolio.core.webclients.pools.GetAnnounceWebClientsPool;
import com.valrolio.core.webclients.pools.GetAnnounceWebClientsPoolObserver;
import com.valrolio.whitelabellib.WhiteLabelApplication;
import com.valrolio.whitelabellib.data.AnnouncesHolderSlot.Status;
import com.valrolio.whitelabellib.data.model.AnnounceConsultationModel;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;

import java.util.ArrayList;
import java.util.List;

public class AnnouncesHolder implements GetAnnouncesWebClientListener, GetAnnounceWebClientsPoolObserver<Integer>
{
	private static final String _SAVEBUNDLE_SEARCH = "search";
	private static final String _SAVEBUNDLE_ORDER = "order";
	private static final String _SAVEBUNDLE_ORDER_IS_ASCENDING = "orderIsAscending";
	private static final String _SAVEBUNDLE_ANNOUNCES = "announces";
	private static final String _SAVEBUNDLE_ANNOUNCES_TOTAL = "announcesTotal";
	private static final String _SAVEBUNDLE_IN_ERROR = "inError";

	private final ArrayList<AnnouncesHolderSlot> _announces = new ArrayList<AnnouncesHolderSlot>();
	/**
	 * Count reported by the server, kept no smaller than the loaded list.
	 */
	private int _announcesTotal;
	private SearchModel _search;
	private SearchOrderDirectionModel _orderDirection;

	/**
	 * Set when a list search fails and cleared by a new launch or result; it is saved with the
	 * state so a restore reports the error again.
	 */
	private boolean _inError;

	private final Context _context;
	private final AnnouncesHolderObserver _observer;
	private final GetAnnouncesWebClient _webClient;
	private final GetAnnounceWebClientsPool<Integer> _detailsWebClientsPool;


	public AnnouncesHolder(final AnnouncesHolderObserver observer, Context context)
	{
		_context = context;
		_observer = observer;

		_webClient = new GetAnnouncesWebClient(this, context);
		_detailsWebClientsPool = new GetAnnounceWebClientsPool<Integer>(this, _context);
	}

	public void setSearchAndOrderDirection(final SearchModel search,
			final SearchOrderDirectionModel orderDirection)
	{
		_search = search;

		// A new search always starts from offset 0, so its results replace the current list.
		launchSearch(true, orderDirection);
	}

	public Bundle saveToBundle(Bundle bundle)
	{
		bundle.putParcelable(_SAVEBUNDLE_SEARCH, _search);

		// The order is saved as its identifier and direction and rebuilt from the search
		// universe's orders when loading.
		if (_orderDirection != null)
		{
			bundle.putString(_SAVEBUNDLE_ORDER, _orderDirection.getOrderIdentifier());
			bundle.putBoolean(_SAVEBUNDLE_ORDER_IS_ASCENDING, _orderDirection.isOrderAscending());
		}

		bundle.putParcelableArrayList(_SAVEBUNDLE_ANNOUNCES, _announces);

		bundle.putInt(_SAVEBUNDLE_ANNOUNCES_TOTAL, _announcesTotal);

		bundle.putBoolean(_SAVEBUNDLE_IN_ERROR, _inError);

		return bundle;
	}

	public void loadFromBundle(final Bundle bundle)
	{
		// Kept so the reported range also covers rows that disappeared: 40 loaded before and 20
		// restored gives onUpdatedAnnounces(0, 40).
		final int oldAnnouncesSize = _announces.size();

		_search = bundle.getParcelable(_SAVEBUNDLE_SEARCH);
		if (_search != null)
			_orderDirection = _search.getUniverse().getAnnounceOrders(_context).findOrderDirection(bundle.getString(_SAVEBUNDLE_ORDER),
					bundle.getBoolean(_SAVEBUNDLE_ORDER_IS_ASCENDING));
		else
			_orderDirection = null;

		_announces.clear();
		_announces.addAll(bundle.<AnnouncesHolderSlot> getParcelableArrayList(_SAVEBUNDLE_ANNOUNCES));
		// Pending requests are not restored, so loading slots fall back to Partial and can be
		// launched again.
		for (AnnouncesHolderSlot slot : _announces)
		{
			if (slot.getStatus() == AnnouncesHolderSlot.Status.Loading)
				slot.setStatus(Status.Partial);
		}

		_announcesTotal = bundle.getInt(_SAVEBUNDLE_ANNOUNCES_TOTAL);

		_inError = bundle.getBoolean(_SAVEBUNDLE_IN_ERROR);

		// Pending detail results would target indices of the replaced list. Reset before the
		// observer is told, since it may launch details retrievals at once.
		_detailsWebClientsPool.reset();

		if (_observer != null)
		{
			_observer.onUpdatedAnnounces(0, Math.max(_announces.size(), oldAnnouncesSize), this);
			if (_inError)
				_observer.onAnnouncesUpdateError(this);
		}
	}


	public int size()
	{
		return _announces.size();
	}

	public AnnounceModel get(int announceIndex)
	{
		return _announces.get(announceIndex).getAnnounce();
	}

	public AnnouncesHolderSlot.Status getStatus(int announceIndex)
	{
		return _announces.get(announceIndex).getStatus();
	}

	public int getTotal()
	{
		return _announcesTotal;
	}

	public SearchModel getSearch()
	{
		return _search;
	}

	public SearchOrderDirectionModel getOrderDirection()
	{
		return _orderDirection;
	}


	public void searchFromFavorites()
	{
		final List<AnnounceModel> announces = new ArrayList<AnnounceModel>();

		for (AnnounceConsultationModel consultation : AnnouncesPreferences.instance(_context).readAllFavorites())
		{
			final AnnounceModel announce = consultation.getAnnounce();
			if (announce != null)
				announces.add(announce);
		}

		_search = null;
		_orderDirection = null;

		// Fed in as a single first page at offset 0, so the list is replaced, pending details are
		// dropped and the total equals the favorites count; the null search skips the read date
		// update.
		onRetrievedAnnounces(announces, 0, announces.size(), null);
	}


	public void launchSearch(boolean newSearch, SearchOrderDirectionModel orderDirection)
	{
		try
		{
			// A follow-up page starts at the current size: with 40 loaded it asks for 20 from
			// offset 40.
			final int offset = newSearch ? 0 : _announces.size();

			// The order is stored before launching, so it stays set even when launch throws.
			_orderDirection = orderDirection;
			_webClient.launch(_search, offset, 20, _orderDirection, WhiteLabelApplication.getInstance(_context).getPlatform());

			// Reached only if launch did not throw. An exception is reported as an update error.
			_inError = false;
			if (_observer != null)
				_observer.onLoadingAnnounces(this);
		}
		catch (Exception exception)
		{
			CLog.e("AnnouncesHolder: Could not search announces", exception);
			_inError = true;
			if (_observer != null)
				_observer.onAnnouncesUpdateError(this);
		}
	}

	public void launchSearchForMoreAnnounces()
	{
		launchSearch(false, _orderDirection);
	}

	public void launchDetailsRetrieval(int announceIndex)
	{
		// The slot is marked Loading first; the index goes along as the pool tag and comes back in
		// the callbacks below, so it must be a valid index.
		_announces.get(announceIndex).setStatus(AnnouncesHolderSlot.Status.Loading);
		_detailsWebClientsPool.launch(get(announceIndex), WhiteLabelApplication.getInstance(_context).getPlatform(), announceIndex);

		if (_observer != null)
			_observer.onLoadingAnnounce(announceIndex, this);
	}


	@Override
	public void onRetrievedAnnounces(List<AnnounceModel> announces, int offset, int total, GetAnnouncesWebClient webClient)
	{
		final int oldSize = _announces.size();
		// Offset 0 replaces the list, and pending detail results, which target indices of the
		// replaced list, are dropped. Any other page is appended at the current end, whatever
		// offset the server reports.
		if (offset == 0)
		{
			_announces.clear();
			_detailsWebClientsPool.reset();
		}

		final int trueOffset = _announces.size();
		for (AnnounceModel announce : announces)
			_announces.add(new AnnouncesHolderSlot(announce, Status.Partial));
		_announcesTotal = Math.max(total, _announces.size());

		// Covers removed rows too: replacing 40 by 20 gives a range of 40 from 0, while appending
		// 20 to 20 gives a range of 20 from 20.
		final int updateRange = Math.max(oldSize, _announces.size()) - trueOffset;

		_inError = false;
		if (_observer != null)
			_observer.onUpdatedAnnounces(trueOffset, updateRange, this);

		CLog.i("AnnouncesHolder: Retrieved " + announces.size() + " announces from " + offset + " (" + _announces.size() + "/" + _announcesTotal + ")");

		// Only a saved search, one with an identifier, has its read date updated.
		if ((_search != null) && (_search.getIdentifier() != null))
			SearchesPreferences.instance(_context).updateReadDate(_search);
	}

	@Override
	public void onWebClientException(Exception exception, WebClient<?, ?> webClient)
	{
		CLog.e("AnnounceSearchResultsAdapter: Exception while retrieving announces", exception);

		_inError = true;
		if (_observer != null)
			_observer.onAnnouncesUpdateError(this);
	}

	@Override
	public void onFailedAnnounceRetrieval(List<Integer> indices, GetAnnounceWebClientsPool<Integer> pool)
	{
		for (Integer index : indices)
		{
			// Indices past the current end are ignored, in case the list shrank after the request.
			if (index < _announces.size())
			{
				_announces.get(index).setStatus(Status.InError);

				if (_observer != null)
					_observer.onAnnounceUpdateError(index, this);
			}
		}
	}

	@Override
	public void onNoAnnounce(List<Integer> indices, GetAnnounceWebClientsPool<Integer> pool)
	{
		for (Integer index : indices)
		{
			if (index < _announces.size())
			{
				// Vanished marks a slot for which the details request reported no announce.
				_announces.get(index).setStatus(Status.Vanished);

				if (_observer != null)
					_observer.onNoAnnounce(index, this);
			}
		}
	}

	@Override
	public void onRetrievedAnnounce(AnnounceModel announce, List<Integer> indices, GetAnnounceWebClientsPool<Integer> pool)
	{
		// One fetched announce may fill several slots, since the pool reports a list of indices;
		// each becomes Complete with the full announce and is reported as a one-row update.
		for (Integer index : indices)
		{
			if (index < _announces.size())
			{
				AnnouncesHolderSlot holderSlot = _announces.get(index);

				holderSlot.setAnnounceAndStatus(announce, Status.Complete);

				if (_observer != null)
					_observer.onUpdatedAnnounces(index, 1, this);
			}
		}
	}


}
