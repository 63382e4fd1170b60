package com.talrirex.mobile.tracking;

/**
 * Gives the data that an event's definition names by key; null when unknown.
 */
public interface EventsDataProvider {
	<T> T getEventData(String key, Class<T> expectedClass);
}
