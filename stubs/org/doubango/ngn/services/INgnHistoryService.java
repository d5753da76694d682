/*
 * Stand-in for doubango's org.doubango.ngn.services.INgnHistoryService: the call history.
 */
package org.doubango.ngn.services;

import org.doubango.ngn.model.NgnHistoryEvent;
import org.doubango.ngn.utils.NgnObservableList;

public interface INgnHistoryService {
	void addEvent(NgnHistoryEvent event);

	void deleteEvent(NgnHistoryEvent event);

	void deleteEvent(int location);

	void clear();

	NgnObservableList<NgnHistoryEvent> getObservableEvents();
}
