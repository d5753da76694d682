/*
 * Stand-in for doubango's history service: keeps each call of the SIP stand-in (and each entry the
 * app adds) for the call log, newest first, saved to a file in the app's files directory.
 */
package org.doubango.ngn.services.impl;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.doubango.ngn.NgnEngine;
import org.doubango.ngn.model.NgnHistoryEvent;
import org.doubango.ngn.services.INgnHistoryService;
import org.doubango.ngn.utils.NgnObservableList;

public class NgnHistoryService implements INgnHistoryService {
	private static final String TAG = "NgnHistoryService";
	private static final String HISTORY_FILE = "ngn_history.dat";
	private static final NgnHistoryService sInstance = new NgnHistoryService();

	private final NgnObservableList<NgnHistoryEvent> mEvents = new NgnObservableList<NgnHistoryEvent>();
	private boolean mLoaded = false;

	public static NgnHistoryService getInstance() {
		return sInstance;
	}

	/** 进程重启（见 NgnEngine.checkProcess）：丢掉内存中的记录，下次从文件读 */
	public synchronized void reset() {
		mEvents.clear();
		mLoaded = false;
	}

	public void addEvent(NgnHistoryEvent event) {
		NgnEngine.checkProcess();
		synchronized (this) {
			load();
			mEvents.add(0, event);
			save();
		}
	}

	public void deleteEvent(NgnHistoryEvent event) {
		NgnEngine.checkProcess();
		synchronized (this) {
			load();
			mEvents.remove(event);
			save();
		}
	}

	public void deleteEvent(int location) {
		NgnEngine.checkProcess();
		synchronized (this) {
			load();
			mEvents.remove(location);
			save();
		}
	}

	public void clear() {
		NgnEngine.checkProcess();
		synchronized (this) {
			load();
			mEvents.clear();
			save();
		}
	}

	public NgnObservableList<NgnHistoryEvent> getObservableEvents() {
		NgnEngine.checkProcess();
		synchronized (this) {
			load();
			return mEvents;
		}
	}

	private File getFile() {
		Context context = NgnEngine.getCurrentContext();
		if (context == null || context.getFilesDir() == null) {
			return null;
		}
		return new File(context.getFilesDir(), HISTORY_FILE);
	}

	/** 首次能拿到Context时读入已保存的记录，排在本进程新加的记录之后 */
	@SuppressWarnings("unchecked")
	private void load() {
		if (mLoaded) {
			return;
		}
		File file = getFile();
		if (file == null) {
			return;
		}
		mLoaded = true;
		if (!file.exists()) {
			return;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			List<NgnHistoryEvent> saved = (List<NgnHistoryEvent>) in.readObject();
			for (NgnHistoryEvent event : saved) {
				mEvents.add(event);
			}
		} catch (Exception e) {
			Log.e(TAG, "读取通话记录失败", e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private void save() {
		File file = getFile();
		if (file == null) {
			return;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(new ArrayList<NgnHistoryEvent>(mEvents.getList()));
		} catch (Exception e) {
			Log.e(TAG, "保存通话记录失败", e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
