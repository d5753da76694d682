/*
 * Wraps the engine's history service for call records: reads return only audio and video call
 * events, while adds, deletes and clear go straight to the shared history store.
 */
package com.valriren.smartphone.util;

import com.valriren.smartphone.Engine;

import java.util.List;

import org.doubango.ngn.model.NgnHistoryAVCallEvent;
import org.doubango.ngn.model.NgnHistoryEvent;
import org.doubango.ngn.services.INgnHistoryService;

public class CallHistoryService {
	private long mSessionid = -1;
	/**
	 * Taken once at construction, so the Engine singleton must be ready before this class is
	 * created.
	 */
	private INgnHistoryService historyService = Engine.getInstance().getHistoryService();
	/**
	 * 获得所有通话记录
	 * @return 音视频通话记录列表
	 */
	public List<NgnHistoryEvent> getAllCallHistory(){
		// Passes the observable event list through the AV-call filter, dropping every other kind
		// of event.
		return  historyService.getObservableEvents().filter(new NgnHistoryAVCallEvent.HistoryEventAVFilter());
		
	}
	/**
	 * 增加通话记录
	 * @param event
	 */
	public void addCallHistory(NgnHistoryEvent event){
		historyService.addEvent(event);
	}
	/**
	 * 删除某一个通话记录
	 * @param location
	 */
	public void deleteCallHistory(int location){
		historyService.deleteEvent(location);
	}
	/**
	 * 删除某一个通话记录
	 * @param historyEvent
	 */
	public void deleteCallHistory(NgnHistoryEvent historyEvent){
		historyService.deleteEvent(historyEvent);
	}
	/**
	 * 清空所有的通话记录
	 */
	public void clearCallHistory(){
		historyService.clear();
	}

}
