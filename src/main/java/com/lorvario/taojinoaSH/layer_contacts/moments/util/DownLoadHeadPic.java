/*
 * Downloads one picture from a fixed host plus the given path into a local folder chosen by type,
 * then reports to the given Handler. The handler gets what 0 with the saved file path on success,
 * or what 1 on an I/O error, a bad URL or a stop. For type 3 it also gets what 3 with the content
 * length before the copy and what 2 with the running byte count after each chunk. stop() may be
 * called from another thread and ends the copy after the current chunk.
 */
package com.lorvario.taojinoaSH.layer_contacts.moments.util;

import android.os.Handler;
import android.os.Message;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.interfac.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoadHeadPic implements Runnable {
    private Handler handler;
    private String path;
    private int type;
    /**
     * Volatile because stop() runs on a different thread from run(), and the copy loop must see
     * the change.
     */
    private volatile boolean stop = false;

    public DownLoadHeadPic(Handler handler, String path, int type) {
        super();
        this.handler = handler;
        this.path = path;
        this.type = type;
    }

    public void run() {
        Message msg = new Message();
        try {
            // The folder under the save root comes from ICallApplication.mPicPath, indexed by
            // type, and is created with its parents if it is missing.
            File file = new File(Constants.PROJECT_SAVE_ROOT + "Picture/" + ICallApplication.mPicPath[type]);
            if (!file.exists()) {
                file.mkdirs();
            }
            URL url = new URL("http://pics.example/files" + path);

            HttpURLConnection con = (HttpURLConnection) url
                    .openConnection();
            con.setConnectTimeout(6 * 1000);
            // The picture is fetched with a POST request, and no body is written.
            con.setRequestMethod("POST");

            con.setRequestProperty("Connection", "Keep-Alive");

            InputStream is = con.getInputStream();
            try {
                // Only type 3 reports progress; a failure while sending the length is printed and
                // the download goes on.
                if (type == 3) {
                    Message msg2 = new Message();
                    msg2.what = 3;
                    msg2.arg1 = con.getContentLength();
                    handler.sendMessage(msg2);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            byte[] bs = new byte[1024];
            int len;
            // The local name comes from GetRealPicPath.getPicName, e.g. "/a/b.png" is saved as
            // "{@a@b}.jpg".
            file = new File(Constants.PROJECT_SAVE_ROOT + "Picture/",
                    ICallApplication.mPicPath[type] + "/" + GetRealPicPath.getPicName(path));
            if (!file.exists()) {
                file.createNewFile();
            }
            // Type 3 is saved under the last path segment instead, e.g. "/files/app.apk" becomes
            // "app.apk".
            if (type == 3) {
                String[] names = path.split("/");
                file = new File(Constants.PROJECT_SAVE_ROOT + "Picture/" + ICallApplication.mPicPath[type] + "/"
                        + names[names.length - 1]);
                if (!file.exists()) {
                    file.createNewFile();
                }
            }
            OutputStream os = null;
            int len_count = 0;
            try {
                os = new FileOutputStream(file);
                while ((len = is.read(bs)) != -1) {
                    // The flag is checked after a read, so the chunk just read is dropped, and
                    // what was already written stays in the file.
                    if (stop)
                        break;
                    os.write(bs, 0, len);
                    if (type == 3) {
                        Message msg2 = new Message();
                        msg2.what = 2;
                        len_count += len;
                        msg2.arg1 = len_count;
                        handler.sendMessage(msg2);
                    }
                }
            } finally {
                // Streams and the connection are released even when a write fails; the IOException
                // then reaches the catch below.
                if (os != null)
                    os.close();
                is.close();
                con.disconnect();
            }
            // A stopped download reports the same code as a failure, with no file path.
            if (stop)
                msg.what = 1;
            else {
                msg.what = 0;
                msg.obj = file.getPath();
            }
            handler.sendMessage(msg);
        } catch (MalformedURLException e) {
            msg.what = 1;
            handler.sendMessage(msg);
            e.printStackTrace();
        } catch (IOException e) {
            msg.what = 1;
            handler.sendMessage(msg);
            e.printStackTrace();
        }
    }

    public void stop() {
        stop = true;
    }

}
