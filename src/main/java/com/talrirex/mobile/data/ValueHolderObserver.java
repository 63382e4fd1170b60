/*
 * Callbacks a ValueHolder calls when an update succeeds or fails.
 */
package com.talrirex.mobile.data;

public interface ValueHolderObserver<V> {
	void onUpdatedValueHolder(ValueHolder<V> holder);

	void onFailedValueHolderUpdate(ValueHolder<V> holder);
}
