/*
 * Stand-in for doubango's org.doubango.ngn.utils.NgnPredicate: a test applied to list items.
 */
package org.doubango.ngn.utils;

public interface NgnPredicate<T> {
	boolean apply(T object);
}
