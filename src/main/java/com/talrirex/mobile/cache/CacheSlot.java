/*
 * Holds one lazily loaded value behind a weak reference, plus a counted strong reference that the
 * Cache grants while the slot is among its recently used ones. Observers are kept in a WeakHashSet
 * and are told each time a subclass stores a value through setObjectWithSize, while addObserver
 * starts loadValue when no value is held and no load is pending. Each read or store of a value
 * reports use to the Cache, which can make the slot strong and later release it through
 * alterStrong.
 */
package com.talrirex.mobile.cache;

import com.talrirex.mobile.collections.WeakHashSet;
import com.talrirex.mobile.logs.CLog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public abstract class CacheSlot<ValueClass> {
	private final Cache _cache;
	private final String _identifier;
	private final Set<CacheSlotObserver<ValueClass>> _observers;
	
	private boolean _loading;
	private boolean _loaded;
	/**
	 * Never null: it starts as a reference to null, so get() works before any load.
	 */
	private Reference<ValueClass> _weakRef;
	/**
	 * Number of outstanding alterStrong(true) calls that were granted; _strongRef is set only
	 * while it is above zero.
	 */
	private int _strongCount;
	private ValueClass _strongRef;
	private int _size;
	
	public CacheSlot(Cache cache, String identifier)
	{
		_observers = new WeakHashSet<CacheSlotObserver<ValueClass>>();
		_weakRef = new WeakReference<ValueClass>(null);
		_cache = cache;
		_identifier = identifier;
	}
	
	public boolean addObserver(CacheSlotObserver<ValueClass> observer, boolean notifyNowIfAvailable)
	{
		_observers.add(observer);
		
		ValueClass value = _strongRef;
		if (value == null)
			value = _weakRef.get();
		
		if (value != null)
		{
			// Reporting use moves this slot to the front of the Cache's strong list, keeping a
			// visible value from being trimmed first.
			_cache.onCacheSlotUse(this);
			if (notifyNowIfAvailable)
			{
				observer.onUpdatedCacheSlotValue(this, value);
				return true;
			}
		}
		else
		{
			// Not held but loaded means the value was collected or stored as null, so the recorded
			// size is dropped before loading again.
			if (_loaded)
			{
				CLog.i("CacheSlot: GC'd " + _size + " from " + _identifier);
				_loaded = false;
				_size = 0;
			}
			if (!_loading)
			{
				loadValue();
				_loading = true;
			}
		}
		return false;
	}
	
	public void removeObserver(CacheSlotObserver<ValueClass> observer)
	{
		_observers.remove(observer);
	}
	
	public String getIdentifier() 
	{
		return _identifier;
	}
	
	protected abstract void loadValue();
	
	public ValueClass getValue() 
	{
		ValueClass object = _weakRef.get();
		if (object != null)
			_cache.onCacheSlotUse(this);
		return object;
	}
	
	protected void setObjectWithSize(ValueClass object, int size)
	{
		_weakRef = new WeakReference<ValueClass>(object);
		// A slot that already counts as strong keeps the new value pinned as well.
		if (_strongCount > 0)
			_strongRef = object;
		else
			_strongRef = null;
		_size = size;
		
		// we make a copy of the set in case somebody changes an observer while it is being called
		for (CacheSlotObserver<ValueClass> observer : new HashSet<CacheSlotObserver<ValueClass>>(_observers))
			observer.onUpdatedCacheSlotValue(this, object);
		
		// These flags change only after observers have run, so an addObserver made from a callback
		// sees _loading still true and starts no second load.
		_loading = false;
		_loaded = true;
		
		_cache.onCacheSlotUse(this);
	}

	public int getStronglySize()
	{
		return (_strongRef != null)?_size:0;
	}
	
	public boolean isStrong()
	{
		return (_strongRef != null);
	}
	
	public boolean alterStrong(boolean alter)
	{
		if (alter)
		{
			// Increment up strong
			if (_strongCount == 0)
			{
				// We switched from weak to strong, must retain value
				_strongRef = _weakRef.get();
				// If the value is already gone the count stays zero, so isStrong stays false.
				if (_strongRef != null)
					_strongCount++;
			}
			else
				_strongCount++;
		}
		else
		{
			// Decrement down strong
			if (_strongCount > 1)
				_strongCount--;
			else if (_strongCount == 1)
			{
				// We switched from strong to weak, release value
				_strongRef = null;
				_strongCount = 0;
			}
		}
		// Cache reads this result: false means the value was released, so its size can be
		// subtracted from the strong total.
		return isStrong();
	}
}
