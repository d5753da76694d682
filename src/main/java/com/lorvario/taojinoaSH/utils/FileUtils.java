/*
 * Caches contact lists as Java-serialized files in app-private storage, turns picker Uris into
 * file paths, and takes file names from paths. fileSave writes to a per-thread temporary file and
 * renames it over the target; getContact reads that file back as a list, or returns null.
 * getPathByUri4kitkat chooses a branch by document authority (external storage, downloads or
 * media). For content Uris it queries the _data column through getDataColumn.
 */
package com.lorvario.taojinoaSH.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.lorvario.taojinoaSH.utils.bean.ContactBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具：通讯录缓存文件的读写、文件名、Uri转路径
 */
public class FileUtils {

	/**
	 * 把联系人列表序列化保存到应用私有文件 fileName：先写临时文件再改名，
	 * 几处同时读写通讯录缓存时，读到的总是写完的文件
	 */
	public static void fileSave(Context context, List<ContactBean> list,
			String fileName) {
		ObjectOutputStream oos = null;
		// Adding the thread id gives each writing thread its own temporary file, so two threads
		// never write to the same file.
		String tmp = fileName + "." + Thread.currentThread().getId();
		try {
			FileOutputStream fos = context.openFileOutput(tmp,
					Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			// Copies into an ArrayList so the stored object is a serializable list whatever List
			// the caller passed in. ContactBean must be Serializable.
			oos.writeObject(new ArrayList<ContactBean>(list));
			oos.flush();
			// The rename runs after flush, so the target name only ever points to a fully written
			// file. The stream itself is closed later, in finally.
			context.getFileStreamPath(tmp).renameTo(context.getFileStreamPath(fileName));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 读取 fileSave 保存的联系人列表，文件不存在或读取失败时返回null
	 */
	@SuppressWarnings("unchecked")
	public static List<ContactBean> getContact(Context context, String fileName) {
		File file = context.getFileStreamPath(fileName);
		// A missing file returns null, the same as a read failure, so callers cannot tell the two
		// apart.
		if (file == null || !file.exists()) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			FileInputStream fis = context.openFileInput(fileName);
			ois = new ObjectInputStream(fis);
			return (List<ContactBean>) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 从路径（本地路径或url）取文件名
	 */
	public static String getFileName(Context context, String path) {
		if (path == null) {
			return "";
		}
		// For example, a path ending in /docs/a.pdf gives a.pdf, and a trailing slash gives an
		// empty string. A path with no slash is returned whole.
		int index = path.lastIndexOf("/");
		if (index >= 0) {
			return path.substring(index + 1);
		}
		return path;
	}

	/**
	 * 由选择文件返回的Uri得到文件的绝对路径（兼容4.4以后的文档Uri）
	 */
	@SuppressLint("NewApi")
	public static String getPathByUri4kitkat(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// The document id has the form primary:relative/path. Only the primary volume is
				// handled; other volumes fall through to the final null.
				String[] split = DocumentsContract.getDocumentId(uri).split(":");
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/"
							+ (split.length > 1 ? split[1] : "");
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				String id = DocumentsContract.getDocumentId(uri);
				// An id starting with raw: carries an absolute path after that prefix, and the
				// path is returned directly.
				if (id.startsWith("raw:")) {
					return id.substring(4);
				}
				try {
					Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"),
							Long.valueOf(id));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				String[] split = DocumentsContract.getDocumentId(uri).split(":");
				String type = split[0];
				Uri contentUri = null;
				if ("image".equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				} else {
					contentUri = MediaStore.Files.getContentUri("external");
				}
				// The part after the colon in type:id is the row id in the chosen media table.
				return getDataColumn(context, contentUri, "_id=?",
						new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Other content Uris query _data directly; file Uris already hold the path.
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri,
			String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = MediaStore.MediaColumns.DATA;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { column }, selection, selectionArgs, null);
			// An empty result gives null. Exceptions from the query or from getColumnIndexOrThrow
			// are caught and logged.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
