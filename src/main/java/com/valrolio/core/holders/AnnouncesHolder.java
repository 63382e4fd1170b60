/*
 * Keeps an ordered list of announce slots filled by a paged search web client and refined by a
 * pool of per-announce detail requests, and reports each change to an optional observer. A search
 * starts in setSearchAndOrderDirection or launchSearch. The client answers through
 * onRetrievedAnnounces, which appends slots and reports the changed range, or through
 * onWebClientException. launchDetailsRetrieval sends one slot's announce to the pool with its list
 * index as key, and the pool's callbacks update that slot's status by index. The state can be
 * saved to a Bundle and restored.
 */
package com.valrolio.core.holders;

import android.content.Context;
import android.os.Bundle;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.webclients.GetAnnouncesWebClient;
import com.valrolio.core.webclients.GetAnnouncesWebClientListener;
import com.valrolio.core.webclients.pools.GetAnnounceWebClientsPool;
import com.valrolio.core.webclients.pools.GetAnnounceWebClientsPoolObserver;

import java.util.ArrayList;
import java.util.List;

public class AnnouncesHolder implements GetAnnouncesWebClientListener, GetAnnounceWebClientsPoolObserver<Integer>
{
	/**
	 * Bundle keys shared by saveToBundle and loadFromBundle; changing one breaks restoring bundles
	 * saved with the old key.
	 */
	private final static String _SAVEBUNDLE_SEARCH            = "search";
	private final static String _SAVEBUNDLE_ORDER             = "order";
	private final static String _SAVEBUNDLE_ORDER_IS_ASCENDING= "orderIsAscending";
	private final static String _SAVEBUNDLE_ANNOUNCES         = "announces";
	private final static String _SAVEBUNDLE_ANNOUNCES_TOTAL   = "announcesTotal";
	private final static String _SAVEBUNDLE_IN_ERROR          = "inError";
	
	private final Context                                _context;
	private final PlatformModel                          _platform;
	/**
	 * Slots in display order; a slot's index is the key given to the details pool and returned in
	 * its callbacks.
	 */
	private final ArrayList<AnnouncesHolderSlot>         _announces = new ArrayList<AnnouncesHolderSlot>();
	private final AnnouncesHolderObserver                _observer;
	private final GetAnnouncesWebClient                  _webClient;
	private final GetAnnounceWebClientsPool<Integer>     _detailsWebClientsPool;
	private SearchModel                                  _search;
	private SearchOrderDirectionModel                    _orderDirection;
	private int                                          _announcesTotal;
	private boolean                                      _inError;
	
	public AnnouncesHolder(AnnouncesHolderObserver observer, PlatformModel platform, Context context)
	{
		_context               = context;
		_platform              = platform;
		_observer              = observer;
		_webClient             = new GetAnnouncesWebClient(this,context);
		_detailsWebClientsPool = new GetAnnounceWebClientsPool<Integer>(this,_context);
	}
			
	/**
	 * The search is stored before launching so the request uses it; passing true restarts from
	 * offset 0.
	 */
	public void setSearchAndOrderDirection(SearchModel search, int maximalNumberOfAnnounces, SearchOrderDirectionModel orderDirection)
	{
		_search = search;
		launchSearch(true,maximalNumberOfAnnounces,orderDirection);
	}
	
	/**
	 * The order direction is stored as its identifier and ascending flag, and only when one is
	 * set; the same bundle is returned.
	 */
	public Bundle saveToBundle(Bundle bundle)
	{
		bundle.putParcelable(_SAVEBUNDLE_SEARCH,_search);
		if (_orderDirection!=null)
		{
			bundle.putString(_SAVEBUNDLE_ORDER,_orderDirection.getOrderIdentifier());
			bundle.putBoolean(_SAVEBUNDLE_ORDER_IS_ASCENDING,_orderDirection.isOrderAscending());
		}
		bundle.putParcelableArrayList(_SAVEBUNDLE_ANNOUNCES,_announces);
		bundle.putInt(_SAVEBUNDLE_ANNOUNCES_TOTAL,_announcesTotal);
		bundle.putBoolean(_SAVEBUNDLE_IN_ERROR,_inError);
		return(bundle);
	}

	/**
	 * Keeps the old size so the observer refreshes the larger of the old and restored ranges: with
	 * 30 slots before and 10 restored, onUpdatedAnnounces(0,30) is sent, covering the 20 rows now
	 * gone.
	 */
	public void loadFromBundle(Bundle bundle)
	{
		final int oldAnnouncesSize = _announces.size();
		_search = bundle.getParcelable(_SAVEBUNDLE_SEARCH);
		// The order is looked up among the search universe's orders from the saved identifier and
		// flag, so it needs a restored search.
		if (_search!=null)
			_orderDirection = _search.getUniverse().getAnnounceOrders(_context).findOrderDirection(bundle.getString(_SAVEBUNDLE_ORDER),bundle.getBoolean(_SAVEBUNDLE_ORDER_IS_ASCENDING));
		else
			_orderDirection = null;
		_announces.clear();
		_announces.addAll(bundle.<AnnouncesHolderSlot>getParcelableArrayList(_SAVEBUNDLE_ANNOUNCES));
		// Slots saved while Loading become Partial, since the pool is reset below and their detail
		// requests are no longer tracked.
		for (AnnouncesHolderSlot announceSlot : _announces)
			if (announceSlot.getStatus()==AnnouncesHolderSlot.Status.Loading)
				announceSlot.setStatus(AnnouncesHolderSlot.Status.Partial);
		_announcesTotal = bundle.getInt(_SAVEBUNDLE_ANNOUNCES_TOTAL);
		_inError        = bundle.getBoolean(_SAVEBUNDLE_IN_ERROR);
		if (_observer!=null)
		{
			_observer.onUpdatedAnnounces(0,Math.max(_announces.size(),oldAnnouncesSize),this);
			if (_inError)
				_observer.onAnnouncesUpdateError(this);
		}
		_detailsWebClientsPool.reset();
	}
	
	public int size()
	{return(_announces.size());}
	
	public AnnounceModel get(int announceIndex)
	{return(_announces.get(announceIndex).getAnnounce());}
	
	public AnnouncesHolderSlot.Status getStatus(int announceIndex)
	{return(_announces.get(announceIndex).getStatus());}
	
	public int getTotal()
	{return(_announcesTotal);}
	
	public SearchModel getSearch()
	{return(_search);}
	
	public SearchOrderDirectionModel getOrderDirection()
	{return(_orderDirection);}	
			
	/**
	 * Shows a caller-given list with no search: offset 0 makes onRetrievedAnnounces replace every
	 * slot, and the total passed is the list size, so getTotal equals size afterwards.
	 */
	public void setAnnounces(List<AnnounceModel> announces)
	{
		_search         = null;
		_orderDirection = null;
		onRetrievedAnnounces(announces,0,announces.size(),null);
	}
	
	/**
	 * The request starts at 0 when resetting, otherwise at the local slot count; with 40 slots it
	 * asks for 20 announces from offset 40.
	 */
	public void launchSearch(boolean resetAnnounces, int numberOfNewAnnounces, SearchOrderDirectionModel orderDirection)
	{
		try
		{
			final int offset;
			
			if (resetAnnounces)
				offset = 0;
			else
				offset = _announces.size();
			_orderDirection = orderDirection;
			_webClient.launch(_search,offset,20,_orderDirection,_platform);
			// The error flag is cleared only once the request is launched. If launch throws, the
			// exception is logged and reported as an update error.
			_inError = false;
			if (_observer!=null)
				_observer.onLoadingAnnounces(this);
		}
		catch (Exception e)
		{
			CLog.e("AnnouncesHolder: Could not search announces",e);
			_inError = true;
			if (_observer!=null)
				_observer.onAnnouncesUpdateError(this);
		}
	}

	public void launchSearchForMoreAnnounces(int numberOfNewAnnounces)
	{launchSearch(false,numberOfNewAnnounces,_orderDirection);}

	/**
	 * The slot is marked Loading and its index handed to the pool, which passes it back in
	 * onRetrievedAnnounce, onNoAnnounce or onFailedAnnounceRetrieval.
	 */
	public void launchDetailsRetrieval(int announceIndex)
	{
		_announces.get(announceIndex).setStatus(AnnouncesHolderSlot.Status.Loading);
		_detailsWebClientsPool.launch(get(announceIndex),_platform,announceIndex);
		if (_observer!=null)
			_observer.onLoadingAnnounce(announceIndex,this);
	}
	
	/**
	 * With 40 slots, a page at offset 40 holding 20 announces gives trueOffset 40 and range
	 * 60-40=20. With 40 slots, a first page of 15 clears the list and gives trueOffset 0 and range
	 * max(40,15)=40, so the 25 removed rows are refreshed too.
	 */
	public void onRetrievedAnnounces(List<AnnounceModel> announces, int offset, int total, GetAnnouncesWebClient webClient)
	{
		final int oldSize = _announces.size();
		
		// The server offset only tells whether this is a first page; new slots are always appended
		// at the local size. A first page also drops pending detail results of the replaced list.
		if (offset==0)
		{
			_announces.clear();
			_detailsWebClientsPool.reset();
		}
		final int trueOffset = _announces.size();
		for (AnnounceModel newAnnounce : announces)
			_announces.add(new AnnouncesHolderSlot(newAnnounce,AnnouncesHolderSlot.Status.Partial));
		// The total never drops below the number of slots held, even when the server reports
		// fewer.
		_announcesTotal = Math.max(total,_announces.size());
		final int updateRange = Math.max(oldSize,_announces.size())-trueOffset;
		_inError        = false;
		if (_observer!=null)
		    _observer.onUpdatedAnnounces(trueOffset,updateRange,this);
		CLog.i("AnnouncesHolder: Retrieved "+announces.size()+" announces from "+offset+" ("+_announces.size()+"/"+_announcesTotal+")");
	}
	
	/**
	 * A failed page request sets only the error flag; existing slots stay as they were.
	 */
	public void onWebClientException(Exception exception, WebClient<?,?> client)
	{
		CLog.e("AnnounceSearchResultsAdapter: Exception while retrieving announces",exception);
		_inError = true;
		if (_observer!=null)
			_observer.onAnnouncesUpdateError(this);			
	}

	/**
	 * Indexes past the end of a list that shrank after the request are skipped here and in the
	 * next two callbacks.
	 */
	public void onFailedAnnounceRetrieval(List<Integer> announceIndexes, GetAnnounceWebClientsPool<Integer> webClientsPool)
	{
		for (int index : announceIndexes)
			if (index<_announces.size())
			{
				_announces.get(index).setStatus(AnnouncesHolderSlot.Status.InError);
				if (_observer!=null)
					_observer.onAnnounceUpdateError(index,this);
			}
	}

	public void onNoAnnounce(List<Integer> announceIndexes, GetAnnounceWebClientsPool<Integer> webClientsPool)
	{
		for (int index : announceIndexes)
			if (index<_announces.size())
			{
				_announces.get(index).setStatus(AnnouncesHolderSlot.Status.Vanished);
				if (_observer!=null)
					_observer.onNoAnnounce(index,this);
			}		
	}

	/**
	 * One retrieved announce can answer several indexes; each such slot gets it as Complete with a
	 * one-row update.
	 */
	public void onRetrievedAnnounce(AnnounceModel announce, List<Integer> announceIndexes, GetAnnounceWebClientsPool<Integer> webClientsPool)
	{
		for (int index : announceIndexes)
			if (index<_announces.size())
			{
				AnnouncesHolderSlot announcesHolderSlot = _announces.get(index);
				announcesHolderSlot.setAnnounceAndStatus(announce,AnnouncesHolderSlot.Status.Complete);
				if (_observer!=null)
					_observer.onUpdatedAnnounces(index,1,this);
			}
	}
}
