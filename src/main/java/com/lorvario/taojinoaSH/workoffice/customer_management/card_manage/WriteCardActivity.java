/*
 * Shows a form for creating or editing a contact card, checks the input, and sends the card to the
 * OA server. The form can include a card image. Startup reads the card, the type list, the image
 * path and the edit flag from the intent. If no type list was passed in, it fetches one. Saving
 * runs in two steps: when a new image was picked, it is uploaded first, and the path the server
 * returns feeds submitCard; otherwise submitCard runs at once. All network replies, plus the
 * gender picked in the dialog, come back as messages to the single mClientHandler, which switches
 * on msg.what. After a successful new card, a completion dialog closes the screen when tapped or
 * after about five seconds.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.card_manage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.getpic.Icall;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.interfac.NoDoubleClickListener;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectTypeDialog;
import com.lorvario.taojinoaSH.workoffice.SeleteActivity;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.customer_management.card_manage.bean.CardName;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Click handling for back, the card image, the type row and the gender row is shared in onClick.
 * The save button has its own no-double-click listener.
 */
public class WriteCardActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_back;
	private TextView title;
	private Button btn_save;
	private ImageView iv_card_demo;
	private EditText et_edit_card_name;
	private EditText et_edit_card_company;
	private EditText et_edit_card_position;
	private EditText et_edit_card_phone;
	private EditText et_edit_card_tel;
	private EditText et_edit_card_email;
	private EditText et_edit_card_web;
	private EditText et_edit_card_address;
	private EditText et_edit_card_beizhu;
	private TextView tv_edit_card_type;
	private LinearLayout ll_edit_card_type;
	private TextView tv_edit_sex;
	private LinearLayout ll_edit_sex;
	private MyProgressDialog myProgressDialog;
	
	/**
	 * Counts the one-second ticks of the completion countdown. It only increases, and the runnable
	 * finishes the screen when it reaches 5.
	 */
	private int recLen = 0;
	private Dialog dialog;
	/**
	 * Holds the card types offered by the type picker. It is either passed in through the intent
	 * or filled by the OA_GET_TYPE reply.
	 */
	private ArrayList<StringValue> mCardTypeList = new ArrayList<StringValue>();
	
	/**
	 * Starts as an empty card so the getters in initview work when no CardInfo extra is given.
	 * submitCard later overwrites its fields from the form.
	 */
	private CardName mCardInfo = new CardName();
	private String mCardFilePath = "";
	private boolean mIsEdit = false;
	/**
	 * Becomes true only in onActivityResult, when a gallery or camera image arrives. A file path
	 * that comes only through the intent is shown but is not uploaded on save.
	 */
	private boolean mSelectImage = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_card);
		
		Intent intent = getIntent();
		mCardFilePath = intent.getStringExtra("CardFilePath");
		// The type list arrives asynchronously when it is searched. If the picker opens before the
		// reply, it gets the list as it stands at that moment.
		if (intent.hasExtra("typeList")){//如果有名片类型就直接使用
			mCardTypeList = intent.getExtras().getParcelableArrayList("typeList");
		}else{//如果没有名片类型就搜索一下
			searchCardType();
		}
		
		if (intent.hasExtra("CardInfo")){
			mCardInfo = (CardName)intent.getSerializableExtra("CardInfo");
		}
		// When true, submitCard sends operationType 1 with the card id, and a successful save
		// returns the card to the caller. When false, it creates a new card and shows the
		// completion dialog.
		mIsEdit = intent.getBooleanExtra("IsEdit", false);
		
		initview();
	}
	
	private void initview(){
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_name);
		title.setText("创建名片");
		btn_save = (Button) findViewById(R.id.btn_person_save);
		
		iv_card_demo = (ImageView) findViewById(R.id.iv_card_demo);
		et_edit_card_name = (EditText) findViewById(R.id.et_edit_card_name);
		et_edit_card_company = (EditText) findViewById(R.id.et_edit_card_company);
		et_edit_card_position = (EditText) findViewById(R.id.et_edit_card_position);
		et_edit_card_phone = (EditText) findViewById(R.id.et_edit_card_phone);
		et_edit_card_tel = (EditText) findViewById(R.id.et_edit_card_tel);
		et_edit_card_email = (EditText) findViewById(R.id.et_edit_card_email);
		et_edit_card_web = (EditText) findViewById(R.id.et_edit_card_web);
		et_edit_card_address = (EditText) findViewById(R.id.et_edit_card_address);
		et_edit_card_beizhu = (EditText) findViewById(R.id.et_edit_card_beizhu);
		tv_edit_card_type = (TextView) findViewById(R.id.tv_edit_card_type);
		ll_edit_card_type = (LinearLayout) findViewById(R.id.ll_edit_card_type);
		tv_edit_sex = (TextView) findViewById(R.id.tv_edit_sex);
		ll_edit_sex = (LinearLayout) findViewById(R.id.ll_edit_sex);
		iv_card_demo.setOnClickListener(this);
		
		//如果不是自己名片，那么不允许编辑
		if (mCardInfo.getHostId() >= 1 &&
			!String.valueOf(mCardInfo.getHostId()).equals(ICallApplication.oaloginID))
		{
			// The fields are locked when the card has a host id of 1 or more that differs from the
			// logged-in id. A host id of 0 or less counts as the user's own or a new card and
			// stays editable.
			et_edit_card_name.setEnabled(false);
			et_edit_card_company.setEnabled(false);
			et_edit_card_position.setEnabled(false);
			et_edit_card_phone.setEnabled(false);
			et_edit_card_tel.setEnabled(false);
			et_edit_card_email.setEnabled(false);
			et_edit_card_web.setEnabled(false);
			et_edit_card_address.setEnabled(false);
			et_edit_card_beizhu.setEnabled(false);
		}
		else
		{
			btn_save.setVisibility(View.VISIBLE);
			// Only this branch shows the save button. onClick later uses the button's visibility
			// to tell an editable card from a read-only one.
			btn_save.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View arg0) {
					String temp = "";
					// Each check stops at the first failure and shows one toast. The order is
					// name, gender, company, position, mobile (present, then format), type, and
					// email. Telephone, website, address and memo are never checked.
					if (StringUtils.isEmpty(et_edit_card_name.getText().toString()))
						Toast.makeText(context, "您还未输入姓名", Toast.LENGTH_SHORT).show();
					else if (StringUtils.isEmpty(tv_edit_sex.getText().toString()))
						Toast.makeText(context, "您还未选择性别", Toast.LENGTH_SHORT).show();
					else if (StringUtils.isEmpty(et_edit_card_company.getText().toString()))
						Toast.makeText(context, "您还未输入公司", Toast.LENGTH_SHORT).show();
					else if (StringUtils.isEmpty(et_edit_card_position.getText().toString()))
						Toast.makeText(context, "您还未输入职位", Toast.LENGTH_SHORT).show();
					else
					{
						temp = et_edit_card_phone.getText().toString();
						if (StringUtils.isEmpty(temp))
							Toast.makeText(context, "您还未输入手机号码", Toast.LENGTH_SHORT).show();
						else if (!Utils.checkPhone(temp))
							Toast.makeText(context, "您输入的手机号码格式不正确，请确认！", Toast.LENGTH_SHORT).show();
						else if (StringUtils.isEmpty(tv_edit_card_type.getText().toString()))
							Toast.makeText(context, "您还未选择类型", Toast.LENGTH_SHORT).show();
						else 
						{
							// Email is optional. Its format is checked only when something was
							// typed, so an empty field passes.
							temp = et_edit_card_email.getText().toString();
							if (!StringUtils.isEmpty(temp) && !Utils.checkEmail(temp))
								Toast.makeText(context, "您输入的邮箱格式不正确，请确认！", Toast.LENGTH_SHORT).show();
							else
							{
								// The upload reply arrives as OA_UPLOAD_IMAGE or
								// OA_UPLOAD_IMAGE_FAILURE. Only the success reply goes on to
								// submitCard.
								if (mSelectImage && !StringUtils.isEmpty(mCardFilePath)){
									//先上传图片
									myProgressDialog = new MyProgressDialog(context);
									myProgressDialog.show();
									Utils.uploadImages(mCardFilePath, context, mClientHandler);	
								}else{
									submitCard("");
								}
							}
						}
					}
				}
			});
			// The type and gender pickers are wired only for editable cards, so read-only cards
			// ignore taps on those rows.
			ll_edit_card_type.setOnClickListener(this);
			ll_edit_sex.setOnClickListener(this);
		}
		
		//设置原始数据
		String imageUrl = mCardInfo.getHeadPic();
		if (!StringUtils.isEmpty(imageUrl)){
			Utils.displayImage(iv_card_demo, "http://oa.example/app" + imageUrl, listener);
		}
		// A local file passed in takes the place of the remote head picture in the image view,
		// because it is set after the remote load starts. A decode error is swallowed and the
		// previous image is kept.
		if (!StringUtils.isEmpty(mCardFilePath)){
			File file = new File(mCardFilePath);
			if (file.exists()){
				try {
					Bitmap bitmap = ImageUtil.getBitmap(mCardFilePath);
					iv_card_demo.setImageBitmap(bitmap);
				} catch (Exception e) {
					
				}				
			}
		}
		tv_edit_sex.setText(mCardInfo.getSaltname());
		
		et_edit_card_name.setText(mCardInfo.getName());
		et_edit_card_company.setText(mCardInfo.getCompany());
		et_edit_card_position.setText(mCardInfo.getPost());
		et_edit_card_phone.setText(mCardInfo.getMobile());
		et_edit_card_tel.setText(mCardInfo.getTelephone());
		et_edit_card_email.setText(mCardInfo.getEmail());
		et_edit_card_web.setText(mCardInfo.getWebSite());
		et_edit_card_address.setText(mCardInfo.getAddress());
		et_edit_card_beizhu.setText(mCardInfo.getMemo());
		tv_edit_card_type.setText(mCardInfo.getContactTypeName());
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back){
			finish();
		}else if (view == iv_card_demo){
			// For an editable card, this opens the picture chooser seeded with the local path if
			// there is one, else with the stored head picture. For a read-only card, it only views
			// an existing head picture.
			if (btn_save.getVisibility() == View.VISIBLE){
				if (!StringUtils.isEmpty(mCardFilePath))
					Utils.selectPicture(context, "选择名片", mCardFilePath);
				else
					Utils.selectPicture(context, "选择名片", mCardInfo.getHeadPic());
			}else{
				if (!StringUtils.isEmpty(mCardInfo.getHeadPic()))
					viewImage(mCardInfo.getHeadPic());
			}
		} else if (view == ll_edit_card_type){
			// The chosen type comes back in onActivityResult under request code OA_GET_TYPE as the
			// SELECT_ITEM parcelable.
			Intent intent = new Intent();
			intent.setClass(context, SeleteActivity.class);
			intent.putExtra("titleName", "名片类型");
			
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("typeList", mCardTypeList);
			intent.putExtras(bundle);	
			intent.putExtra("ShowSelect", true);
			startActivityForResult(intent, Constants.OA_GET_TYPE);	
		} else if (view == ll_edit_sex){
			List<StringValue> list = new ArrayList<StringValue>();
			list.add(new StringValue(0, "先生"));
			list.add(new StringValue(1, "女士"));
			
			// The dialog reports the choice to mClientHandler as a SELECT_GENDER message whose obj
			// is the chosen StringValue. Only its text is kept, for example "女士" for id 1.
			SelectTypeDialog dlg = new SelectTypeDialog(this, mClientHandler, Constants.SELECT_GENDER, "", list);
			dlg.show();
		}
	}
	
	/**
	 * Runs on the main thread, so the replies can touch views directly. Parse errors in each
	 * branch are caught and printed; only the submit branch also shows a toast.
	 */
	private Handler mClientHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.OA_GET_TYPE) {
				try {
					String result = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.optString("errcode");
					if ("0".equals(errcode)) {
						// The list is cleared only when errcode is "0", so a failed reply keeps
						// any types already held.
						mCardTypeList.clear();
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						int nSize = jsonArr.length();
						for(int i = 0; i < nSize; i++) {
							JSONObject jsonObj = (JSONObject)jsonArr.get(i);
							StringValue value = new StringValue(jsonObj.optLong("id"), jsonObj.optString("name"));
							mCardTypeList.add(value);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.OA_UPLOAD_IMAGE){
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// When the upload reply has a nonzero errcode, the progress dialog is
					// dismissed and nothing more happens: no submit and no toast.
					String errcode = jsonObject.getString("errcode");
					if (myProgressDialog != null)
						myProgressDialog.dismiss();
					if("0".equals(errcode)) {
						JSONArray jsonArr = jsonObject.optJSONArray("image");
						int nSize = jsonArr.length();
						String imageUrl = "";
						//只取第一张图片
						if (nSize > 0) {
							// Only the first returned image is used. An empty array still submits,
							// with an empty path, and in that case submitCard sends no headPic.
							JSONObject jsonObj = (JSONObject)jsonArr.get(0);
							imageUrl = jsonObj.getString("image_path");
						}
						submitCard(imageUrl);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (msg.what == Constants.OA_UPLOAD_IMAGE_FAILURE){
				if (myProgressDialog != null)
					myProgressDialog.dismiss();
			} else if (msg.what == Constants.OA_SUBMIT_CARD) {
				// This dismisses the dialog that submitCard created. That one replaced the upload
				// dialog, which was already dismissed in the OA_UPLOAD_IMAGE branch.
				if (myProgressDialog != null)
					myProgressDialog.dismiss();
				try {
					String result = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.optString("errcode");
					String errmsg = jsonObject.optString("errmsg");
					if ("0".equals(errcode)) {
						// In edit mode, the updated mCardInfo (the form values, plus the new head
						// picture if one was uploaded) goes back to the caller with RESULT_OK, and
						// no dialog is shown.
						if (mIsEdit){
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("CardInfo", mCardInfo);
							intent.putExtras(bundle);
							intent.putExtra("IsEdit", true);
							setResult(RESULT_OK, intent);
							finish();
						}else{
							LayoutInflater flater = LayoutInflater.from(WriteCardActivity.this);
							View view2 = flater.inflate(R.layout.dialog_write_card_complete, null);
							dialog = new Dialog(WriteCardActivity.this, R.style.AppTheme);
							dialog.setContentView(view2);
							dialog.setCanceledOnTouchOutside(true);
							// Tapping anywhere on the completion view finishes the screen at once,
							// without waiting for the countdown.
							view2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mIsEdit){
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putSerializable("CardInfo", mCardInfo);
										intent.putExtras(bundle);
										intent.putExtra("IsEdit", true);
										setResult(RESULT_OK, intent);
									}
									finish();
									dialog.cancel();
								}
							});
							dialog.show();
							// The first tick runs one second after the dialog appears. The
							// runnable then re-posts itself while the dialog is showing.
							handler.postDelayed(runnable, 1000);// 打开定时器，
						}
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception ce) {
					ce.printStackTrace();
					Toast.makeText(context, "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == Constants.SELECT_GENDER){
				StringValue value = (StringValue) msg.obj;
				tv_edit_sex.setText(value.getValue());
			}
		}
	};
	
	// 定时器
	Handler handler = new Handler();
	/**
	 * Trace: the ticks at 1s, 2s, 3s and 4s raise recLen to 1 through 4 and re-post. The tick at
	 * 5s makes recLen 5, finishes the screen and cancels the dialog. If the dialog is closed
	 * earlier, isShowing is false and the chain stops.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			recLen++;
			if (5 == recLen) {
				if (mIsEdit){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("CardInfo", mCardInfo);
					intent.putExtras(bundle);
					intent.putExtra("IsEdit", true);
					setResult(RESULT_OK, intent);
				}
				finish();
				dialog.cancel();
			} else {
				if (dialog.isShowing()) {
					handler.postDelayed(this, 1000);
				}
			}
		}
	};

	/**
	 * 搜索名片类型
	 */
	private void searchCardType(){
		// The request is a JSON object with action, method, key and a nested param object. The
		// reply comes back to mClientHandler as OA_GET_TYPE.
		Map<String, Object> clientMap = new HashMap<String, Object>();
		clientMap.put("action", "contactType");
		clientMap.put("method", "typeList");
		clientMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("companyId", ICallApplication.companyID);
		clientMap.put("param", new JSONObject(paramMap));
		JSONObject jsonParams = new JSONObject(clientMap);
		HttpRequestUtil.OAGetMethod(jsonParams.toString(), Constants.OA_GET_TYPE, mClientHandler);
	}
	
	/**
	 * 提交名片
	 * @param imageUrl
	 */
	private void submitCard(String imageUrl){
		Map<String, Object> clientMap = new HashMap<String, Object>();
		clientMap.put("action", "contact");
		clientMap.put("method", "doContact");
		clientMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// The id is sent only when editing. A create request carries no id, and the server is left
		// to assign one.
		if (mIsEdit){//是编辑
			paramMap.put("operationType", "1");
			paramMap.put("id", mCardInfo.getId());
		}else{//是创建
			paramMap.put("operationType", "0");
		}
		if (mCardInfo == null) mCardInfo = new CardName();

		// The card object is refreshed from the form before the parameters are built. That way,
		// the object returned to the caller in edit mode matches what was sent.
		mCardInfo.setName(et_edit_card_name.getText().toString());
		mCardInfo.setSaltname(tv_edit_sex.getText().toString());
		mCardInfo.setCompany(et_edit_card_company.getText().toString());
		mCardInfo.setPost(et_edit_card_position.getText().toString());
		mCardInfo.setMobile(et_edit_card_phone.getText().toString());
		mCardInfo.setTelephone(et_edit_card_tel.getText().toString());
		mCardInfo.setEmail(et_edit_card_email.getText().toString());
		mCardInfo.setWebSite(et_edit_card_web.getText().toString());
		mCardInfo.setAddress(et_edit_card_address.getText().toString());
		mCardInfo.setMemo(et_edit_card_beizhu.getText().toString());
		mCardInfo.setSaltname(tv_edit_sex.getText().toString());
		mCardInfo.setSaltname(tv_edit_sex.getText().toString());

		paramMap.put("name", mCardInfo.getName());
		paramMap.put("saltname", mCardInfo.getSaltname());
		paramMap.put("company", mCardInfo.getCompany());
		paramMap.put("post", mCardInfo.getPost());
		paramMap.put("mobile", mCardInfo.getMobile());
		paramMap.put("telephone", mCardInfo.getTelephone());
		paramMap.put("email", mCardInfo.getEmail());
		paramMap.put("webSite", mCardInfo.getWebSite());
		paramMap.put("address", mCardInfo.getAddress());
		paramMap.put("memo", mCardInfo.getMemo());
		paramMap.put("hostId", ICallApplication.oaloginID);
		paramMap.put("companyId", ICallApplication.companyID);
		// The server gets the relative image path. The local card stores it with the server's base
		// address in front, which matches how initview prefixes head pictures for display.
		if (!StringUtils.isEmpty(imageUrl)){
			mCardInfo.setHeadPic("http://oa.example/app" + imageUrl);
			paramMap.put("headPic", imageUrl);
		}
		// The type id comes from the card passed in, or from the last type chosen in
		// onActivityResult. The type label shown on screen is not sent.
		paramMap.put("contactTypeId", mCardInfo.getContactTypeId());
		
		clientMap.put("param", new JSONObject(paramMap));
		JSONObject jsonParams = new JSONObject(clientMap);
		// This dialog stays up until the OA_SUBMIT_CARD reply dismisses it.
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		HttpRequestUtil.OAGetMethod(jsonParams.toString(), Constants.OA_SUBMIT_CARD, mClientHandler);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the type picker updates the label and the card's type id and name.
		// A cancelled picker leaves both unchanged.
		if (requestCode == Constants.OA_GET_TYPE && resultCode == RESULT_OK){
			StringValue selectCardType = (StringValue) data.getExtras().getParcelable("SELECT_ITEM");
			tv_edit_card_type.setText(selectCardType.getValue());
			
			if (mCardInfo == null) mCardInfo = new CardName();
			mCardInfo.setContactTypeId(selectCardType.getId());
			mCardInfo.setContactTypeName(selectCardType.getValue());
		}else if (resultCode == 121){
			mSelectImage = true;
			mCardFilePath = Icall.imgs.getImagePath();
			Bitmap bitmap = ImageUtil.getBitmap(mCardFilePath);
			iv_card_demo.setImageBitmap(bitmap);
		}else if (requestCode == Utils.RESULT_CAPTURE_IMAGE && resultCode == RESULT_OK){
			mSelectImage = true;
			mCardFilePath = Constants.PROJECT_SAVE_ROOT + "/syscamera.jpg";
			Bitmap bitmap = ImageUtil.getBitmap(mCardFilePath);
			if (bitmap != null) {
				String resultPath = mCardFilePath;
				int degree = Utils.readPictureDegree(mCardFilePath);
				if (degree != 0) {// 旋转图片
					Utils.fixedImageRotation(bitmap, degree, resultPath);
				}
				
				bitmap = ImageUtil.getBitmap(mCardFilePath);
				iv_card_demo.setImageBitmap(bitmap);
			}
		}
	}
}
