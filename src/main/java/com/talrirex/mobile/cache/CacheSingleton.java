/*
 * Shared process-wide Cache whose strong slots may total 1,000,000 size units.
 */
package com.talrirex.mobile.cache;

public class CacheSingleton {
	private final static Cache _instance = new Cache(1000 * 1000);
	
	public final static Cache getInstance()
	{
		return _instance;
	}
}
