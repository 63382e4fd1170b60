package com.talrirex.mobile.data;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a value that subclasses update on request, and tells its observers. A request is ignored
 * while an update runs, or while the last update that succeeded is younger than the interval.
 */
public abstract class ValueHolder<V> {
	private final long _updateInterval;
	private final List<ValueHolderObserver<V>> _observers = new ArrayList<ValueHolderObserver<V>>();
	private V _value;
	private boolean _updating;
	private long _lastUpdateTime;
	private boolean _updated;

	public ValueHolder(long updateInterval) {
		_updateInterval = updateInterval;
	}

	public V get() {
		return _value;
	}

	public void addObserver(ValueHolderObserver<V> observer) {
		if (!_observers.contains(observer)) {
			_observers.add(observer);
		}
	}

	public void removeObserver(ValueHolderObserver<V> observer) {
		_observers.remove(observer);
	}

	/**
	 * Returns whether an update was launched.
	 */
	public boolean requestUpdate() {
		if (_updating || (_updated && SystemClock.elapsedRealtime() - _lastUpdateTime < _updateInterval)) {
			return false;
		}
		_updating = true;
		if (!updateValue()) {
			notifyUpdateFailure();
			return false;
		}
		return true;
	}

	/**
	 * Launches the update; returns false when it could not be launched.
	 */
	protected abstract boolean updateValue();

	/**
	 * Stores the value and tells the observers. Only a value that ends a running update counts as
	 * an update for the interval: a value set otherwise (e.g. read from a cache) does not delay one.
	 */
	protected void setAndNotifyUpdate(V value) {
		_value = value;
		if (_updating) {
			_updating = false;
			_updated = true;
			_lastUpdateTime = SystemClock.elapsedRealtime();
		}
		for (ValueHolderObserver<V> observer : new ArrayList<ValueHolderObserver<V>>(_observers)) {
			observer.onUpdatedValueHolder(this);
		}
	}

	protected void notifyUpdateFailure() {
		_updating = false;
		for (ValueHolderObserver<V> observer : new ArrayList<ValueHolderObserver<V>>(_observers)) {
			observer.onFailedValueHolderUpdate(this);
		}
	}
}
