/*
 * Lazily created single instance that watches external storage mount events and resolves an app
 * folder on external storage, creating the folder when absent. The Context from the first
 * getInstance call is kept for all later use.
 */
package com.valriren.taojinim.service.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.valriren.taojinim.util.ResourceReader;

import java.io.File;

public class ImStorageService
{

	private static ImStorageService mImStorageService;
	private StorageStateReceiver mStorageStateReceiver;
	private Context mContext;

	private ImStorageService(Context context)
	{
		mContext = context;
		mStorageStateReceiver = new StorageStateReceiver();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; contexts passed on
	 * later calls are ignored.
	 */
	public static synchronized ImStorageService getInstance(Context mContext)
	{
		if (mImStorageService == null)
		{
			mImStorageService = new ImStorageService(mContext);
		}
		return mImStorageService;
	}

	public void registerSDMonitor()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mContext.registerReceiver(mStorageStateReceiver, filter);
	}

	public void unRegisterSDMonitor()
	{
		// Must follow registerSDMonitor, because Android throws IllegalArgumentException when
		// unregistering a receiver that is not registered.
		mContext.unregisterReceiver(mStorageStateReceiver);
	}

	/**
	 * Returns null when storage is not mounted; otherwise returns the storage root path joined
	 * with the resource folder name by a slash.
	 */
	public String getSDRootFolder()
	{
		String folder = null;
		String sdstate = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdstate))
		{
			String rootpath = Environment.getExternalStorageDirectory().getPath();
			String folderName = ResourceReader.readString(mContext, "valriren_im_rootfolder");
			// Falls back to "Lorvario" when the resource string is null or empty.
			if (folderName == null || "".equals(folderName) || folderName.length() < 1)
			{
				folderName = "Lorvario";
			}
			folder = rootpath + "/" + folderName;
			File sdfolder = new File(folder);
			if (!sdfolder.exists())
			{
				sdfolder.mkdirs();
			}
		}
		else
		{
			return null;
		}
		return folder;
	}

	/**
	 * One instance is created per service, and that same object is passed to both registerReceiver
	 * and unregisterReceiver.
	 */
	class StorageStateReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (Intent.ACTION_MEDIA_MOUNTED.equals(action))
			{//SDCard is mounted

			}
			else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action))
			{//SDCard is removed

			}
		}

	}
}
