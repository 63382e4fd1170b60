/*
 * Callback that receives a slot's newly stored value, possibly null.
 */
package com.talrirex.mobile.cache;

public interface CacheSlotObserver<ValueClass> {
	public void onUpdatedCacheSlotValue(CacheSlot<ValueClass> slot, ValueClass object);

}
