package com.valrolio.core.model.searches;

/**
 * One direction of a sort option: which order it belongs to, whether it ascends, and the
 * identifier the web service expects as "order".
 */
public class SearchOrderDirectionModel {

	private final String _orderIdentifier;
	private final boolean _orderIsAscending;
	private final String _wsIdentifier;

	/**
	 * identifier, title and shortTitle are given by the orders file; nothing reads them yet.
	 */
	public SearchOrderDirectionModel(final String identifier,
			final String orderIdentifier,
			final String title,
			final String shortTitle,
			final boolean orderIsAscending,
			final String wsIdentifier) {
		super();
		_orderIdentifier = orderIdentifier;
		_orderIsAscending = orderIsAscending;
		_wsIdentifier = wsIdentifier;
	}

	public String getOrderIdentifier() { return _orderIdentifier; }

	public boolean isOrderAscending() { return _orderIsAscending; }

	public String getWSIdentifier() { return _wsIdentifier; }

}
