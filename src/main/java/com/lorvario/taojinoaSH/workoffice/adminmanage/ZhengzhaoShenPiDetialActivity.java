/*
 * Shows one license application's details and its approval chain, and lets the signed-in user open
 * the approval screen when it is their turn. onCreate fills the header from the ExamineLicenseInfo
 * passed in the intent, then onResume sends an applyInfo request keyed by applyId. The handler
 * parses the reply, rewrites the header, rebuilds the approver lists and decides which action
 * views are visible. It also stores examineId and mType, which onClick passes on to
 * ZhengZhaoShenPiActivity, so the approval entry can only open after a load that found the user
 * among the approvers. ExamineAdapter renders the approvers who have already given a result.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.MyListView;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLevelInfo;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLicenseInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请证照-申请详情界面
 */
public class ZhengzhaoShenPiDetialActivity extends BaseActivity implements
        View.OnClickListener {
    private LinearLayout ll_back;//返回

    private TextView title_name;
    private LinearLayout ll_approval;//审批
    private ImageView iv_headpic;
    private TextView tv_username,tv_time,tv_title,tv_content,tv_user_date,tv_examine_user;
    private Button btn_examine_state,btn_examine_stated;

    /**
     * Starts as an empty instance so findView can read its fields when the intent carries no
     * LicenseInfo extra.
     */
    private ExamineLicenseInfo mLicenseInfo=new ExamineLicenseInfo();//申请证照实体类
    /**
     * Set by the handler from the examines entry whose examineUser equals
     * ICallApplication.realName; a value below 1 makes onClick refetch instead of opening the
     * approval screen.
     */
    private long examineId=0;//审批id
    /**
     * One of 原件, 复印件 or 扫描件, chosen by whichever of certificates, copy or scanning is first
     * non-empty in the reply; passed to the approval screen as the type extra.
     */
    private String mType="";

    private MyProgressDialog myProgressDialog;//加载框
    private MyListView lv_shenpilie;
    private ExamineAdapter mExamineAdapter;
    private LinearLayout ll_no_tips;

    /**
     * examineResult of the current user's own step; together with the overall examine status it
     * decides whether the approval entry is shown.
     */
    private String current_status;
    /**
     * Comma-joined approver names of every step, used both for display and for the test on
     * realName.
     */
    private String exnameString="";
    /**
     * Every approval step parsed from the reply, in server order; cleared at the start of each
     * successful load so refetches do not duplicate steps.
     */
    private List<ExamineLevelInfo> levelList = new ArrayList<ExamineLevelInfo>();

    /**
     * Steps whose result is anything other than 待审批; this is what the list view shows.
     */
    private List<ExamineLevelInfo> isReadList = new ArrayList<ExamineLevelInfo>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhengzhao_shenpi);
        // Without the extra the empty default stays, and the header shows nothing useful until the
        // network reply arrives.
        if (getIntent().hasExtra("LicenseInfo")) {
            mLicenseInfo = (ExamineLicenseInfo) getIntent().getSerializableExtra("LicenseInfo");
        }
        findView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and again each time the user comes back, for example after approving
        // in ZhengZhaoShenPiActivity, so status and approvers are refreshed.
        getApplyDetail();
    }


    private void findView(){
        ll_back=(LinearLayout)this.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        title_name=(TextView)this.findViewById(R.id.title_name);
        title_name.setText("申请详情");
        ll_approval=(LinearLayout)this.findViewById(R.id.ll_approval);
        ll_approval.setOnClickListener(this);
        ll_no_tips=(LinearLayout)this.findViewById(R.id.ll_no_tips);


        iv_headpic=(ImageView)this.findViewById(R.id.iv_headpic);
        tv_username=(TextView)this.findViewById(R.id.tv_username);
        tv_time=(TextView)this.findViewById(R.id.tv_time);
        tv_title=(TextView)this.findViewById(R.id.tv_title);
        tv_content=(TextView)this.findViewById(R.id.tv_content);
        tv_user_date=(TextView)this.findViewById(R.id.tv_user_date);
        tv_examine_user=(TextView)this.findViewById(R.id.tv_examine_user);
        btn_examine_state=(Button)this.findViewById(R.id.btn_examine_state);
        btn_examine_stated=(Button)this.findViewById(R.id.btn_examine_stated);
        lv_shenpilie=(MyListView)this.findViewById(R.id.lv_shenpilie);

        // The header is filled from the intent data first so something shows while the request
        // runs; the handler later overwrites these views with server values.
        if(!StringUtils.isEmpty(mLicenseInfo.head)){
            Utils.displayImage(iv_headpic,"http://oa-server.example/app"+mLicenseInfo.head);
        }
        tv_username.setText(mLicenseInfo.name);
        tv_time.setText(mLicenseInfo.time);
        // The title falls back from certificates to copy to scanning; if all three are empty the
        // title keeps its layout text.
        if(!StringUtils.isEmpty(mLicenseInfo.certificates)){
            tv_title.setText(mLicenseInfo.certificates);
        }else if(!StringUtils.isEmpty(mLicenseInfo.copy)){
            tv_title.setText(mLicenseInfo.copy);
        }else if(!StringUtils.isEmpty(mLicenseInfo.scanning)){
            tv_title.setText(mLicenseInfo.scanning);
        }

        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM-dd");
        SimpleDateFormat dateFormat3 = new SimpleDateFormat("HH:mm");
        // Default kept when start or end is missing or not in yyyy-MM-dd HH:mm form, since the
        // empty catch swallows the parse error. A well-formed value becomes month-day, the week
        // label from Utils.getWeek, then hour:minute.
        String dateStr="开始:未知\n结束:未知";
        try{
            Date start=dateFormat1.parse(mLicenseInfo.start);
            Date end=dateFormat1.parse(mLicenseInfo.end);
            dateStr=String.format("开始:%s %s %s\n结束:%s %s %s",dateFormat2.format(start),
                    Utils.getWeek(start),dateFormat3.format(start),dateFormat2.format(end),
                    Utils.getWeek(end),dateFormat3.format(end));
        }catch (Exception e){}
        tv_user_date.setText(dateStr);
        tv_content.setText(mLicenseInfo.content);
        tv_examine_user.setText(mLicenseInfo.examineUser);

    }

    @Override
    public void onClick(View v) {
        if(v==ll_back){
            finish();
        }else if(v==ll_approval){
            // examineId stays at 0 until a reply lists the current user as an approver, so tapping
            // before that triggers a fresh load rather than starting approval with no id.
            if(examineId<1){
                Toast.makeText(context,"当前未能获取到审批Id，无法完成审批，将为您重新获取",Toast.LENGTH_SHORT).show();
                getApplyDetail();
                return;
            }
            Intent intent = new Intent();
            intent.setClass(context, ZhengZhaoShenPiActivity.class);
            intent.putExtra("examineId",examineId);
            intent.putExtra("type",mType);
            startActivity(intent);
        }
    }




    private boolean getApplyDetail() {
        // A new dialog is built for each request; any earlier one is dismissed first, and the
        // handler dismisses the one stored last.
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
        myProgressDialog = new MyProgressDialog(this);
        myProgressDialog.show();
        // Request body: fixed action and method, the login username and key, and a nested param
        // object holding only applyId.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("action", "apply");// 固定值
        paramsMap.put("method", "applyInfo");// 固定值
        paramsMap.put("username", ICallApplication.OA_USERNAME);// 用户名
        paramsMap.put("key", ICallApplication.OA_KEY);// 登录后返回的值
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("applyId", mLicenseInfo.applyId);//申请Id
        paramsMap.put("param", new JSONObject(paramMap));
        JSONObject params = new JSONObject(paramsMap);
        // The reply comes back through mHandler with what equal to Constants.getApplyDetail and
        // the raw response string in obj.
        HttpRequestUtil.OAGetMethod(params.toString(), Constants.getApplyDetail,
                mHandler);
        return true;
    }


    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what == Constants.getApplyDetail ? 1 : 0) {
                case 1: // Constants.getApplyDetail 不是编译期常量
                    // Dismissed before parsing so the dialog closes even when the reply is an
                    // error or cannot be parsed.
                    if (myProgressDialog != null) {
                        myProgressDialog.dismiss();
                    }
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws if errcode or errmsg is missing; the outer catch then
                        // only prints the trace and the screen stays as it was.
                        String errcode = jsonObject.getString("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        if ("0".equals(errcode)) {
                            JSONArray jsonArr = jsonObject.optJSONArray("value");
                            // Hidden first and shown again only if the loop finds the current user
                            // among the approvers and the later status check agrees.
                            ll_approval.setVisibility(View.GONE);
                            // 每次重新加载时清空上次的审批数据
                            levelList.clear();
                            isReadList.clear();
                            exnameString = "";
                            current_status = null;
                            // Header views are set for each element, so with several elements the
                            // last one wins; levelList and isReadList keep accumulating across
                            // elements because they are cleared only before the loop.
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObj = (JSONObject) jsonArr.get(i);

                                String headPic=jsonObj.optString("head");
                                if(!StringUtils.isEmpty(headPic)){
                                    Utils.displayImage(iv_headpic,"http://oa-server.example/app"+headPic);
                                }
                                tv_username.setText(jsonObj.optString("name"));
                                tv_time.setText(jsonObj.optString("applyTime"));
                                if(!StringUtils.isEmpty(jsonObj.optString("certificates"))){
                                    mType="原件";
                                    tv_title.setText(jsonObj.optString("certificates"));
                                }else if(!StringUtils.isEmpty(jsonObj.optString("copy"))){
                                    mType="复印件";
                                    tv_title.setText(jsonObj.optString("copy"));
                                }else if(!StringUtils.isEmpty(jsonObj.optString("scanning"))){
                                    mType="扫描件";
                                    tv_title.setText(jsonObj.optString("scanning"));
                                }
                                tv_content.setText(jsonObj.optString("content"));

                                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM-dd");
                                SimpleDateFormat dateFormat3 = new SimpleDateFormat("HH:mm");
                                String dateStr="开始:未知\n结束:未知";
                                try{
                                    // Same formatting as in findView, but the start time is read
                                    // from begin rather than start.
                                    Date start=dateFormat1.parse(jsonObj.optString("begin"));
                                    Date end=dateFormat1.parse(jsonObj.optString("end"));
                                    dateStr=String.format("开始:%s %s %s\n结束:%s %s %s",dateFormat2.format(start),
                                            Utils.getWeek(start),dateFormat3.format(start),dateFormat2.format(end),
                                            Utils.getWeek(end),dateFormat3.format(end));
                                }catch (Exception e){}

                                tv_user_date.setText(dateStr);

                                if (jsonObj.has("examines")) {
                                    JSONArray jsonArrs = jsonObj
                                            .optJSONArray("examines");
                                    for (int j = 0; j < jsonArrs.length(); j++) {
                                        JSONObject jsonObjs = jsonArrs
                                                .getJSONObject(j);
                                        ExamineLevelInfo bean = new ExamineLevelInfo();
                                        if (jsonObjs.has("orderNum")) {
                                            bean.setExamineOrder(jsonObjs
                                                    .optInt("orderNum"));
                                        }
                                        if (jsonObjs.has("examineId")) {
                                            bean.setExamineId(jsonObjs
                                                    .optInt("examineId"));//审批Id
                                        }
                                        if (jsonObjs.has("examineUser")) {
                                            bean.setExamineName(jsonObjs
                                                    .optString("examineUser"));//审批人
                                        }

                                        // Matching is by display name against
                                        // ICallApplication.realName; if several steps match, the
                                        // last one decides examineId and current_status.
                                        if(jsonObjs.optString("examineUser").equals(ICallApplication.realName)){
                                            examineId=jsonObjs.optLong("examineId");
                                            current_status = jsonObjs.optString("examineResult");
                                            ll_approval.setVisibility(View.VISIBLE);
                                        }
                                        if (jsonObjs.has("examineResult")) {
                                            bean.setExamineResult(jsonObjs
                                                    .optString("examineResult"));//审批结果
                                        }
                                        if (jsonObjs.has("examHead")) {
                                            bean.setExamineHeadPic(jsonObjs
                                                    .optString("examHead"));//审批人头像
                                        }
                                        if (jsonObjs.has("examContent")) {
                                            bean.setExamineContent(jsonObjs
                                                    .optString("examContent"));//审批内容
                                        }
                                        if (jsonObjs.has("state")) {
                                            bean.setExamineState(jsonObjs
                                                    .optString("state"));//状态
                                        }
                                        if (jsonObjs.has("examTime")) {
                                            bean.setExamineDate(jsonObjs
                                                    .optString("examTime"));//审批时间
                                        }
                                        levelList.add(bean);

                                        // Steps still 待审批 are left out of the shown list, so it
                                        // holds only approvers who have acted.
                                        if(!bean.getExamineResult().equals("待审批")){
                                            isReadList.add(bean);
                                        }
                                    }


                                    //审批数据
                                    exnameString = "";
                                    // Example: steps named A and B build A,B, and the trim below
                                    // drops the trailing comma to give A,B; with no steps the trim
                                    // is skipped, since substring on an empty string would throw.
                                    for (int k = 0; k < levelList.size(); k++) {
                                        exnameString = exnameString + levelList.get(k).getExamineName() + ",";
                                    }

                                    if(levelList.size()>0){
                                        exnameString = exnameString.substring(0,exnameString.length() - 1);
                                        // Shows the application's examineUser followed by the step
                                        // names in parentheses.
                                        tv_examine_user.setText(jsonObj.getString("examineUser")+"("+exnameString+")");
                                    }

                                    // The approval entry shows only when the whole application is
                                    // still 待审批, realName occurs in the joined names, and the
                                    // user's own step is still 待审批; contains tests the joined
                                    // text, not each name separately.
                                    if(jsonObj.getString("examine").equals("待审批")){
                                        if(exnameString.contains(ICallApplication.realName)&&("待审批".equals(current_status))){
                                            ll_approval.setVisibility(View.VISIBLE);
                                        }else{
                                            ll_approval.setVisibility(View.GONE);
                                        }
                                    }else{
                                        ll_approval.setVisibility(View.GONE);
                                    }

                                    // A new adapter is set on each load; with no acted steps the
                                    // empty-tips view replaces the list.
                                    if (isReadList.size() > 0) {
                                        ll_no_tips.setVisibility(View.GONE);
                                        lv_shenpilie.setVisibility(View.VISIBLE);
                                        mExamineAdapter = new ExamineAdapter(context, isReadList);
                                        lv_shenpilie.setAdapter(mExamineAdapter);

                                    } else {
                                        ll_no_tips.setVisibility(View.VISIBLE);
                                        lv_shenpilie.setVisibility(View.GONE);
                                    }
                                }
                                // Pending applications show btn_examine_state; any other status
                                // shows btn_examine_stated labelled with that status text. This
                                // runs even when examines is absent.
                                if(jsonObj.getString("examine").equals("待审批")){
                                    btn_examine_state.setVisibility(View.VISIBLE);
                                    btn_examine_stated.setVisibility(View.GONE);
                                }else{
                                    btn_examine_state.setVisibility(View.GONE);
                                    btn_examine_stated.setVisibility(View.VISIBLE);
                                    btn_examine_stated.setText(jsonObj.getString("examine").toString());
                                }
                            }
                        } else {
                            // A non-zero errcode shows the server's errmsg and leaves the current
                            // views untouched.
                            Toast.makeText(context,errmsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };



    // ListView适配
    class ExamineAdapter extends BaseAdapter {
        /**
         * Holds the reference passed to the constructor, which is the activity's isReadList.
         */
        private List<ExamineLevelInfo> list = null;
        private Context context;

        public ExamineAdapter(Context context, List<ExamineLevelInfo> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder_Child_Item holder = null;
            // Child views are looked up and cached in a holder only for newly inflated rows;
            // recycled rows take the holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.workreport_examine_item, null);
                holder = new ViewHolder_Child_Item();
                holder.img_head = (ImageView) convertView
                        .findViewById(R.id.img_head);
                holder.tev_examine_username = (TextView) convertView
                        .findViewById(R.id.tev_examine_username);
                holder.tv_shenpizhuangtai=(TextView) convertView
                        .findViewById(R.id.tv_shenpizhuangtai);
                holder.tev_examine_time = (TextView) convertView
                        .findViewById(R.id.tev_examine_time);
                holder.tev_examine_content = (TextView) convertView
                        .findViewById(R.id.tev_examine_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_Child_Item) convertView.getTag();
            }
            ExamineLevelInfo bean = list.get(position);
            // Approvers without a head picture get the default avatar; setting it explicitly also
            // replaces an image left over from a recycled row.
            if(StringUtils.isEmpty(bean.getExamineHeadPic())){
                holder.img_head.setImageResource(R.drawable.workreport_todayreport_item_touxiang);
            }else{
                Utils.displayImage(holder.img_head, "http://oa-server.example/app"+bean.getExamineHeadPic());
            }

            holder.tev_examine_username.setText(bean.getExamineName());

            String examineDate = bean.getExamineDate();
            // Shows at most 16 characters, the length of yyyy-MM-dd HH:mm, so a time with seconds
            // is cut to minutes; null becomes empty text.
            holder.tev_examine_time.setText(examineDate == null ? "" : (examineDate.length() > 16 ? examineDate.substring(0,16) : examineDate));

            holder.tv_shenpizhuangtai.setText(bean.getExamineResult());
            // Empty text for null content keeps a recycled row from showing another approver's
            // remarks.
            if(bean.getExamineContent()!=null){
                holder.tev_examine_content.setText(bean.getExamineContent());
            }else{
                holder.tev_examine_content.setText("");
            }

            return convertView;
        }
        /**
         * Per-row cache of the views found once at inflation, stored as the row view's tag.
         */
        class ViewHolder_Child_Item {
            ImageView img_head;
            TextView tev_examine_username, tv_shenpizhuangtai, tev_examine_time,
                    tev_examine_content;
        }
    }
}
