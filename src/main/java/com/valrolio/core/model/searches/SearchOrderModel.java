/*
 * Describes one sort option by a title, a short title and the order to use in each direction.
 */
package com.valrolio.core.model.searches;

public class SearchOrderModel {
	
	private final String _title;
	private final String _shortTitle;
	
	private final SearchOrderDirectionModel _ascendingDirection;
	private final SearchOrderDirectionModel _descendingDirection;
	
	
	
	public SearchOrderModel(final String title, 
			final String shortTitle, 
			final SearchOrderDirectionModel ascendingDirection, 
			final SearchOrderDirectionModel descendingDirection) {
		super();
		_title = title;
		_shortTitle = shortTitle;
		_ascendingDirection = ascendingDirection;
		_descendingDirection = descendingDirection;
	}
	
	public String getTitle() { return _title; }
	
	public String getShortTitle() { return _shortTitle; }

	/**
	 * true picks the ascending direction and false the descending one. Either may be null if it
	 * was constructed that way.
	 */
	public SearchOrderDirectionModel getDirection(final boolean directionIsAscending) { return directionIsAscending ? _ascendingDirection : _descendingDirection; }
	
}
