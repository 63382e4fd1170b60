package com.talrirex.mobile.collections;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A set whose elements are held weakly: an element nobody else references drops out.
 */
public class WeakHashSet<E> extends AbstractSet<E> {
	private final Map<E, Boolean> _map = new WeakHashMap<E, Boolean>();

	@Override
	public boolean add(E element) {
		return _map.put(element, Boolean.TRUE) == null;
	}

	@Override
	public Iterator<E> iterator() {
		return _map.keySet().iterator();
	}

	@Override
	public int size() {
		return _map.size();
	}
}
