/*
 * Shows one employee's profile in one of two modes, chosen by the "otherId" intent extra: with it,
 * the four action rows call, text, chat with or mail that person; without it, the page is the
 * signed-in user's own, with a more button and an unread-message badge. onCreate builds the views,
 * reads the intent and only then sends the detail request, because the request body depends on
 * both ids. EmployeeHandler parses the reply and fills the header, the list adapter, and the bean,
 * phoneNum, realName and friendsInfor fields that onClick later reads. The chat target's user id
 * starts as the phone number and is replaced by an IM id from either the server lookup reply or
 * the IM client's FETCH_USERINFO_BYNAME callback, whichever comes last. The broadcast receiver and
 * IM listener registered in onCreate are released in onDestroy.
 */
package com.lorvario.taojinoaSH.workoffice.organization;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.call.CallActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.KnowledgeSelectionDialog;
import com.lorvario.taojinoaSH.workoffice.mail_communication.WriteMailActivity;
import com.lorvario.taojinoaSH.workoffice.message_communication.MessageWriteActivity;
import com.lorvario.taojinoaSH.workoffice.mymessage.MyMessageBaseActivity;
import com.lorvario.taojinoaSH.workoffice.organization.adapter.EmployeeDetailAdapter;
import com.lorvario.taojinoaSH.workoffice.organization.bean.EmployeeDetailBean;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.service.IMessageListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工详情界面
 *
 */
@SuppressLint("NewApi")
public class EmployeeDetailActivity extends BaseActivity implements View.OnClickListener, IMessageListener {

    private TextView mTitle;
    private LinearLayout mBackToPreviousLL;

    private PopupWindow mShowMore;

    /**
     * 管理员设置
     */
    private LinearLayout mLlMoreLayout;
    private View view;

    /**
     * These four text and image pairs are relabelled in getFromIntent: in other-person mode the
     * same rows read call, text message, chat and e-mail.
     */
    private TextView mMyMsgTv, mRecyleBinTv; //我的信息字体
    private TextView mMyAchievementTv, mMyGroupBuyTv; //业绩、团购字体
    private ImageView mMyMsgIgm, mRecyleBinImg;//我的信息图片
    private ImageView mMyAchievementImg, mMyGroupBuyImg;//业绩、团购图片

    private LinearLayout id_ll_employee_info_organization_myMsg;
    private LinearLayout mEmployeeRecycle;
    private LinearLayout id_ll_employee_info_organization_my_achievement;
    private LinearLayout id_ll_employee_info_organization_my_group_buying;


    private ImageView mEmployeeHeadIV;
    private TextView mEmployeeName, mEmployeeCompany, mEmployeeDepartment, mEmployeePosition, tv_unread_message;//姓名、公司、部门
    private EmployeeDetailAdapter mDetailAdapter;
    private ListView EmplDetailLV;

    private ImageView mMoreImg;

    /**
     * Both ids come from intent extras; a null mOtherID means self mode, and onResume, onClick and
     * the receiver all branch on that test.
     */
    private String mLoginUserID, mOtherID;
    /**
     * One handler receives both the employee detail reply and the IM id lookup reply, and is also
     * handed to the selection dialog opened from the more button.
     */
    private EmployeeHandler mHandler = new EmployeeHandler(this);
    private Context context;
    /**
     * phoneNum and realName start empty, so tapping call or text before the reply arrives passes
     * empty strings instead of null.
     */
    private String phoneNum = "";
    private String realName = "";

    /**
     * 他人电话，短信，聊天,邮箱
     */
    private FriendsInfor friendsInfor = new FriendsInfor();
    /**
     * The field shares its name with its class; Java keeps type and variable names apart, so the
     * initializer builds the class and later uses refer to the field.
     */
    private getMsgBroadCast getMsgBroadCast = new getMsgBroadCast();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_employee_organization);

        context = this;
        initView();
        getFromIntent();
        // This call must follow getFromIntent, because getParam reads mOtherID and mLoginUserID to
        // choose the method name and fill the param object.
        HttpRequestUtil.OAGetMethod(getParam(mOtherID), Constants.ORGANIZATION_GET_EMPLOYEE_DETAIL, mHandler);

        IntentFilter itf = new IntentFilter();
        itf.addAction("get_HuTui_msg");
        // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps away from this receiver.
        registerReceiver(getMsgBroadCast, itf, Context.RECEIVER_NOT_EXPORTED);
        
        // Registering here lets onMessage receive the IM client's answer to the username lookup
        // that the handler starts; the matching unregister is in onDestroy.
        ImClient.getInstance(this).registerMessageListener(this);
    }

    /**
     * Wires clicks for back and the four action rows; the more button is wired later, in
     * getFromIntent, and only in self mode.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title_name);
        mTitle.setText("个人信息");

        mBackToPreviousLL = (LinearLayout) findViewById(R.id.ll_back);

        // The popup layout is inflated with no parent and is not attached to any window here.
        view = getLayoutInflater().inflate(R.layout.pop_employee_detail_organization, null);
        mLlMoreLayout = (LinearLayout) view.findViewById(R.id.id_ll_pop_window_employee_detail_organization);

        mMyMsgTv = (TextView) findViewById(R.id.id_tv_employee_info_organization_myMsg_show);
        mRecyleBinTv = (TextView) findViewById(R.id.id_tv_employee_info_organization_recycle_bin_show);
        mMyAchievementTv = (TextView) findViewById(R.id.id_iv_employee_info_organization_my_achievement_show);
        mMyGroupBuyTv = (TextView) findViewById(R.id.id_ll_employee_info_organization_my_group_buying_show);

        mMyMsgIgm = (ImageView) findViewById(R.id.id_iv_employee_info_organization_myMsg_image);
        mRecyleBinImg = (ImageView) findViewById(R.id.id_iv_employee_info_organization_recycle_bin_image);
        mMyAchievementImg = (ImageView) findViewById(R.id.id_iv_employee_info_organization_my_achievement_image);
        mMyGroupBuyImg = (ImageView) findViewById(R.id.id_iv_employee_info_organization_my_group_buying_image);

        EmplDetailLV = (ListView) findViewById(R.id.id_lv_employee_info_organization_category);
        mEmployeeHeadIV = (ImageView) findViewById(R.id.id_iv_employee_info_organization_head);
        mEmployeeName = (TextView) findViewById(R.id.id_tv_employee_info_organization_name);
        mEmployeeCompany = (TextView) findViewById(R.id.id_tv_employee_info_organization_company);
        mEmployeeDepartment = (TextView) findViewById(R.id.id_tv_employee_info_organization_department);
        tv_unread_message = (TextView) findViewById(R.id.tv_unread_message);

        mEmployeeRecycle = (LinearLayout) findViewById(R.id.id_ll_employee_info_organization_recycle_bin);
        mEmployeePosition = (TextView) findViewById(R.id.id_tv_employee_info_organization_position);

        id_ll_employee_info_organization_myMsg = (LinearLayout) findViewById(R.id.id_ll_employee_info_organization_myMsg);
        id_ll_employee_info_organization_my_achievement = (LinearLayout) findViewById(R.id.id_ll_employee_info_organization_my_achievement);
        id_ll_employee_info_organization_my_group_buying = (LinearLayout) findViewById(R.id.id_ll_employee_info_organization_my_group_buying);


        mBackToPreviousLL.setOnClickListener(this);
        id_ll_employee_info_organization_myMsg.setOnClickListener(this);
        id_ll_employee_info_organization_my_achievement.setOnClickListener(this);
        id_ll_employee_info_organization_my_group_buying.setOnClickListener(this);
        mEmployeeRecycle.setOnClickListener(this);
    }

    /**
     * If the intent has no "otherId" extra, the page falls into self mode.
     */
    private void getFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mOtherID = intent.getStringExtra("otherId");
            mLoginUserID = intent.getStringExtra("userId");

            //otherID存在 点击的是查看他人信息
            if (mOtherID != null) {
                mMyMsgTv.setText(R.string.oa_organization_other_info_phone);
                mRecyleBinTv.setText(R.string.oa_organization_other_info_text);
                mMyAchievementTv.setText(R.string.date_info);
                mMyGroupBuyTv.setText(R.string.oa_organization_other_info_e_mail);

                mMyMsgIgm.setBackgroundResource(R.drawable.icon_other_call);
                mRecyleBinImg.setBackgroundResource(R.drawable.icon_other_message);
                mMyAchievementImg.setBackgroundResource(R.drawable.icon_other_chat);
                mMyGroupBuyImg.setBackgroundResource(R.drawable.icon_other_email);

            }
            //查看个人主页
            else {
                // The more button is looked up and shown only in self mode, so the img_bianji
                // click case can only occur there; in the other mode mMoreImg stays null.
                mMoreImg = (ImageView) findViewById(R.id.img_bianji);
                mMoreImg.setVisibility(View.VISIBLE);
                mMoreImg.setImageResource(R.drawable.btn_more);
                mMoreImg.setOnClickListener(this);
                mMyMsgTv.setText(R.string.oa_organization_my_info_message);
                mRecyleBinTv.setText(R.string.oa_organization_my_info_recycle_bin);
                mMyAchievementTv.setText(R.string.oa_organization_my_info_achievement);
                mMyGroupBuyTv.setText(R.string.oa_organization_my_info_group_buying);

                mMyMsgIgm.setBackgroundResource(R.drawable.icon_myinfo);
                mRecyleBinImg.setBackgroundResource(R.drawable.icon_huishou);
                mMyAchievementImg.setBackgroundResource(R.drawable.icon_dingfang);
                mMyGroupBuyImg.setBackgroundResource(R.drawable.icon_tuangou);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge applies only to the user's own page; the count is re-read from local SQLite on
        // each resume, so messages read on other screens are reflected on return.
        if (mOtherID == null) {
            MessageInfoSQLite messageInfoSQLite = new MessageInfoSQLite(context);
            int num = messageInfoSQLite.getUnReadCount();
            if (num > 0) {
                tv_unread_message.setText(String.valueOf(num));
                tv_unread_message.setVisibility(View.VISIBLE);
            } else {
                tv_unread_message.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Builds the request envelope; for example, in self mode it yields action "user", method
     * "getUserInfoOfSelf", the app's username and key, and a param object holding only userId;
     * other mode adds otherId. Key order in the output is not fixed, because the maps are
     * HashMaps.
     */
    private String getParam(String id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("action", "user");
        map.put("method", methodType(id));
        map.put("username", ICallApplication.OA_USERNAME);
        map.put("key", ICallApplication.OA_KEY);
        JSONObject param = new JSONObject(paramType(id));
        map.put("param", param);
        JSONObject json = new JSONObject(map);
        String result = json.toString();
        return result;
    }

    private String methodType(String id) {
        if (id == null) {
            return "getUserInfoOfSelf";
        } else {
            return "getUserInfoOfOther";
        }

    }

    /**
     * The login user id is always sent; otherId is added only when viewing someone else.
     */
    private HashMap<String, String> paramType(String id) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", mLoginUserID);
        if (id != null) {
            map.put("otherId", id);
        }
        return map;
    }

    /**
     * In self mode only the first row does anything, opening the user's own messages; the other
     * three rows act only when mOtherID is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.id_ll_employee_info_organization_myMsg://我的信息
                if (mOtherID != null) {
                    Intent intent = new Intent();
                    // phoneNum stays empty until a successful detail reply has been handled.
                    intent.putExtra("phoneNum", phoneNum);
                    intent.setClass(context, CallActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, MyMessageBaseActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.id_ll_employee_info_organization_recycle_bin://回收站
                if (mOtherID != null) {
                    Intent intent = new Intent(context, MessageWriteActivity.class);
                    intent.putExtra("jumptype", "0");
                    intent.putExtra("isOrganization", true);
                    intent.putExtra("phoneNum", phoneNum);
                    intent.putExtra("realName", realName);
                    startActivity(intent);
                }
                break;
            case R.id.id_ll_employee_info_organization_my_achievement://业绩定义、or聊天
                if (mOtherID != null) {
                    Intent intent = new Intent(context, MessageIntoActivity.class);
                    // friendsInfor carries whichever user id was set last: the phone number from
                    // the detail reply, or a later IM id.
                    intent.putExtra("chattype", 10);
                    intent.putExtra("Organization", true);
                    intent.putExtra("friendsInfor", friendsInfor);
                    startActivity(intent);
                }
                break;
            case R.id.id_ll_employee_info_organization_my_group_buying://团购、发邮件
                // The bean check holds the mail screen back until a successful detail reply has
                // supplied the e-mail address.
                if (mOtherID != null && bean != null) {
                    Intent intent = new Intent();
                    intent.setClass(context, WriteMailActivity.class);
                    intent.putExtra("MailShowName", realName);
                    intent.putExtra("MailAddress", bean.getEmail());
                    intent.putExtra("type", "new");
                    startActivity(intent);
                }
                break;

            case R.id.img_bianji:
                // The dialog is given mHandler; EmployeeHandler ignores any message whose what
                // matches neither of its two constants.
                KnowledgeSelectionDialog mDialog = new KnowledgeSelectionDialog(EmployeeDetailActivity.this, mHandler);
                mDialog.show();
                mDialog.setImage(R.drawable.icon_entry_guide, R.drawable.icon_organization_company_setting);
                mDialog.setText("公司设置", "入职指南");

                break;

            default:
                break;
        }
    }

    /**
     * Null until a successful detail reply; assigned by the handler and read by the mail branch of
     * onClick.
     */
    EmployeeDetailBean bean;

    /**
     * As an inner class it writes the activity's fields directly; the weakly held reference is
     * used only to build the adapter and reach the list view.
     */
    private class EmployeeHandler extends Handler {
        WeakReference<EmployeeDetailActivity> mReference;

        public EmployeeHandler(EmployeeDetailActivity fragment) {
            if (mReference == null) {
                mReference = new WeakReference<EmployeeDetailActivity>(fragment);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            final EmployeeDetailActivity thisActivity = mReference.get();
            if (msg.what == Constants.ORGANIZATION_GET_EMPLOYEE_DETAIL) {
                String result = (String) msg.obj;
                try {
                    JSONObject json_result = new JSONObject(result);
                    // Both keys are read before errcode is tested, so a reply that lacks either
                    // one throws and is caught below, leaving the page unfilled.
                    String errmsg = json_result.getString("errmsg");
                    String error = json_result.getString("errcode");
                    // getString turns a numeric 0 into "0", so the test matches both string and
                    // number error codes.
                    if (error.equals("0")) {
                        bean = EmployeeDetailBean.analyzeJson(json_result);
                        // These fields feed the call, text and mail rows in onClick.
                        phoneNum = bean.getPhone1();
                        realName = bean.getRealName();

                        //查询用户的IMID，目的是创建聊天会话
                        ImClient.getInstance(context).getImChatService().fetchUserInfoByUsername(phoneNum);
                        //从服务器查询用户的IMID
                        HttpRequestUtil.getOtherUserInfo(phoneNum, mHandler);

                        // The phone number serves as the user id until an IM id arrives. A reply
                        // sent to this handler cannot be handled before this method returns, so
                        // that reply overwrites this value rather than being overwritten by it.
                        friendsInfor.setUserId(bean.getPhone1());
                        friendsInfor.setPhoneNumber(bean.getPhone1());
                        friendsInfor.setRealName(bean.getRealName());

                        // The photo field is a relative path appended to a fixed server prefix.
                        Utils.displayImage(mEmployeeHeadIV, "http://oa.corp.example/oa" + bean.getPhoto());
                        mEmployeeName.setText(bean.getRealName());
                        mEmployeeCompany.setText(bean.getCompanyName());
                        mEmployeePosition.setText(bean.getPosition());
                        mDetailAdapter = new EmployeeDetailAdapter(thisActivity, bean);
                        thisActivity.EmplDetailLV.setAdapter(mDetailAdapter);
                    } else {
                        Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Catching every Exception also covers failures inside the bean parsing or
                    // view updates; the page then simply stays empty.
                    e.printStackTrace();
                }
            } else if (msg.what == ICallApplication.LOOK_FRIEND_INFO) {
                String result = (String) msg.obj;
                try {
                    JSONObject js = new JSONObject(result);
                    String errorCode = js.getString("errcode");
                    String message = js.getString("errmsg");
                    if (errorCode.equals("0")) {
                        String imId = js.getString("imId");
                        friendsInfor.setUserId(imId);
                    } else {
                        Toast.makeText(EmployeeDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Repeats the onResume badge refresh whenever a "get_HuTui_msg" broadcast arrives; it stays
     * registered from onCreate to onDestroy, so it also runs while the activity is paused.
     */
    private class getMsgBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1.getAction().equals("get_HuTui_msg") && mOtherID == null) {
                MessageInfoSQLite messageInfoSQLite = new MessageInfoSQLite(context);
                int num = messageInfoSQLite.getUnReadCount();
                if (num > 0) {
                    tv_unread_message.setText(String.valueOf(num));
                    tv_unread_message.setVisibility(View.VISIBLE);
                } else {
                    tv_unread_message.setVisibility(View.GONE);
                }
            }
        }
    }
    
    
    @Override
    protected void onDestroy() {
    	// Both unregistrations pair with the registrations in onCreate, so neither the receiver
    	// nor the IM listener is left holding the activity after it is destroyed.
    	super.onDestroy();
    	unregisterReceiver(getMsgBroadCast);
    	ImClient.getInstance(this).unRegisterMessageListener(this);
    }
 

    @Override
    public void onMessage(Map<String, String> map) {
        // Messages with any other cmd value are ignored.
        String cmdType = map.get("cmd");
        if (cmdType.equals("FETCH_USERINFO_BYNAME")) {
            String imId = map.get("userid");
            friendsInfor.setUserId(imId);
        }
    }

}
