package com.valrolio.whitelabellib.data.preferences;

import android.content.Context;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetNotificationsWebClient;
import com.valrolio.core.webclients.GetNotificationsWebClientListener;
import com.valrolio.whitelabellib.WhiteLabelApplication;

import java.util.Collections;
import java.util.List;

/**
 * Asks the platform for the new-announce counts of the stored searches and hands them to
 * SearchesPreferences. Created inside the SearchesPreferences constructor, so it must not call
 * SearchesPreferences.instance.
 */
public class SearchesNotificationsHelper implements GetNotificationsWebClientListener
{
	private final SearchesPreferences _preferences;
	private final Context _context;
	private final GetNotificationsWebClient _webClient;

	public SearchesNotificationsHelper(SearchesPreferences preferences, Context context)
	{
		_preferences = preferences;
		_context = context.getApplicationContext();
		_webClient = new GetNotificationsWebClient(this, _context);
	}

	/**
	 * Registered searches always, historical ones when asked. A launch replaces one still
	 * running. Returns false when the request could not be launched.
	 */
	public boolean updateCounts(boolean includeHistory)
	{
		try
		{
			return _webClient.launch(_preferences.readAllSearches(true, includeHistory), WhiteLabelApplication.getInstance(_context).getPlatform());
		}
		catch (Exception exception)
		{
			CLog.e("SearchesNotificationsHelper: Could not launch the counts update", exception);
			return false;
		}
	}

	@Override
	public void onRetrievedNotifications(List<SearchModel> searches, GetNotificationsWebClient webClient)
	{
		_preferences.updateSearchesCounts(searches);
	}

	/**
	 * A failed update changes no count, but observers are still told that it ended.
	 */
	@Override
	public void onWebClientException(Exception exception, WebClient<?, ?> webClient)
	{
		CLog.e("SearchesNotificationsHelper: Counts update failed", exception);
		_preferences.updateSearchesCounts(Collections.<SearchModel>emptyList());
	}
}
