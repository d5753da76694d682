/*
 * Lets the user shoot a business card with the camera or pick one from the gallery, sends the
 * image to a cloud card-recognition client on a background thread, and routes the JSON reply
 * according to how this screen was opened. Each button starts an activity for a result: request 1
 * is the camera and request 2 is the gallery. onActivityResult decodes a downsampled bitmap and
 * sets the shared fields picPath, bitmap and fromGallery. It then shows the progress dialog and
 * starts DiscernThread, which reads those fields and posts the reply to mHandler on the main
 * thread. It also stores a second decoded copy in ICallApplication.shootpic, which the result and
 * preview screens display.
 */
package com.lorvario.taojinoaSH.more.person;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hanvon.HWCloudManager;
import com.hanvon.utils.BitmapUtil;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.customer_management.add_customer.WriteAddActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.card_manage.WriteCardActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.card_manage.bean.CardName;

import java.io.File;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShootCardActivity extends BaseActivity  implements View.OnClickListener{
	/**
	 * Created once in onCreate and used only from the DiscernThread worker.
	 */
	private HWCloudManager hwCloudManagerBcard;
	private LinearLayout btn_back;
	private TextView title;
	
	private ImageView iv_shoot_card;
	private ImageView iv_shoot_picture;
	
	/**
	 * Assigned in both result branches just before the worker starts, so mHandler can always
	 * dismiss it.
	 */
	private ProgressDialog pd;
	
	/**
	 * Set only by the camera button; the camera result branch rebuilds its URI from this field.
	 */
	private File file;
	private Bitmap bitmap;

	/**
	 * Holds the fixed camera output path or the gallery image's resolved path. The worker reads it
	 * for gallery images, and the card-folder route forwards it as CardFilePath.
	 */
	String picPath = null;//文件路径
	/**
	 * Written by the worker thread and reset to null at the start of each run.
	 */
	String result=null;
	/**
	 * Chooses the recognition call in DiscernThread: a file path for gallery images, the decoded
	 * bitmap for camera shots.
	 */
	private boolean fromGallery;//是否来自相册
	/**
	 * The handler tests this flag before isAddCard, so if both extras are true the customer route
	 * wins.
	 */
	private boolean isAddCustomer = false;//从客户管理进入
	private boolean isAddCard = false;//从名片夹进入
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoot_card);
		
		InitView();
		hwCloudManagerBcard = new HWCloudManager(ShootCardActivity.this, "YOUR_HANVON_API_KEY");
		Intent intent = getIntent();
		// A missing extra leaves the flag false; when neither flag is set, the handler opens
		// ShootResultActivity.
		if(intent.hasExtra("isAddCustomer")){
			isAddCustomer = intent.getBooleanExtra("isAddCustomer", false);
		}
		if(intent.hasExtra("isAddCard")){
			isAddCard = intent.getBooleanExtra("isAddCard", false);
		}
	}
	
	private void InitView() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("拍好友名片");
		btn_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		
		iv_shoot_card = (ImageView) findViewById(R.id.iv_shoot_card);
		iv_shoot_card.setOnClickListener(this);
		iv_shoot_picture = (ImageView) findViewById(R.id.iv_shoot_picture);
		iv_shoot_picture.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_back:
			finish();
			break;
		// The iv_shoot_card view opens the gallery picker, not the camera; its result comes back
		// as request code 2.
		case R.id.iv_shoot_card:
			Intent innerIntent = new Intent();
			innerIntent.setAction(Intent.ACTION_PICK);
			innerIntent.setType("image/*");
			startActivityForResult(innerIntent, 2);
			break;
			
		case R.id.iv_shoot_picture:
			Log.e("选择", "调用系统相机");
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// Every shot uses the same file name, so each new photo replaces the previous one.
			picPath = Constants.PROJECT_SAVE_ROOT + "/shootcard.jpg";
			file = new File(picPath);
    		// Removing the old file first means that whatever sits at picPath after the camera
    		// returns is the new shot.
    		if(file.exists()){
    			file.delete();
    		}
			Uri uri = Uri.fromFile(file);
			// With EXTRA_OUTPUT the camera writes the full image to this file, so the result
			// branch reads the file and ignores the returned Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				try {
					Uri originalUri = Uri.fromFile(file);
					
			        BitmapFactory.Options opts = new BitmapFactory.Options();
			        // The first decode reads only the image dimensions. calculateInSampleSize then
			        // picks a factor for a 1280x720 target, and the second decode applies it; for
			        // example, a factor of 2 turns a 4000x3000 photo into 2000x1500.
			        opts.inJustDecodeBounds = true;
			        BitmapFactory.decodeFile(picPath, opts);
			        opts.inSampleSize = BitmapUtil.calculateInSampleSize(opts,1280,720);
			        opts.inJustDecodeBounds = false;
			        bitmap =BitmapFactory.decodeFile(picPath,opts);
			        fromGallery = false;
			        // The dialog must exist before the worker starts because the handler dismisses
			        // it.
			        pd = ProgressDialog.show(ShootCardActivity.this, "", "正在识别请稍后......");
					// 创建并开始线程
					DiscernThread discernThread = new DiscernThread();
					(new Thread(discernThread)).start();  
					
					// The rotation is read from the saved file and applied only when it is
					// non-zero.
					if (bitmap != null) {
						// 按照片的旋转角度纠正图片方向
							int degree = Utils.readPictureDegree(picPath);  
							if (degree != 0){  
								Utils.fixedImageRotation(bitmap,degree,picPath); 
							}
					}
					
					// Decodes a second bitmap from the same file with the same options, now with a
					// sample size and full decoding, for ICallApplication.shootpic. The finally
					// block closes the stream even if decoding throws.
					InputStream in = ShootCardActivity.this.getContentResolver()
									.openInputStream(originalUri);
					Bitmap bitmap2;
					try {
						bitmap2 = BitmapFactory.decodeStream(in, null,
								opts);
					} finally {
						in.close();
					}
					ICallApplication.shootpic = bitmap2;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				// A cancelled or empty pick leaves everything untouched and starts no recognition.
				if (data != null) {
					try {
				        //获取图片路径  
						Uri originalUri = data.getData();
				        // The gallery returns a content URI, but gallery recognition needs a file
				        // path, so the DATA column is queried to resolve one.
				        String[] proj = {MediaStore.Images.Media.DATA};  
				        Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);   
				        try {
				        //获得图片路径所在列的索引值  
				        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);   
				        //将光标移至开头 ，这个很重要，不小心很容易引起越界  
				        cursor.moveToFirst();      
				        //最后根据索引值获取图片路径  
				        picPath = cursor.getString(column_index); 
				        } finally {
				        	// The cursor is closed even if the column lookup throws.
				        	cursor.close();
				        }
				        System.out.println(picPath);
				        
				        BitmapFactory.Options opts = new BitmapFactory.Options();
				        opts.inJustDecodeBounds = true;
				        BitmapFactory.decodeFile(picPath, opts);
				        opts.inSampleSize = BitmapUtil.calculateInSampleSize(opts,1280,720);
						opts.inJustDecodeBounds = false;
				        bitmap =BitmapFactory.decodeFile(picPath,opts);
				        // This copy goes to the shared slot, separate from the bitmap field used
				        // for recognition.
				        Bitmap bitmap2 = BitmapFactory.decodeFile(picPath,opts);
				        ICallApplication.shootpic = bitmap2;
				        // Must be set before the worker starts, because run() branches on it.
				        fromGallery = true;
				        pd = ProgressDialog.show(ShootCardActivity.this, "", "正在识别请稍后......");
						// 创建并开始线程
						DiscernThread discernThread = new DiscernThread();
						(new Thread(discernThread)).start();  
						
					} catch (Exception e) {
						// Any failure while resolving or decoding the picked image, such as a URI
						// without a DATA column, ends here with a toast and no recognition.
						e.printStackTrace();
						Toast.makeText(this, "请从本地图库选取图片",Toast.LENGTH_SHORT).show();
					}
				}
				
			}
			break;
		default:
			break;
		}
	}
	
	   /**
	    * Runs recognition off the main thread. If the call throws, result is left null, and a
	    * message is always posted, so the progress dialog is dismissed either way.
	    */
	   public class DiscernThread implements Runnable {  
			@Override  
			public void run(){   
				Bundle mBundle = new Bundle();
				result = null;
				try {
					// Both calls ask for the "chns" language; only the input form differs.
					if(fromGallery){
						result = hwCloudManagerBcard.cardLanguage("chns", picPath);
					}else{
						result = hwCloudManagerBcard.cardLanguage4Https("chns", bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The handler reads this same "responce" key, so the two spellings must stay
				// identical. A failed call puts null here.
				mBundle.putString("responce",result);
				Message msg = new Message();
				msg.setData(mBundle);
				mHandler.sendMessage(msg);
			};  
		}  
	   
		/**
		 * A Handler built without a Looper binds to the thread that creates it. This field is
		 * initialised when the activity is created on the main thread, so handleMessage runs on
		 * the UI thread.
		 */
		private Handler mHandler = new Handler() {  
			@Override  
			public void handleMessage(Message msg) {   
				super.handleMessage(msg);  
				// 删除进度条   
				pd.dismiss();
				String responce=msg.getData().getString("responce");
				if(isAddCustomer){
					try {
						// A null reply becomes an empty string, which JSONObject rejects with a
						// JSONException. That exception lands in the catch below, which shows the
						// failure toast.
						JSONObject js = new JSONObject(responce == null ? "" : responce);
						String code = js.getString("code");
						// The recognition reply reports success with code "0"; any other code
						// counts as failure.
						if("0".equals(code)){
							Intent intent = new Intent();
							intent.setClass(context, WriteAddActivity.class);
							
							
							//填入客户信息
							String text;
							// Each field is a JSON array, and only its first entry is used; an
							// empty array gives "".
							JSONArray jsonArray = js.optJSONArray("name");
							if(jsonArray.length() == 0){
								text = "";
							}else{
								text = (String) jsonArray.get(0);
							}
							intent.putExtra("name", text);
							
							jsonArray = js.optJSONArray("title");
							if(jsonArray.length() == 0){
								text = "";
							}else{
								text = (String) jsonArray.get(0);
							}
							intent.putExtra("job", text);
							
							jsonArray = js.optJSONArray("comp");
							if(jsonArray.length() == 0){
								text = "";
							}else{
								text = (String) jsonArray.get(0);
							}
							intent.putExtra("company", text);
							
							jsonArray = js.optJSONArray("mobile");
							if(jsonArray.length() == 0){
								text = "";
							}else{
								text = (String) jsonArray.get(0);
							}
							//去除国家区号
							if(text != null && text.startsWith("+86")){
								text = text.substring(3);
							}else if(text != null && text.startsWith("86")){
								text = text.substring(2);
							}
							text = text.trim();
							intent.putExtra("phoneone", text);
							
							jsonArray = js.optJSONArray("tel");
							if(jsonArray.length() == 0){
								text = "";
							}else{
								text = (String) jsonArray.get(0);
							}
							intent.putExtra("tel", text);
							
							jsonArray = js.optJSONArray("email");
							if(jsonArray.length() == 0){
								text = "";
							}else{
								text = (String) jsonArray.get(0);
							}
							intent.putExtra("email", text);
							
							jsonArray = js.optJSONArray("addr");
							if(jsonArray.length() == 0){
								text = "";
							}else{
								text = (String) jsonArray.get(0);
							}
							intent.putExtra("address", text);
							startActivity(intent);
							finish();
						}else{
							Toast.makeText(ShootCardActivity.this, "名片识别失败，请重试或联系客服", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(ShootCardActivity.this, "名片识别失败，请重试或联系客服", Toast.LENGTH_SHORT).show();
					}
					// Reached after success, a failure code or a parse error, so the customer
					// route always closes this screen.
					finish();
					
				}else if(isAddCard){
					try {
						JSONObject js = new JSONObject(responce == null ? "" : responce);
						String code = js.getString("code");
						if("0".equals(code)){
							Intent intent = new Intent();
							intent.setClass(context, WriteCardActivity.class);
							// Unlike the customer route, the card form also receives the image
							// path.
							intent.putExtra("CardFilePath", picPath);
							
							CardName cardInfo = new CardName();
							
							//填入客户信息
							String text;
							JSONArray jsonArray = js.optJSONArray("name");
							if(jsonArray.length() == 0){
								text = "";
							}else{
								text = (String) jsonArray.get(0);
							}
							cardInfo.setName(text);
							
							jsonArray = js.optJSONArray("title");
							if(jsonArray.length() == 0){
								text = "";
							}else{
								text = (String) jsonArray.get(0);
							}
							cardInfo.setPost(text);
							
							jsonArray = js.optJSONArray("comp");
							if(jsonArray.length() == 0){
								text = "";
							}else{
								text = (String) jsonArray.get(0);
							}
							cardInfo.setCompany(text);
							
							jsonArray = js.optJSONArray("mobile");
							if(jsonArray.length() == 0){
								text = "";
							}else{
								text = (String) jsonArray.get(0);
							}
							//去除国家区号
							if(text != null && text.startsWith("+86")){
								text = text.substring(3);
							}else if(text != null && text.startsWith("86")){
								text = text.substring(2);
							}
							text = text.trim();
							cardInfo.setMobile(text);
							
							jsonArray = js.optJSONArray("tel");
							if(jsonArray.length() == 0){
								text = "";
							}else{
								text = (String) jsonArray.get(0);
							}
							cardInfo.setTelephone(text);
							
							jsonArray = js.optJSONArray("email");
							if(jsonArray.length() == 0){
								text = "";
							}else{
								text = (String) jsonArray.get(0);
							}
							cardInfo.setEmail(text);
							
							jsonArray = js.optJSONArray("addr");
							if(jsonArray.length() == 0){
								text = "";
							}else{
								text = (String) jsonArray.get(0);
							}
							cardInfo.setAddress(text);
							
							// The parsed fields travel together as one serializable CardName under
							// the key "CardInfo".
							Bundle bundles = new Bundle();
							bundles.putSerializable("CardInfo", cardInfo);
							intent.putExtras(bundles);
							
							startActivity(intent);
							finish();
						}else{
							//识别失败
							Intent intent = new Intent();
							intent.setClass(context, WriteCardActivity.class);
							intent.putExtra("CardFilePath", picPath);
							startActivity(intent);
							finish();
							Toast.makeText(ShootCardActivity.this, "名片识别失败，请重试或联系客服", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(ShootCardActivity.this, "名片识别失败，请重试或联系客服", Toast.LENGTH_SHORT).show();
					}
					// As in the customer route, this screen closes on every outcome.
					finish();
				}else{
					// Forwards the raw reply, which may be null, and this screen stays open
					// underneath.
					Intent intent = new Intent(ShootCardActivity.this, ShootResultActivity.class);
					intent.putExtra("content", responce);
					startActivity(intent);
				}
			}  
		}; 
}
