/*
 * Offers an app update in two ways. showAlertDialog shows a confirm dialog and, on confirm, hands
 * the APK URL to the system DownloadManager, storing the returned download id in shared
 * preferences. showUpdateDialog instead downloads the file itself: it builds a non-cancelable
 * progress dialog, keeps its views in fields, and starts DownloadTask, which streams the URL to a
 * file under the project save root on a background thread. The task reports total and received
 * byte counts to those views. When it returns a non-empty path, it dismisses the dialog and opens
 * the package installer through openFile.
 */
package com.lorvario.taojinoaSH.utils;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.view.dialog.UpdateConfirmDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class UpdateApk {

    private Context context;
    /**
     * Progress dialog and its views are created by showUpdateDialog and written by DownloadTask's
     * UI-thread callbacks, so they stay null until that method runs.
     */
    private Dialog dialog2;
    private TextView title2 = null;
    private TextView percent = null;
    private ProgressBar progressBar = null;


    public UpdateApk(Context context) {
        super();
        this.context = context;
    }

    public void showAlertDialog(String version_name, String version_info, final String url) {
        StringBuilder sb = new StringBuilder();

        sb.append("版本号：" + version_name);
        sb.append("\n");
        sb.append("版本描述：" + version_info);

        final UpdateConfirmDialog dialog = new UpdateConfirmDialog(context, "发现新版本V" + version_name);
        dialog.show();

        // Only the confirm button gets a listener here, and it dismisses the dialog before
        // deciding whether to enqueue.
        dialog.getBtn_ok().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.dismiss();

                // A stored id other than the "-1" default means a download was already enqueued,
                // so the click only shows a toast instead of enqueuing a second request.
                String downloadId = SharedPreferenceUtil.getInstance(context).getString("AppDownloadId", "-1");
                if (!downloadId.equals("-1")) {
                    Toast.makeText(context, "正在下载中，可在消息栏查看下载进度", Toast.LENGTH_LONG).show();
                    return;
                } else {

                    Toast.makeText(context, "下载开始，可在消息栏查看下载进度", Toast.LENGTH_LONG).show();

                    //创建下载任务
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                    Uri uri = Uri.parse(url);

                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    //设置连接网络类型
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    //设置是否在下载管理界面显示
                    request.setVisibleInDownloadsUi(false);
                    request.setMimeType("application/cn.trinea.download.file");
                    request.allowScanningByMediaScanner();
                    request.setAllowedOverRoaming(false);

                    // An explicit destination is set only when external storage is mounted;
                    // otherwise DownloadManager picks its own location.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                        String str = Constants.PROJECT_SAVE_ROOT + "update/";
                        File string = new File(str);
                        if (!string.exists() ||
                                !string.isDirectory()) {
                            string.mkdirs();
                        }

                        // A leftover file with the same versioned name under the save root is
                        // deleted before the new download is enqueued.
                        str = str + "互助办公_Ver." + version_name + ".apk";
                        File file = new File(str);
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }

                        request.setDestinationInExternalPublicDir("LorvarioOA/update", "互助办公_Ver." + version_name + ".apk");
                    }

                    //设置推送标题
                    request.setTitle("互助办公在线更新");
                    //描述消息
                    request.setDescription("示例软件");

                    //准备下载
                    long downloadid = downloadManager.enqueue(request);
                    //存入到SharedPreferences中
                    SharedPreferenceUtil.getInstance(context).putString("AppDownloadId", String.valueOf(downloadid), true);
                }
            }
        });
    }

    private void showUpdateDialog(final String apkUrl) {
        dialog2 = new Dialog(context, R.style.pop_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.update_dialog_layout, null);
        title2 = (TextView) view.findViewById(R.id.title);
        percent = (TextView) view.findViewById(R.id.percent);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        dialog2.setContentView(view);
        dialog2.setCancelable(false);
        dialog2.show();

        // The task starts only after the dialog and its views exist, because its progress and
        // completion callbacks write to them.
        DownloadTask dt = new DownloadTask();
        dt.execute(apkUrl);
    }

    private void openFile(File file) {
        Intent intent = new Intent();
        // NEW_TASK lets startActivity work when the context is not an Activity; the file URI with
        // the APK MIME type asks the package installer to open it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    class DownloadTask extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog is always dismissed, but an empty result means the download failed, so
            // the installer is not opened.
            dialog2.dismiss();
            if (!TextUtils.isEmpty(result)) {
                openFile(new File(result));
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            super.onProgressUpdate(progresses);
            // A first value of -1 is the single-element error marker, so checking it first keeps
            // progresses[1] from being read; an unknown content length of -1 also skips the
            // update, leaving the bar unchanged.
            if (progresses[0] != -1) {
                if (progresses[0].equals(progresses[1])) {
                    title2.setText("下载完成");
                }
                // The ratio is rounded to two decimals through a US-locale string so parseDouble
                // always sees a dot; 512 of 2048 bytes gives 0.25, then "0.25", then 25%.
                double a = (double) progresses[1] / (double) progresses[0];
                double b = Double.parseDouble(String.format(Locale.US, "%.2f", a));
                int c = (int) (b * 100);
                progressBar.setProgress(c);
                percent.setText(c + "%");
            }
        }

        @Override
        protected String doInBackground(String... arg0) {

            URL url = null;

            try {
                url = new URL(arg0[0]);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            File newFile = null;
            HttpURLConnection conn = null;
            InputStream inStream = null;
            FileOutputStream fs = null;
			/*进行下载*/
            try {

                conn = (HttpURLConnection) url.openConnection();
                inStream = conn.getInputStream();
                int totalLength = conn.getContentLength();
                int curLength = 0;

                // The name is taken from the last slash of the URL with the slash kept, so
                // "a/b/app.apk" gives "/app.apk" inside the update directory.
                newFile = new File(Constants.PROJECT_SAVE_ROOT + "update", arg0[0].substring(arg0[0].lastIndexOf("/")));
                if (!newFile.getParentFile().exists()) {
                    newFile.getParentFile().mkdirs();
                }
                newFile.createNewFile();

                fs = new FileOutputStream(newFile);
                byte[] buffer = new byte[1024];
                int len = 0;
                //获取返回码，当返回码大于等于400，说明链接网页出错
                if (conn.getResponseCode() >= 400) {
                    // An error status publishes the single -1 marker and returns an empty path, so
                    // onPostExecute skips the installer.
                    publishProgress(new Integer[]{-1});
                    return "";
                } else {
                    while ((len = inStream.read(buffer)) != -1) {
                        curLength += len;
                        fs.write(buffer, 0, len);
                        // Each read of up to 1024 bytes publishes the total length followed by the
                        // running count.
                        publishProgress(new Integer[]{totalLength, curLength});
                    }
                }

            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                // An I/O failure returns an empty path; the finally block below still runs.
                return "";
            } finally {
                // Output, input and connection are closed here on every exit, including the early
                // returns.
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // The task reaches this line after a complete read, or after a FileNotFoundException,
            // which has no return of its own; it returns the file's path, or an empty string if
            // the file object was never created.
            return newFile == null ? "" : newFile.getPath();
        }

    }
}
