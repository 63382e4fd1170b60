/*
 * Defines a closed set of six universe instances, each with an identifier, a site URL and the raw
 * resource ids of its web-client settings and announce ordering. A static map indexes them by
 * identifier, and parceling writes only that identifier, so reading a Parcel returns the shared
 * instance rather than a copy and == comparisons elsewhere keep working. The resources are parsed
 * lazily on first request with a Context and then cached in the instance. Because the instances
 * are shared static state, that cache is seen by every user of a universe.
 */
package com.valrolio.core.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.valrolio.core.R;
import com.valrolio.core.model.announces.SearchAnnounceOrders;
import com.valrolio.core.parsers.SearchAnnounceOrdersParser;
import com.valrolio.core.parsers.WebClientSettingsParser;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UniverseModel implements Parcelable {

	public static final Parcelable.Creator<UniverseModel> CREATOR = new Parcelable.Creator<UniverseModel>() {

		@Override
		public UniverseModel[] newArray(int size) {
			return new UniverseModel[size];
		}

		@Override
		public UniverseModel createFromParcel(Parcel source) {
			String identifier = source.readString();
			// Yields the existing singleton for a known identifier, or null for an identifier
			// absent from the map.
			return universeByIdentifierMap.get(identifier);
		}
		
	};
	
	public static final UniverseModel saleUniverse = new UniverseModel("li.sale", R.raw.ws_universe_li_sale_settings,
		R.raw.li_announces_orders, "http://www.portal-main.example");
	
	public static final UniverseModel gallerySaleUniverse = new UniverseModel("ligallery.sale", R.raw.ws_universe_li_gallerysale_settings,
			R.raw.li_announces_orders, "http://www.portal-main.example");
		
	public static final UniverseModel rentUniverse = new UniverseModel("li.rent", R.raw.ws_universe_li_rent_settings,
		R.raw.li_announces_orders, "http://www.portal-main.example");
	
	public static final UniverseModel programUniverse = new UniverseModel("li.program", R.raw.ws_universe_li_program_settings,
		R.raw.li_announces_orders, "http://www.portal-new.example");
	
	public static final UniverseModel luxSaleUniverse = new UniverseModel("lr.sale", R.raw.ws_universe_lr_sale_settings,
			R.raw.li_announces_orders, "http://www.portal-premium.example");
	
	public static final UniverseModel luxRentUniverse = new UniverseModel("lr.rent", R.raw.ws_universe_lr_rent_settings,
			R.raw.li_announces_orders, "http://www.portal-premium.example");
	
	public static final Map<String, UniverseModel> universeByIdentifierMap;
	
	static {
		Map<String, UniverseModel> modifiableUniverseByIdentifierMap = new HashMap<String, UniverseModel>();
		// Runs after the six static fields above it, because static initializers execute in
		// textual order, so none of the instances is null here; a repeated identifier would
		// replace the earlier entry.
		for(UniverseModel universe:Arrays.asList(saleUniverse, gallerySaleUniverse, rentUniverse, programUniverse, luxSaleUniverse, luxRentUniverse)) {
			modifiableUniverseByIdentifierMap.put(universe.getIdentifier(), universe);
		}
		universeByIdentifierMap = Collections.unmodifiableMap(modifiableUniverseByIdentifierMap);
	}
	
	private final String _identifier;
	
	private final int _wcSettingsResId;
	
	private final int _announceOrdersResId;
	
	private String _siteURL;
	
	/**
	 * Null until the first call to getWebClientSettings, then holds either the parsed map or an
	 * empty map.
	 */
	private Map<String, WebClientSettings> _wcSettingsByNameMap;
	
	private SearchAnnounceOrders _announceOrders;

	public UniverseModel(String identifier, int wsSettingsResId, int announceOrdersResId, String siteURL) {
		_identifier = identifier;
		_wcSettingsResId = wsSettingsResId;
		_announceOrdersResId = announceOrdersResId;
		_siteURL = siteURL;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_identifier);
	}

	public String getIdentifier() {
		return _identifier;
	}
	
	/**
	 * Parses the raw JSON resource once and keeps the result for later calls; the Context is used
	 * only on that first call.
	 */
	public SearchAnnounceOrders getAnnounceOrders(Context context) {
		if(_announceOrders == null) {
			try {
				JSONObject announceOrdersJSON = new JSONObject(FS.readStringFromRawResource(_announceOrdersResId, "UTF-8", context));
				_announceOrders = SearchAnnounceOrdersParser.parseFrom(announceOrdersJSON);
			}catch(Exception exception) {
				// A parse failure leaves _announceOrders null, so the next call retries the read
				// and may throw again.
				throw new RuntimeException(exception);
			}
		}
		
		return _announceOrders;
	}
	
	@Override
	public String toString() {
		return String.format("[UniverseModel: %s]", _identifier);
	}

	public String getSiteURL() {
		return _siteURL;
	}
	
	/**
	 * Returns null for an unknown client name, and also for every name once parsing has failed.
	 */
	public WebClientSettings getWebClientSettings(String webClientName, Context context) {
		if(_wcSettingsByNameMap == null) {
			try {
				_wcSettingsByNameMap = WebClientSettingsParser.parseFrom(new JSONObject(FS.readStringFromRawResource(
					_wcSettingsResId, "UTF-8", context)));
			}catch(Exception exception) {
				CLog.e("UniverseModel: Cannot parse wc-settings for " + _identifier + ".", exception);
				// Caches the failure as an empty map, so the resource is not read again and later
				// lookups return null without a retry.
				_wcSettingsByNameMap = Collections.emptyMap();
			}
		}
				
		return _wcSettingsByNameMap.get(webClientName);
	}
	
}
