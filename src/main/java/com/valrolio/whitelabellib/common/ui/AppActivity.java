/*
 * Base activity for the app's pages: it builds its layout from a shared template with a header,
 * turns notifications off from creation until destruction, and sends page views and events to the
 * application's tracking center while serving as their event data provider. Values from
 * setEventData are cleared after every tracked page view or event, so they must be set right
 * before the matching call.
 */
package com.valrolio.whitelabellib.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewStub;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.U;
import com.talrirex.mobile.tracking.EventsDataProvider;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.WhiteLabelApplication;
import com.valrolio.whitelabellib.common.tracking.TrackingHelper;
import com.valrolio.whitelabellib.data.notifications.NotificationsService;

import java.util.HashMap;
import java.util.Map;

public class AppActivity extends Activity implements EventsDataProvider
{
	private final Map<String, Object> _eventData = new HashMap<>();
	private HeaderHelper _headerHelper;

	/**
	 * The template must hold a main_header view and a main_content ViewStub; the stub is replaced
	 * by the given layout, and the header helper is kept in a field for later calls.
	 */
	protected void setContentViewWithHeader(int contentLayoutId)
	{
		setContentView(R.layout.main_templatepage);

		if (_headerHelper == null)
			_headerHelper = HeaderHelper.getHelperForView(findViewById(R.id.main_header));
		_headerHelper.update();

		final ViewStub mainContentStub = (ViewStub) findViewById(R.id.main_content);
		mainContentStub.setLayoutResource(contentLayoutId);
		mainContentStub.inflate();
	}

	public WhiteLabelApplication getWhiteLabelApp()
	{
		return ((WhiteLabelApplication) getApplication());
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		NotificationsService.disableNotifications(this);
	}


	/**
	 * Runs on every focus gain, so coming back to the page, for example after a dialog closes,
	 * records another page view.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// Activity upcoming check: this page is now visible
		if (hasFocus)
			trackPageView();
	}

	/**
	 * Subclasses override this to name their page; this default logs a warning and yields null as
	 * the key.
	 */
	public String getPageViewKey()
	{
		CLog.w(getClass().getSimpleName() + ": pageViewKey not overridden, this page won't be tracked.");

		return null;
	}

	public void trackPageView()
	{
		trackPageView(getPageViewKey());
	}

	public void trackPageView(final String pageViewKey)
	{
		_track(pageViewKey, true);
	}

	public void trackEvent(final String eventKey)
	{
		_track(eventKey, false);
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		NotificationsService.enableNotifications();
	}


	@SuppressWarnings("unchecked")
	@Override
	public <Type> Type getEventData(final String tag, final Class<Type> expectedClass)
	{
		// clientTrackingId is built from the master identifier on each request; other tags come
		// from data set since the last track call, else null.
		if ("clientTrackingId".equals(tag))
			return U.get(TrackingHelper.getWhiteLabelTrackingId(getWhiteLabelApp().getWhiteLabelHolder().getMasterIdentifier()), expectedClass);
		else
			return _eventData.containsKey(tag) ? U.get(_eventData.get(tag), expectedClass) : null;
	}

	protected void setEventData(final String tag, final Object value)
	{
		_eventData.put(tag, value);
	}

	private void _track(final String eventKey, final boolean isPageView)
	{
		getWhiteLabelApp().getTrackingCenter().track(eventKey, isPageView, this);

		_eventData.clear();
	}
}
