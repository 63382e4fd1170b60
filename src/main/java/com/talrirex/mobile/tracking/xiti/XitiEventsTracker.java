/*
 * Sends page-view or click tags through the ATTag and ATParams library, driven by each event's
 * configuration. initialize reads two required strings from the configuration JSON and throws a
 * RuntimeException if either is missing. It then stores the initialized ATTag in a static field
 * shared by every instance. track resolves the page, click and click-type values through
 * _readEventData, and it returns true only when a page or click tag was sent.
 */
package com.talrirex.mobile.tracking.xiti;

import android.content.Context;

import com.at.ATParams;
import com.at.ATTag;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.tracking.EventTrackingDefinition;
import com.talrirex.mobile.tracking.EventsDataProvider;
import com.talrirex.mobile.tracking.EventsTracker;

import org.json.JSONObject;

public class XitiEventsTracker implements EventsTracker{
	
	//******************************************************************************************
	//* CONSTANTS
	//******************************************************************************************
	
	public static final String XtPage = "xtPage";
	/**
	 * Each DataKey constant names a config entry that holds a key into the data provider,
	 * consulted only when the matching direct entry is absent.
	 */
	public static final String XtPageDataKey = "xtPageDataKey";
	public static final String XtClick = "xtClick";
	public static final String XtClickDataKey = "xtClickDataKey";
	public static final String XtClickType = "xtClickType";
	public static final String XtClickTypeDataKey = "xtClickTypeDataKey";
	/**
	 * Both keys are required by initialize.
	 */
	public static final String TrackerXtsd = "trackerXtsd";
	public static final String TrackerXtSite = "trackerXtSite";
	
	//******************************************************************************************
	//* MEMBERS
	//******************************************************************************************
	
	public static ATTag _tracker = null;
	
	//******************************************************************************************
	//* INITIALIZATION
	//******************************************************************************************
	@Override
	public void initialize(JSONObject configurationJSON, Context context)
			throws Exception {
		
		final String xtsd = J.optFString(configurationJSON, TrackerXtsd);
		final String xtSite = J.optFString(configurationJSON, TrackerXtSite);
		
		if (xtsd == null) {
			throw new RuntimeException(TrackerXtsd + " must be provided.");
		}
		
		if (xtSite == null) {
			throw new RuntimeException(TrackerXtSite + " must be provided.");
		}
		
		// Static assignment, so a later initialize call replaces the tracker for all instances.
		_tracker = ATTag.init(context, xtsd, xtSite);
	}
	
	//******************************************************************************************
	//* OPERATIONS
	//******************************************************************************************
	@Override
	public boolean track(EventTrackingDefinition trackingDefinition, EventsDataProvider dataProvider) {
		boolean didTrack = true;
		
		// All three values resolve the same way: literal config value first, then a data-provider
		// lookup.
		final String xtPage = _readEventData(trackingDefinition, dataProvider, XtPage, XtPageDataKey);
		final String xtClick = _readEventData(trackingDefinition, dataProvider, XtClick, XtClickDataKey);
		final String xtClickType = _readEventData(trackingDefinition, dataProvider, XtClickType, XtClickTypeDataKey);
		
		// A page value takes priority, so if both page and click are resolvable, only the page tag
		// is sent.
		if (xtPage != null) {
			CLog.d("XitiEventsTracker: Page " + xtPage);
			final ATParams params = new ATParams();
			params.setPage(xtPage);
			params.xt_sendTag();
		} else if (xtClick != null && xtClickType != null) {
			CLog.d("XitiEventsTracker: Click " + xtClick + "-" + xtClickType);
			final ATParams params = new ATParams();
			ATParams.clicType clickType = null;
			
			try {
				// valueOf needs an exact, case-sensitive constant name and throws
				// IllegalArgumentException otherwise. The catch leaves clickType null, so track
				// returns false.
				clickType = ATParams.clicType.valueOf(xtClickType);
			} catch (Exception e) {
				CLog.w("XitiEventsTracker: Click Type is wrong !");
			}
			
			if (clickType == null) {
				didTrack = false;
			} else {
				params.xt_click(null, xtClick, clickType);
			}
		} else {
			didTrack = false;
		}
		
		return didTrack;
	}

	//******************************************************************************************
	//* PROPERTIES ACCESS
	//******************************************************************************************
	@Override
	public String getName() {
		return "Xiti";
	}
	
	//******************************************************************************************
	//* HELPERS
	//******************************************************************************************
	private static String _readEventData(EventTrackingDefinition def, EventsDataProvider dataProvider, String valueKey, String valueDataKeyKey) {
		final JSONObject defConfig = def.getConfig();
		String value = J.optFString(defConfig, valueKey);
		
		// The provider is consulted only when the definition has no literal value.
		if (value == null) {
			if (dataProvider != null) {
				final String dataKey = J.optFString(defConfig, valueDataKeyKey);
				if (dataKey != null) {
					// Any object type is accepted and converted with toString, so an Integer 42
					// becomes "42".
					final Object dataValue = dataProvider.getEventData(dataKey, Object.class);
					if (dataValue != null) {
						value = dataValue.toString();
					}
				}
			}
		}
		
		return value;
	}
}
