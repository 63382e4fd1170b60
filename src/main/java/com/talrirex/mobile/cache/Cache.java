package com.talrirex.mobile.cache;

import com.talrirex.mobile.logs.CLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Maps identifiers to slots and keeps recently used slots strongly held, in most-recent-first
 * order, until the sum of their sizes exceeds the limit.
 */
public class Cache {
	
	private final Map<String, CacheSlot<?>> _slotByIdentifierMap;
	
	private final LinkedList<CacheSlot<?>> _strongSlots;
	private int _strongSize;
	private final int _strongSizeMax;
	
	public Cache(int strongSizeMax)
	{
		_strongSlots = new LinkedList<CacheSlot<?>>();
		_slotByIdentifierMap = new HashMap<String, CacheSlot<?>>();
		_strongSizeMax = strongSizeMax;
	}
	
	/**
	 * Only registers the slot. It is not held strongly until it is used. A duplicate identifier
	 * throws and leaves the map unchanged.
	 */
	public void put(CacheSlot<?> slot)
	{
		String identifier = slot.getIdentifier();
		CacheSlot<?> existingSlot = _slotByIdentifierMap.get(identifier);
		if (existingSlot != null)
			throw new IllegalArgumentException("Identifier " + identifier + " is already used (" + existingSlot + ")");
		_slotByIdentifierMap.put(identifier, slot);
	}
	
	// use this instead of a cast
	public <CacheSlotClass extends CacheSlot<?>> CacheSlotClass getSlotForIdentifier(String identifier, Class<CacheSlotClass> slotClass) 
	{
		CacheSlot<?> slot = _slotByIdentifierMap.get(identifier);
		// isInstance is false for null, so an unknown identifier or a slot of another type gives
		// null.
		if (slotClass.isInstance(slot))
			return slotClass.cast(slot);
		return null;
	}

	public void onCacheSlotUse(CacheSlot<?> cacheSlot) 
	{
		boolean slotWasStrong = cacheSlot.isStrong();
		if (!slotWasStrong)
			cacheSlot.alterStrong(true);
		
		if (cacheSlot.isStrong())
		{
			int oldStrongSize = _strongSize;
			
			// A slot is moved to the front on every use, so it stands in the list once and the
			// tail is the least recently used. Its size is added only when it turns strong.
			if (slotWasStrong)
				_strongSlots.remove(cacheSlot);
			_strongSlots.addFirst(cacheSlot);
			if (!slotWasStrong)
				_strongSize += cacheSlot.getStronglySize();
			
			while(_strongSize > _strongSizeMax)
			{
				CacheSlot<?> oldestSlot = _strongSlots.removeLast();
				// Read the size before releasing the slot, because getStronglySize returns 0 once
				// the slot is no longer strong.
				int oldestSlotSize = oldestSlot.getStronglySize();
				
				if (!oldestSlot.alterStrong(false)) // no longer strong
					_strongSize -= oldestSlotSize;
			}
			
			if (oldStrongSize > _strongSize)
			{
				CLog.i("Cache: Trimmed strong cache from " + oldStrongSize + " to " + _strongSize + " (max:" + _strongSizeMax +")");
			}
		}
	}
}
