/*
 * Lets the user name a new electronic seal, pick or shoot its picture, and submit it in two server
 * round trips. The picture choice arrives in onActivityResult and is kept as a local file path in
 * imagePath. Tapping save runs checkPara, which starts the image upload with mHandler as the reply
 * target. When mHandler gets the upload reply it stores the server path in resultPath and only
 * then calls newSeal, whose own reply comes back to the same handler as a toast. newSeal must
 * therefore run after resultPath is set, and no seal is submitted until an upload succeeds.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;
import com.lorvario.taojinoaSH.getpic.Icall;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加电子印章
 * 
 */
public class ElectronicMarkNewActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Request code checked together with RESULT_OK for the camera branch of onActivityResult.
	 */
	private static final int RESULT_CAPTURE_IMAGE = 11;

	private TextView title_name;
	private TextView tv_save;
	private LinearLayout ll_back;
	private LinearLayout ll_pic,ll_addpic;
	private ImageView iv_pic;
	private ImageView img_addpic;

	/**
	 * Local file of the chosen or captured picture; empty until one is picked, and the string
	 * "null" is treated like empty when deciding to upload.
	 */
	private String imagePath = "";
	/**
	 * Server-side path returned by the image upload, sent as the seal's path in newSeal.
	 */
	private String resultPath = "";
	private EditText et_yinzhang_name;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_electronicmark);

		findView();
	}

	/**
	 * find view
	 */
	private void findView()
	{
		//titleview
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("添加电子印章");
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setOnClickListener(this);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		
		ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
		// The preview row stays hidden, but keeps its space, until a picture has been chosen.
		ll_pic.setVisibility(View.INVISIBLE);
		ll_pic.setOnClickListener(this);
		ll_addpic = (LinearLayout) findViewById(R.id.ll_addpic);
		ll_addpic.setOnClickListener(this);

		//edittext
		et_yinzhang_name = (EditText) findViewById(R.id.et_yinzhang_name);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		img_addpic = (ImageView) findViewById(R.id.img_addpic);
		img_addpic.setOnClickListener(this);
	}

	/**
	 * 检查提交参数
	 */
	private boolean checkPara()
	{
		// Returns true once a name is filled in, even when there is no picture and so no upload
		// starts; onClick does not use the result.
		boolean check =false;
		String reportType = et_yinzhang_name.getText().toString();

		if (StringUtils.isEmpty(reportType))
		{
			Toast.makeText(this, "请填写电子印章名称", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// The upload is asynchronous; its reply reaches mHandler as Constants.OA_UPLOAD_IMAGE,
			// and that reply is what triggers newSeal.
			if(!StringUtils.isEmpty(imagePath)&&!StringUtils.equals(imagePath, "null")){
				Utils.uploadImages(imagePath,this, mHandler);
			}
			
			check=true;
		}
		
		return check;
	}
	
	/**
	 * Builds the addSeal request: an outer map with action, method and login credentials, and a
	 * nested JSON param with the company, the typed name, resultPath and the current user; the
	 * reply is delivered to mHandler under Constants.newSeal.
	 */
	private void newSeal(){
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "licence");
		reqParamMap.put("method", "addSeal");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("companyId", ICallApplication.companyID);
		temp.put("name", et_yinzhang_name.getText().toString());
		temp.put("path", resultPath);
		temp.put("realName", ICallApplication.realName);
		temp.put("userId", ICallApplication.OA_LOGIN_ID);	
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject signJson = new JSONObject(reqParamMap);
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.newSeal, mHandler);
	}

	@Override
	public void onClick(View view)
	{
		if (view == ll_back)
		{
			finish();
		}
		else if (view == img_addpic)
		{
			Utils.selectPicture(context, "上传图片", "");
		}
		else if (view == tv_save)
		{
			checkPara();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 121 is matched without checking the request code; the picked image path is
		// read from the shared Icall.imgs holder.
		if (resultCode == 121)
		{

			UploadFile uf = new UploadFile();
			uf.setPath(Icall.imgs.getImagePath());
			uf.setType(1);
			imagePath = Icall.imgs.getImagePath();

			ll_pic.setVisibility(View.VISIBLE);
			Utils.displayLocalImg(iv_pic, imagePath);
		}
		else if (requestCode == RESULT_CAPTURE_IMAGE && resultCode == RESULT_OK)
		{
			try
			{
				Date date = new Date(System.currentTimeMillis()); //获取当前时间
				// The pattern gives a fourteen-digit stamp from year down to second with no
				// separators, so each saved copy's name differs from one second to the next.
				DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				String time = format.format(date); //时间

				// The camera branch reads the shot from this fixed file under the project root,
				// not from the returned Intent.
				String path = Constants.PROJECT_SAVE_ROOT + "/syscamera.jpg";
				Bitmap imgUT = ImageUtil.getBitmap(path);

				if (null != imgUT)
				{
					imagePath = Constants.PROJECT_SAVE_ROOT + "backpic/" + ICallApplication.OA_USERNAME + "/"
							+ "upload_pic_" + time + ".jpg";

					// With a non-zero rotation the corrected copy is written to the planned
					// imagePath; otherwise savePicture writes it and its returned path replaces
					// imagePath.
					int degree = Utils.readPictureDegree(path);
					if (degree != 0)
					{
						Utils.fixedImageRotation(imgUT, degree, imagePath);
					}
					else
					{
						imagePath = ImageUtil.savePicture(imgUT, ICallApplication.OA_USERNAME, "upload_pic_" + time + ".jpg");
					}

					UploadFile uf = new UploadFile();
					uf.setPath(imagePath);
					uf.setType(1);
					ll_pic.setVisibility(View.VISIBLE);
					Utils.displayLocalImg(iv_pic, imagePath);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			if (msg.what == Constants.OA_UPLOAD_IMAGE)//上传多图成功后再判断上传其他信息
			{
				String result = (String) msg.obj;
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode.equals("0"))
					{
						JSONArray jsonArr = jsonObject.getJSONArray("image");
						// Each returned image entry overwrites resultPath and, when non-empty,
						// sends its own addSeal request, so a reply listing two images submits two
						// seals.
						for (int i = 0; i < jsonArr.length(); i++)
						{
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							resultPath=jsonObj.getString("image_path");
							
							if(!resultPath.equals("")){
								newSeal();//提交印章
							}
						}
					}
					else
					{
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					Toast.makeText(context, "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what == Constants.newSeal){
				String result = (String) msg.obj;
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// Success and failure both just show the server's errmsg; the screen stays
					// open either way.
					if (errcode.equals("0"))
					{
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				}catch (JSONException e)
				{
					e.printStackTrace();
					Toast.makeText(context, "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
