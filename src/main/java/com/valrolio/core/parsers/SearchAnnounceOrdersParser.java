/*
 * Builds the set of announce sort orders from a JSON object whose keys are order identifiers.
 * parseFrom walks the keys, parseOrderFrom turns each value into an order with an ascending and a
 * descending direction, and parseDirectionFrom builds each direction. An order lacking either
 * direction is dropped instead of failing the whole parse.
 */
package com.valrolio.core.parsers;

import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.announces.SearchAnnounceOrders;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.model.searches.SearchOrderModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class SearchAnnounceOrdersParser {

	/**
	 * Returns null when the direction JSON is absent or yields no wsIdentifier; the short title
	 * falls back to the title.
	 */
	public static SearchOrderDirectionModel parseDirectionFrom(String identifier, String orderIdentifier, boolean orderIsAscending, JSONObject directionJSON) {
		SearchOrderDirectionModel direction = null;

		if(directionJSON != null) {
			final String wsIdentifier = J.optFString(directionJSON, "wsIdentifier");
			final String title = J.optFString(directionJSON, "title");
			final String shortTitle = J.optFString(directionJSON, "shortTitle", title);

			if(wsIdentifier != null) direction = new SearchOrderDirectionModel(identifier, orderIdentifier, title, shortTitle, orderIsAscending, wsIdentifier);
		}

		return direction;
	}

	public static SearchOrderModel parseOrderFrom(String identifier, JSONObject orderJSON) {
		SearchOrderModel order = null;

		if(orderJSON != null) {
			final String title = J.optFString(orderJSON, "title");
			final String shortTitle = J.optFString(orderJSON, "shortTitle", title);
			// Direction identifiers are the order key plus a suffix, so the key "price" gives
			// "priceAsc" and "priceDesc", and both keep "price" as their order identifier.
			final SearchOrderDirectionModel ascendingDirection = parseDirectionFrom(identifier + "Asc", identifier, true, orderJSON.optJSONObject("ascendingDirection"));
			final SearchOrderDirectionModel descendingDirection = parseDirectionFrom(identifier + "Desc", identifier, false, orderJSON.optJSONObject("descendingDirection"));

			if(ascendingDirection != null && descendingDirection != null) order = new SearchOrderModel(title, shortTitle, ascendingDirection, descendingDirection);
		}

		return order;
	}

	/**
	 * Returns null for a null input, but an object with no valid orders still gives a
	 * SearchAnnounceOrders over an empty map. Key order is not kept because the map is a HashMap.
	 */
	public static SearchAnnounceOrders parseFrom(JSONObject ordersJSON) {
		SearchAnnounceOrders orders = null;
		
		if(ordersJSON != null) {
			Iterator<String> identifierIterator = ordersJSON.keys();
			Map<String, SearchOrderModel> orderByIdentifierMap = new HashMap<String, SearchOrderModel>();

			while(identifierIterator.hasNext()) {
				String identifier = identifierIterator.next();
				SearchOrderModel searchOrder = parseOrderFrom(identifier, ordersJSON.optJSONObject(identifier));

				if(searchOrder != null) orderByIdentifierMap.put(identifier, searchOrder);
			}

			orders = new SearchAnnounceOrders(orderByIdentifierMap);
		}

		return orders;
	}
}
