/*
 * Lets the user upload a company video, either recorded with a camera app or chosen through
 * VideoChooseActivity, from a dialog opened by the upload button. Both routes end in
 * onActivityResult, which shows an UpdataDialog, refuses files over 10 MB, and otherwise passes
 * the path, the username and the MD5 of the password to HttpRequestUtil.UpComShipin. The server
 * reply comes back as a message to handler, which closes the dialog and parses the JSON. On
 * success it stores the returned errmsg in SharedPreferenceUtil and closes the screen. The field
 * videoFile is shared by the record click, state saving and the result callback.
 */
package com.lorvario.taojinoaSH.more.person;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.file.VideoChooseActivity;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.view.dialog.UpdataDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传企业视频
 */
public class CompanyShipinActivity extends BaseActivity implements OnClickListener {

	private TextView title;
	/**
	 * Chooser dialog for recording or picking a video; kept as a field so the inner click
	 * listeners can cancel it once they have launched their activity.
	 */
	private Dialog dialog;
	private Button btn_updata_shipin;
	/**
	 * Shown while an upload runs; handler dismisses it when the reply arrives, and the size checks
	 * dismiss it when they refuse a file.
	 */
	private UpdataDialog upDialog;
	/**
	 * Target path of the camera recording; set before the capture intent starts and read back in
	 * onActivityResult for request code 0.
	 */
	private File videoFile;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the capture target if the activity was recreated while the camera app was in
		// front, so onActivityResult for request code 0 still finds videoFile set.
		if (savedInstanceState != null && savedInstanceState.getString("videoFile") != null) {
			videoFile = new File(savedInstanceState.getString("videoFile"));
		}
		setContentView(R.layout.activity_company_shipin);
		initview();
	};

	@Override
	protected void onSaveInstanceState(android.os.Bundle outState) {
		super.onSaveInstanceState(outState);
		if (videoFile != null) {
			outState.putString("videoFile", videoFile.getPath());
		}
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("企业视频");

		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_updata_shipin = (Button) findViewById(R.id.btn_updata_shipin);
		btn_updata_shipin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_updata_shipin://上传视频
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.dialog_updata_shipin, null);
			dialog = new Dialog(this, R.style.dialog1);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			
			view.findViewById(R.id.ll_record_video).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Asks a camera app to record into the file passed as EXTRA_OUTPUT; the file
					// name has minute precision, sits in the Video folder under PROJECT_SAVE_ROOT
					// and ends in .3gp.
					Intent intent = new Intent();
					intent.setAction("android.media.action.VIDEO_CAPTURE");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					Date date = new Date(System.currentTimeMillis());
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmm");
					videoFile = new File(Constants.PROJECT_SAVE_ROOT + "Video/" + dateFormat.format(date) + ".3gp");
					Uri uri = Uri.fromFile(videoFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					// Request code 0 is what onActivityResult matches to treat the result as a
					// fresh recording.
					startActivityForResult(intent, 0);
					dialog.cancel();
				}
			});
			view.findViewById(R.id.ll_updata_location_video).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Request code 300 is never checked in onActivityResult; a local choice is
					// recognised by result code 200 instead.
					startActivityForResult(new Intent(CompanyShipinActivity.this,VideoChooseActivity.class), 300);
					dialog.cancel();
				}
			});
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {//录制视频
			upDialog = new UpdataDialog(this);
			upDialog.show();
			
			//上传视频
			System.out.println(videoFile.getPath());
			// The size is compared in fractional MB, so any file larger than 10 MB is rejected.
			if (videoFile.length() / 1024.0 / 1024 > 10) {
				Toast.makeText(CompanyShipinActivity.this, "您上传的视频大小超过10M，请重新选择", Toast.LENGTH_SHORT).show();
				upDialog.dismiss();
				return;
			}
			// The password is sent as its MD5 digest; the reply reaches handler with what set to
			// ICallApplication.UPDATA_COMPANY_SHIPIN.
			HttpRequestUtil.UpComShipin(ICallApplication.CONTACTS_USERNAME,MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), videoFile.getPath(), handler);
		}
		// Matched by result code 200 alone, whatever the request code; the chosen file is read
		// from the serialized UploadFile in the "video" extra.
		if(resultCode == 200) {//选择的本地视频
			upDialog = new UpdataDialog(this);
			upDialog.show();
			UploadFile videofile = (UploadFile) data.getSerializableExtra("video");
			System.out.println("path==" + videofile.getPath());
			File filepath = new File(videofile.getPath());
			// Same 10 MB rule: 10,485,760 bytes gives exactly 10.0 and is accepted, while
			// 12,582,912 bytes gives 12.0 and is refused.
			if (filepath.length() / 1024.0 /1024 > 10) {
				Toast.makeText(CompanyShipinActivity.this, "您上传的视频大小超过10M，请重新选择", Toast.LENGTH_SHORT).show();
				upDialog.dismiss();
			}else {
				HttpRequestUtil.UpComShipin(ICallApplication.CONTACTS_USERNAME,MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), videofile.getPath(), handler);
			}
		}
	}

	/**
	 * Created along with the activity, so it is bound to the main thread's looper; it acts only on
	 * upload replies and ignores other message codes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ICallApplication.UPDATA_COMPANY_SHIPIN) {
				if (upDialog != null) {
					upDialog.dismiss();
				}
				String result = (String) msg.obj;
				System.out.println(result);
				// A reply that is not JSON, or that lacks errcode or errmsg, lands in the catch
				// and shows a network error toast.
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					// On errcode "0" the errmsg value is stored per user under icall_companyvedio_
					// plus the username, and then the screen closes; any other code shows errmsg
					// as the toast text.
					if (errorCode.equals("0")) {
						SharedPreferenceUtil.getInstance(CompanyShipinActivity.this).putString("icall_companyvedio_" + ICallApplication.CONTACTS_USERNAME, message, true);
						Toast.makeText(CompanyShipinActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(CompanyShipinActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(CompanyShipinActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
}
