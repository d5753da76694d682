/*
 * Shows one monthly performance statistic for the logged-in OA user, chosen by the caller through
 * intent extras, as a summary line over a list of titled record groups. initView reads the extras,
 * builds the year-month string and fills the title views, then starts initDatilas. initDatilas
 * picks a request by positionid and sends it through HttpRequestUtil.OAGetMethod together with a
 * message code and the shared handler. handleMessage branches on that code, parses the JSON reply
 * into PerformanceItemBean groups of PerformanceItemTiTleBean rows, writes the summary text and
 * sets a new MyPerformanceItemAdapter on the XListView. Pull-to-refresh repeats the request, and
 * onPause saves a scroll position that a later reply can restore.
 */
package com.lorvario.taojinoaSH.workoffice.achievement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.achievement.adapter.MyPerformanceItemAdapter;
import com.lorvario.taojinoaSH.workoffice.achievement.bean.PerformanceBean;
import com.lorvario.taojinoaSH.workoffice.achievement.bean.PerformanceItemBean;
import com.lorvario.taojinoaSH.workoffice.achievement.bean.PerformanceItemTiTleBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的业绩-(出勤，外勤，活跃度，知识库，创建客户，维护客户，电话，创建名片)
 *
 */
public class MyPerformanceItemActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private ImageView ivBack;
    private TextView tv;
    private XListView lv_perf_attendance;
    private PerformanceBean bean;
    private TextView tv_perfcontent_item;
    private TextView tv_perftitle_item;
    private ImageView image_perfpic_item;
    private String list_choose;
    /**
     * Scroll position saved in onPause as the first visible row plus one. A handler branch that
     * sees mIsPause set passes it to setSelection.
     */
    private int CURRENT_LISTVIEW_ITEM_POSITION = 0;
    /**
     * Set in onPause. A handler branch that restores the saved position clears it again, so the
     * restore happens once per pause rather than on every later reply.
     */
    private boolean mIsPause = false;
    /**
     * Statistic index taken from the "id" extra, which initDatilas switches on to choose the
     * request. Because it is static, every instance of this activity shares the same value.
     */
    public static int positionid;
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Message codes sent with each request. handleMessage compares msg.what against them to pick
     * the parser for the reply. Positions 0 to 10 in initDatilas map to the code of the same
     * value, and position 11 also uses ZIDINGYI.
     */
    public static int QIANDAO =0;
    public static int WAIQIN=1;
    public static int HUOYUEDU=2;
    public static int ZHISHIKU=3;
    public static int CHUANGJIANKEHU=4;
    public static int WEIHUKEHU=5;
    public static int DIANHUA=6;
    public static int CHUANGJIANMINGBIAN=7;
    public static int RENWU=8;
    public static int KEFUFUWU=9;
    public static int ZIDINGYI=10;
    /**
     * Groups handed to the adapter, each a title plus its rows. initDatilas replaces the list
     * before every request; some handler branches allocate their own list and the others append to
     * this one.
     */
    private List<PerformanceItemBean> itemBeansList;
    private MyPerformanceItemAdapter adapter;
    private List<PerformanceItemTiTleBean> itemTiTleBeansList;
    /**
     * Year-month string sent as yearMonth by getmy and getAttendances. It is set in initView
     * before initDatilas runs, so any request built before initView would carry null.
     */
    private String time;
    /**
     * Month number from the "month" extra, used both for the year-month string and for the
     * sub-title prefix.
     */
    private int month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up views and immediately
        // starts the first request.
        setContentView(R.layout.activity_my_performancelistitem);
        initView();

    }

    public void initView() {
        //获得bean
        bean= new PerformanceBean();
        Intent intent=getIntent();
        if (intent!=null){
            // Expects extras "key" holding a serialized PerformanceBean, "id" selecting the
            // statistic and "month" as a month number. Bundle.getInt returns 0 for a missing key,
            // so a missing id selects the attendance case.
            bean= (PerformanceBean) intent.getExtras().getSerializable("key");
            positionid=intent.getExtras().getInt("id");

            month =intent.getExtras().getInt("month");

            //现在月份
            time=initYears()+(month < 10 ? "-0" : "-")+month;
        }
        lv_perf_attendance = (XListView) findViewById(R.id.lv_perf_attendance);
        // Removing the divider lets the adapter's own row layout provide any separation.
        lv_perf_attendance.setDivider(null);
        lv_perf_attendance.setPullRefreshEnable(true);
        // Only pull-to-refresh is enabled, so onRefresh is the sole list callback that fires. Each
        // reply replaces the whole list rather than paging.
        lv_perf_attendance.setPullLoadEnable(false);
        // Routes the XListView's refresh and load-more callbacks to this activity's onRefresh and
        // onLoadMore.
        lv_perf_attendance.setXListViewListener(this);
        //获得统计内容
        tv_perfcontent_item = (TextView) findViewById(R.id.tv_perfcontent_item);
        //获得标题内容
        tv_perftitle_item = (TextView) findViewById(R.id.tv_perftitle_item);
        //获得标题图片的id
        image_perfpic_item=(ImageView) findViewById(R.id.image_perfpic_item);
        ivBack = (ImageView) findViewById(R.id.img_back);
        tv = (TextView) findViewById(R.id.title_name);
        tv.setText(bean.getName());
        ivBack.setOnClickListener(this);
        // The bean carries the icon as a drawable resource id in string form. A non-numeric value
        // throws NumberFormatException here, before any request is sent.
        image_perfpic_item.setImageResource(Integer.parseInt(bean.getImagepic()));
        // The sub-title is the month number, then 月, then the statistic name. For example, month 7
        // yields "7月" followed by the name.
        tv_perftitle_item.setText(month+"月"+bean.getName());
        //开始加载数据
        initDatilas();
    }
    //获得当前年份
    public int initYears(){
        // Formats the current time with pattern yyyy in the default time zone and parses the
        // result back to an int, which gives the four-digit current year.
        SimpleDateFormat formatter= new SimpleDateFormat("yyyy");
        Date curDate= new Date(System.currentTimeMillis());
        String str=formatter.format(curDate);
        int years=Integer.parseInt(str);
        return years;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the pause so that the next reply reaching a restoring branch scrolls back to the
        // stored row.
        mIsPause = true;
        if (list_choose == "0") {
            CURRENT_LISTVIEW_ITEM_POSITION = lv_perf_attendance.getFirstVisiblePosition() + 1;
        } else if (list_choose == "2") {
            CURRENT_LISTVIEW_ITEM_POSITION = lv_perf_attendance.getFirstVisiblePosition() + 1;
        } else {
            CURRENT_LISTVIEW_ITEM_POSITION = lv_perf_attendance.getFirstVisiblePosition() + 1;
        }
    }


    //处理请求结果
    private Handler handler = new Handler() {
        // The handler is created while the activity is built, so it runs on the UI thread and may
        // touch views directly. Each branch turns msg.obj into text and calls onLoad before
        // parsing, which stops the pull animation even when parsing fails. A JSONException is
        // printed and setAdapter is never reached, so the previous list stays on screen.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==QIANDAO) {
                String result = msg.obj.toString();
                onLoad();
                try {
                    itemBeansList = new ArrayList<PerformanceItemBean>();
                    List<PerformanceItemTiTleBean>listchidao=new ArrayList<PerformanceItemTiTleBean>();
                    List<PerformanceItemTiTleBean>listzaotui=new ArrayList<PerformanceItemTiTleBean>();
                    List<PerformanceItemTiTleBean>listkuanggongo=new ArrayList<PerformanceItemTiTleBean>();
                    JSONObject jsonObject=new JSONObject(result);
                    // getString throws JSONException for a missing key, so all four counters must
                    // be present for this branch to render anything.
                    String chuqin=jsonObject.getString("chuqinshu");
                    String chidao=jsonObject.getString("chidaoshu");
                    String zaotui=jsonObject.getString("zaotuishu");
                    jsonObject.getString("kuanggongshu");
                    // Example: chuqinshu "20", chidaoshu "2" and zaotuishu "1" produce the summary
                    // "出勤20 迟到2 早退1".
                    tv_perfcontent_item.setText("出勤"+chuqin+" 迟到"+chidao+" 早退"+zaotui);
                    //迟到
                    JSONArray arraychidao=jsonObject.getJSONArray("chidao");
                    // Each late entry contributes only its time. The category is set to the
                    // group's label so that each row can show it.
                    for (int i=0;i<arraychidao.length();i++){
                        PerformanceItemTiTleBean bean=new PerformanceItemTiTleBean();
                        JSONObject jsonObject2=arraychidao.getJSONObject(i);
                        String time=jsonObject2.getString("time");
                        bean.setTime(time);
                        bean.setCategory("迟到");
                        listchidao.add(bean);
                    }
                    //早退
                    JSONArray arrayzaotui=jsonObject.getJSONArray("zaotui");
                    for (int i=0;i<arrayzaotui.length();i++){
                        PerformanceItemTiTleBean bean=new PerformanceItemTiTleBean();
                        JSONObject jsonObject2=arrayzaotui.getJSONObject(i);
                        String time=jsonObject2.getString("time");
                        bean.setTime(time);
                        bean.setCategory("早退");
                        listzaotui.add(bean);
                    }
                    //旷工
                    JSONArray arraykuanggong=jsonObject.getJSONArray("kuanggong");
                    for (int i=0;i<arraykuanggong.length();i++){
                        PerformanceItemTiTleBean bean=new PerformanceItemTiTleBean();
                        JSONObject jsonObject2=arraykuanggong.getJSONObject(i);
                        String time=jsonObject2.getString("time");
                        bean.setTime(time);
                        bean.setCategory("旷工");
                        listkuanggongo.add(bean);
                    }

                    // Groups are added in a fixed order: late, then early leave, then absent. An
                    // empty JSON array still yields a titled group with no rows.
                    PerformanceItemBean itemBean = new PerformanceItemBean();
                    itemBean.setTiltes("迟到记录");
                    itemBean.setList(listchidao);
                    PerformanceItemBean itemBean1 = new PerformanceItemBean();
                    itemBean1.setTiltes("早退记录");
                    itemBean1.setList(listzaotui);
                    PerformanceItemBean itemBean2 = new PerformanceItemBean();
                    itemBean2.setTiltes("旷工记录");
                    itemBean2.setList(listkuanggongo);
                    itemBeansList.add(itemBean);
                    itemBeansList.add(itemBean1);
                    itemBeansList.add(itemBean2);
                    // Restores the scroll position saved in onPause and clears the flag, so only
                    // the first reply after a pause moves the list.
                    if (mIsPause == true) {
                        mIsPause = false;
                        lv_perf_attendance.setSelection(CURRENT_LISTVIEW_ITEM_POSITION);
                    }
                    // A new adapter is built for every reply instead of updating the old one, so
                    // the list shows exactly this reply's groups.
                    adapter = new MyPerformanceItemAdapter(itemBeansList, context);
                    lv_perf_attendance.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what==WAIQIN){
                String result = msg.obj.toString();
                onLoad();
                try {
                    itemBeansList = new ArrayList<PerformanceItemBean>();
                    JSONObject jsonObject=new JSONObject(result);
                    String chuqin=jsonObject.getString("chuqinshu");
                    String baifangshu=jsonObject.getString("baifangshu");
                    // The outside-work summary shows the attendance count and the customer-visit
                    // count, read from chuqinshu and baifangshu.
                    tv_perfcontent_item.setText("出勤"+chuqin+" 拜访客户"+baifangshu);
                    //拜访客户列表
                    jsonObject.getJSONArray("baifang");
                    List<PerformanceItemTiTleBean>listbaifang=new ArrayList<PerformanceItemTiTleBean>();
                    PerformanceItemBean itemBean = new PerformanceItemBean();
                    itemBean.setTiltes("拜访客户");
                    itemBean.setList(listbaifang);
                    itemBeansList.add(itemBean);
                    adapter = new MyPerformanceItemAdapter(itemBeansList, context);
                    lv_perf_attendance.setAdapter(adapter);
                    if (mIsPause == true) {
                        mIsPause = false;
                        lv_perf_attendance.setSelection(CURRENT_LISTVIEW_ITEM_POSITION);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what==HUOYUEDU){
                String result = msg.obj.toString();
                onLoad();
                try {
                    itemBeansList = new ArrayList<PerformanceItemBean>();
                    JSONObject jsonObject=new JSONObject(result);
                    String huoyuedu=jsonObject.getString("huoyuedu");
                    List<PerformanceItemTiTleBean>listhuoyuedu=new ArrayList<PerformanceItemTiTleBean>();
                    // Each entry in "values" becomes one row holding a module name and its count
                    // string.
                    JSONArray array=jsonObject.getJSONArray("values");
                    for (int i=0;i<array.length();i++){
                        PerformanceItemTiTleBean bean=new PerformanceItemTiTleBean();
                        JSONObject object=array.getJSONObject(i);
                        String module=object.getString("module");
                        bean.setPart(module);
                        String count=object.getString("count");
                        bean.setOperationnum(count);
                        listhuoyuedu.add(bean);
                    }
                    PerformanceItemBean itemBean = new PerformanceItemBean();
                    itemBean.setTiltes("模块");
                    // The second column label is set through setOther, alongside the module title.
                    itemBean.setOther("登录次数");
                    itemBean.setList(listhuoyuedu);
                    itemBeansList.add(itemBean);
                    adapter = new MyPerformanceItemAdapter(itemBeansList, context);
                    lv_perf_attendance.setAdapter(adapter);
                    // The login total is the sum of the per-module counts. Example: counts "3",
                    // "5" and "2" give 10. A non-numeric count throws NumberFormatException, which
                    // the JSONException catch does not cover.
                    int number=0;
                    for (int i=0;i<listhuoyuedu.size();i++){
                        number+=Integer.parseInt(listhuoyuedu.get(i).getOperationnum());
                    }
                    // The summary combines the summed logins with the server's huoyuedu string,
                    // e.g. "登陆10 活跃度" followed by that value.
                    tv_perfcontent_item.setText("登陆"+number+" 活跃度"+huoyuedu);
                    if (mIsPause == true) {
                        mIsPause = false;
                        lv_perf_attendance.setSelection(CURRENT_LISTVIEW_ITEM_POSITION);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (msg.what==ZHISHIKU){
                String result = msg.obj.toString();
                onLoad();
                try {
                    itemBeansList = new ArrayList<PerformanceItemBean>();
                    JSONObject jsonObject=new JSONObject(result);
                    String pinglun=jsonObject.getString("pinglunshu");
                    String fatieshu=jsonObject.getString("fatieshu");
                    // The knowledge-base summary shows comment and post counts taken directly from
                    // the reply, not counted from the arrays.
                    tv_perfcontent_item.setText("评论"+pinglun+" 发帖"+fatieshu);
                    //发帖列表
                    List<PerformanceItemTiTleBean>listhuofatie=new ArrayList<PerformanceItemTiTleBean>();
                    //评论
                    List<PerformanceItemTiTleBean>listhuopinglun=new ArrayList<PerformanceItemTiTleBean>();
                    // Each comment entry needs "time", "type" and "Question". The keys are
                    // case-sensitive, and one missing field aborts the whole branch.
                    JSONArray array=jsonObject.getJSONArray("pinglun");
                    for (int i=0;i<array.length();i++){
                        JSONObject object=array.getJSONObject(i);
                        PerformanceItemTiTleBean itemTiTleBean=new PerformanceItemTiTleBean();
                        itemTiTleBean.setTime(object.getString("time"));
                        itemTiTleBean.setPart(object.getString("type"));
                        itemTiTleBean.setPartcontent(object.getString("Question"));
                        listhuopinglun.add(itemTiTleBean);
                    }
                    jsonObject.getJSONArray("fatie");
                    PerformanceItemBean itemBean = new PerformanceItemBean();
                    itemBean.setTiltes("发帖记录");
                    itemBean.setList(listhuofatie);

                    PerformanceItemBean itemBean1 = new PerformanceItemBean();
                    itemBean1.setTiltes("评论记录");
                    itemBean1.setList(listhuopinglun);
                    // Adds the post group before the comment group, so posts are listed first.
                    itemBeansList.add(itemBean);
                    itemBeansList.add(itemBean1);

                    adapter = new MyPerformanceItemAdapter(itemBeansList, context);
                    lv_perf_attendance.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (msg.what==CHUANGJIANKEHU){
                String result = msg.obj.toString();
                onLoad();
                try {
                    itemBeansList = new ArrayList<PerformanceItemBean>();
                    JSONObject jsonObject=new JSONObject(result);
                    String xinkehushu=jsonObject.getString("xinkehushu");
                    // The summary is the server's new-customer count, not the length of the kehu
                    // array.
                    tv_perfcontent_item.setText("新客户"+xinkehushu);
                    //客户列表
                    List<PerformanceItemTiTleBean>listkehu=new ArrayList<PerformanceItemTiTleBean>();
                    // Each customer entry requires "Name" (capital N), "companyName" and "time".
                    // getString is case-sensitive and throws on any absent key.
                    JSONArray array=jsonObject.getJSONArray("kehu");
                    for (int i=0;i<array.length();i++){
                        PerformanceItemTiTleBean itemTiTleBean=new PerformanceItemTiTleBean();
                        JSONObject object=array.getJSONObject(i);
                        itemTiTleBean.setName(object.getString("Name"));
                        itemTiTleBean.setCompany(object.getString("companyName"));
                        itemTiTleBean.setTime(object.getString("time"));
                        // Phone is the only optional field; rows without it leave the phone number
                        // unset.
                        if (object.has("phone")){
                            itemTiTleBean.setPhonenum(object.getString("phone"));
                        }
                        listkehu.add(itemTiTleBean);
                    }

                    PerformanceItemBean itemBean = new PerformanceItemBean();
                    itemBean.setTiltes("创建记录");
                    itemBean.setList(listkehu);
                    itemBeansList.add(itemBean);
                    adapter = new MyPerformanceItemAdapter(itemBeansList, context);
                    lv_perf_attendance.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (msg.what==WEIHUKEHU){
                String result = msg.obj.toString();
                onLoad();
                try {
                    new JSONObject(result);
                    tv_perfcontent_item.setText("跟进0");
                    List<PerformanceItemTiTleBean>listgenjin=new ArrayList<PerformanceItemTiTleBean>();
                    PerformanceItemBean itemBean = new PerformanceItemBean();
                    itemBean.setTiltes("跟进记录");
                    itemBean.setList(listgenjin);
                    // Appends to the list that initDatilas created just before this request
                    // instead of allocating one. Each branch below relies on that same reset.
                    itemBeansList.add(itemBean);
                    adapter = new MyPerformanceItemAdapter(itemBeansList, context);
                    lv_perf_attendance.setAdapter(adapter);
                    if (mIsPause == true) {
                        mIsPause = false;
                        lv_perf_attendance.setSelection(CURRENT_LISTVIEW_ITEM_POSITION);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (msg.what==DIANHUA){
                String result = msg.obj.toString();
                onLoad();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String dianhuashu=jsonObject.getString("dianhuashu");
                    // The call summary shows the server's dianhuashu count as given.
                    tv_perfcontent_item.setText("电话"+dianhuashu);
                    jsonObject.getJSONArray("dianhua");
                    List<PerformanceItemTiTleBean>listcall=new ArrayList<PerformanceItemTiTleBean>();
                    PerformanceItemBean itemBean = new PerformanceItemBean();
                    itemBean.setTiltes("拨打记录");
                    itemBean.setList(listcall);
                    itemBeansList.add(itemBean);
                    adapter = new MyPerformanceItemAdapter(itemBeansList, context);
                    lv_perf_attendance.setAdapter(adapter);
                    if (mIsPause == true) {
                        mIsPause = false;
                        lv_perf_attendance.setSelection(CURRENT_LISTVIEW_ITEM_POSITION);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (msg.what==CHUANGJIANMINGBIAN){
                String result = msg.obj.toString();
                onLoad();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String xinmingpianshu=jsonObject.getString("xinmingpianshu");
                    tv_perfcontent_item.setText("新名片"+xinmingpianshu);
                    // Each business-card entry requires "name", "companyName", "phone" and "time".
                    // Unlike the customer branch, phone is mandatory here.
                    JSONArray array=jsonObject.getJSONArray("mingpian");
                    List<PerformanceItemTiTleBean> listmingpian=new ArrayList<PerformanceItemTiTleBean>();
                    for (int i=0;i<array.length();i++){
                        JSONObject object=array.getJSONObject(i);
                        PerformanceItemTiTleBean itemTiTleBean=new PerformanceItemTiTleBean();
                        itemTiTleBean.setName(object.getString("name"));
                        itemTiTleBean.setCompany(object.getString("companyName"));
                        itemTiTleBean.setPhonenum(object.getString("phone"));
                        itemTiTleBean.setTime(object.getString("time"));
                        listmingpian.add(itemTiTleBean);
                    }

                    PerformanceItemBean itemBean = new PerformanceItemBean();
                    itemBean.setTiltes("创建记录");
                    itemBean.setList(listmingpian);
                    // One group titled 创建记录 holds all parsed cards, in the order the server
                    // returned them.
                    itemBeansList.add(itemBean);

                    adapter = new MyPerformanceItemAdapter(itemBeansList, context);
                    lv_perf_attendance.setAdapter(adapter);
                    if (mIsPause == true) {
                        mIsPause = false;
                        lv_perf_attendance.setSelection(CURRENT_LISTVIEW_ITEM_POSITION);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (msg.what==RENWU){
                String result = msg.obj.toString();
                onLoad();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String complete=jsonObject.getString("complete");
                    String number=jsonObject.getString("number");
                    // Example: number "5" and complete "3" produce the summary "任务5 完成3".
                    tv_perfcontent_item.setText("任务"+number+" 完成"+complete);
                    //完成记录列表
                    List<PerformanceItemTiTleBean>listrenwu=new ArrayList<PerformanceItemTiTleBean>();
                    PerformanceItemBean itemBean = new PerformanceItemBean();
                    itemBean.setTiltes("完成记录");
                    itemBean.setList(listrenwu);
                    itemBeansList.add(itemBean);
                    adapter = new MyPerformanceItemAdapter(itemBeansList, context);
                    lv_perf_attendance.setAdapter(adapter);
                    if (mIsPause == true) {
                        mIsPause = false;
                        lv_perf_attendance.setSelection(CURRENT_LISTVIEW_ITEM_POSITION);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (msg.what==KEFUFUWU){
                String result = msg.obj.toString();
                onLoad();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String total=jsonObject.getString("total");
                    // The service summary shows the server's "total" value as the order count.
                    tv_perfcontent_item.setText("接单"+total);
                    jsonObject.getJSONArray("value");
                    List<PerformanceItemTiTleBean>listjiedan=new ArrayList<PerformanceItemTiTleBean>();
                    //接单列表
                    PerformanceItemBean itemBean = new PerformanceItemBean();
                    itemBean.setTiltes("接单记录");
                    itemBean.setList(listjiedan);
                    itemBeansList.add(itemBean);

                    adapter = new MyPerformanceItemAdapter(itemBeansList, context);
                    lv_perf_attendance.setAdapter(adapter);
                    if (mIsPause == true) {
                        mIsPause = false;
                        lv_perf_attendance.setSelection(CURRENT_LISTVIEW_ITEM_POSITION);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (msg.what==ZIDINGYI){
                String result = msg.obj.toString();
                onLoad();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    jsonObject.getJSONArray("value");
                    List<PerformanceItemTiTleBean>listzidingyi=new ArrayList<PerformanceItemTiTleBean>();
                    //业绩描述列表
                    PerformanceItemBean itemBean = new PerformanceItemBean();
                    itemBean.setTiltes("业绩描述");
                    itemBean.setList(listzidingyi);
                    // Appends one titled group to the list reset by initDatilas, so the adapter
                    // receives that single group.
                    itemBeansList.add(itemBean);

                    adapter = new MyPerformanceItemAdapter(itemBeansList, context);
                    lv_perf_attendance.setAdapter(adapter);
                    if (mIsPause == true) {
                        mIsPause = false;
                        lv_perf_attendance.setSelection(CURRENT_LISTVIEW_ITEM_POSITION);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };
    private String getAttendance() {
        Map<String, Object> reqParamMap = new HashMap<String, Object>();
        reqParamMap.put("action", "AttendanceRecord");
        reqParamMap.put("method", "getAttendance");
        reqParamMap.put("username",ICallApplication.OA_USERNAME);
        reqParamMap.put("key", ICallApplication.OA_KEY);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId",ICallApplication.oaloginID);
        map.put("yearMonth", "2016-07");
        reqParamMap.put("param",new JSONObject(map));
        JSONObject jsonObject = new JSONObject(reqParamMap);
        String str= jsonObject.toString();
        return str;
    }

    /**
     * Resets itemBeansList and sends one request chosen by positionid. An id outside 0 to 11 sends
     * nothing, so a pull-refresh stays spinning, since only handler branches call onLoad.
     */
    public void initDatilas() {
        itemBeansList = new ArrayList<PerformanceItemBean>();
        switch (positionid) {
            // Positions 0 to 7 build their body with getmy and the action myPerformance plus a
            // method name. Positions 8 and up use getAttendances, which fixes that action itself.
            case 0:
                String action1="myPerformance";
                String method1="getAttendance";
                // 出勤情况数据
             HttpRequestUtil.OAGetMethod(getmy(action1,method1), QIANDAO, handler);
             break;
            case 1:
                String action2="myPerformance";
                String method2="getLegwork";
                // 外勤情况数据
                HttpRequestUtil.OAGetMethod(getmy(action2,method2),WAIQIN,handler);
            break; case 2:
                // 活跃度情况情况数据
              String action3="myPerformance";
                String method3="getHuoyue";
                HttpRequestUtil.OAGetMethod(getmy(action3,method3),HUOYUEDU,handler);
            break; case 3:
                String action4="myPerformance";
                String method4="getKnow";
                // 知识库情况数据
                HttpRequestUtil.OAGetMethod(getmy(action4,method4),ZHISHIKU,handler);
            break; case 4:
                String action5="myPerformance";
                String method5="getNewCus";
                // 创建客户情况数据
                HttpRequestUtil.OAGetMethod(getmy(action5,method5),CHUANGJIANKEHU,handler);
            break; case 5:
                String action6="myPerformance";
                String method6="getNewContact";
                // 维护客户情况数据
                HttpRequestUtil.OAGetMethod(getmy(action6,method6),WEIHUKEHU,handler);
            break; case 6:
                String action7="myPerformance";
                String method7="getCall";
                // 电话情况数据
                HttpRequestUtil.OAGetMethod(getmy(action7,method7),DIANHUA,handler);
            break; case 7:
                String action8="myPerformance";
                String method8="getNewContact";
                // 创建名片数据
                HttpRequestUtil.OAGetMethod(getmy(action8,method8),CHUANGJIANMINGBIAN,handler);
            break; case 8:
                String method9="getProject";
                // 任务数据数据
                HttpRequestUtil.OAGetMethod(getAttendances(method9),RENWU,handler);
            break; case 9:
                String method10="getPhaseLog";
                // 客服服务数据
                HttpRequestUtil.OAGetMethod(getAttendances(method10),KEFUFUWU,handler);
            // Positions 10 and 11 send the same request and share the ZIDINGYI parsing branch.
            break; case 10: case 11:
                String method11="getAchievement";
                // 自定义业绩数据
                HttpRequestUtil.OAGetMethod(getAttendances(method11),ZIDINGYI,handler);
            break;
            default:
                break;
        }
    }
    /**
     * Builds the request body with action fixed to myPerformance, the given method, and the stored
     * OA username and key. It nests a param object holding userId and yearMonth, which is the time
     * field, and returns it as JSON text. The maps are HashMaps, so key order in the output is
     * unspecified.
     */
    private String getAttendances(String method) {
        Map<String, Object> reqParamMap = new HashMap<String, Object>();
        reqParamMap.put("action", "myPerformance");
        reqParamMap.put("method",method);
        reqParamMap.put("username",ICallApplication.OA_USERNAME);
        reqParamMap.put("key", ICallApplication.OA_KEY);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId",ICallApplication.oaloginID);
        map.put("yearMonth",time);
        reqParamMap.put("param",new JSONObject(map));
        JSONObject jsonObject = new JSONObject(reqParamMap);
        String str= jsonObject.toString();
        return str;
    }

    /**
     * Produces the same envelope as getAttendances but takes the action from the caller. Example:
     * ("myPerformance", "getCall") gives an object with action, method "getCall", username, key
     * and param {userId, yearMonth}.
     */
    private String  getmy(String action,String method) {
        Map<String, Object> reqParamMap = new HashMap<String, Object>();
        reqParamMap.put("action", action);
        reqParamMap.put("method", method);
        reqParamMap.put("username",ICallApplication.OA_USERNAME);
        reqParamMap.put("key", ICallApplication.OA_KEY);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId",ICallApplication.oaloginID);
        map.put("yearMonth",time);
        reqParamMap.put("param",new JSONObject(map));
        JSONObject jsonObject = new JSONObject(reqParamMap);
        String str= jsonObject.toString();
        return str;
    }
    @Override
    public void onClick(View view) {
        // Only the back image registers this listener, so any click routed here closes the screen.
        finish();
    }

    // 刷新
    @Override
    public void onRefresh() {
        // Re-sends the current statistic's request. The reply's onLoad call ends the pull
        // animation, and the new adapter replaces the list.
        initDatilas();

    }

    // 加载更多
    @Override
    public void onLoadMore() {

    }

    // 刷新加载完成后调用
    private void onLoad() {
        // Called at the start of every handler branch. It stops both the load-more and refresh
        // indicators, so neither is left running once a reply arrives.
        lv_perf_attendance.stopLoadMore();
        lv_perf_attendance.stopRefresh();

    }
}
