package com.valrolio.core.model.announces;

import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.model.searches.SearchOrderModel;

import java.util.Collections;
import java.util.Map;

/**
 * The sort options of a universe, keyed by order identifier ("price", "area", "date").
 */
public class SearchAnnounceOrders {

	private final Map<String, SearchOrderModel> _orderByIdentifierMap;

	public SearchAnnounceOrders(Map<String, SearchOrderModel> orderByIdentifierMap) {
		_orderByIdentifierMap = Collections.unmodifiableMap(orderByIdentifierMap);
	}

	public Map<String, SearchOrderModel> getOrderByIdentifierMap() {
		return _orderByIdentifierMap;
	}

	/**
	 * Null when the identifier is null or names no order.
	 */
	public SearchOrderDirectionModel findOrderDirection(String orderIdentifier, boolean isAscending) {
		SearchOrderModel order = _orderByIdentifierMap.get(orderIdentifier);
		return order != null ? order.getDirection(isAscending) : null;
	}

}
