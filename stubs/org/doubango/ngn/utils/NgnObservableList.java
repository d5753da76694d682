/*
 * Stand-in for doubango's org.doubango.ngn.utils.NgnObservableList: the list the history service
 * hands out, with filter().
 */
package org.doubango.ngn.utils;

import java.util.ArrayList;
import java.util.List;

public class NgnObservableList<T> {
	private final List<T> mList = new ArrayList<T>();

	/**
	 * Adds without notifying anyone; doubango's list extends Observable and notifies its observers
	 * on each change.
	 */
	public synchronized void add(T object) {
		mList.add(object);
	}

	public synchronized void add(int location, T object) {
		mList.add(location, object);
	}

	public synchronized T remove(int location) {
		return mList.remove(location);
	}

	public synchronized boolean remove(T object) {
		return mList.remove(object);
	}

	public synchronized void clear() {
		mList.clear();
	}

	public synchronized List<T> getList() {
		return new ArrayList<T>(mList);
	}

	public synchronized List<T> filter(NgnPredicate<T> predicate) {
		List<T> result = new ArrayList<T>();
		for (T object : mList) {
			if (predicate.apply(object)) {
				result.add(object);
			}
		}
		return result;
	}
}
