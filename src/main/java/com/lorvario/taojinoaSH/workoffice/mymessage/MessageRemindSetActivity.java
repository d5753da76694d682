/*
 * Shows one master switch and ten per-category reminder switches, and keeps them in step with a
 * remote setting for the logged-in user. On creation it looks up the views, then posts a fetch
 * request. The reply reaches mHandler, which stores the ten values in string fields and paints
 * each icon from them. Each tap flips the icon and its field first, then posts all ten fields at
 * once. mHandler tells the two replies apart by msg.what. A rejected change triggers a new fetch,
 * so the fields, icons and hasZero always come back to the server's values. The field strings are
 * shared by onClick, SwitchPush and the handler, and all of them run on the thread that created
 * mHandler.
 */
package com.lorvario.taojinoaSH.workoffice.mymessage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the per-category message reminder switches. The values are fetched on creation and
 * again after a rejected change, and sent back on every tap. A value of "0" means the category is
 * on (icon_set_turnon); any other value, including "" for a missing field, is shown as off.
 */
public class MessageRemindSetActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView title_name;
    /**
     * iv_messagereceive is the master switch and drives all ten categories. Each other icon is
     * tied to one field: system to xtType, notice to ggType, knowledge to zskType, qiandao to
     * wqType, kaoqing to kqType, report to gzType, agenda to rcType, apply to sqType, customer to
     * khType and admin to xzType.
     */
    private ImageView iv_messagereceive, iv_system_messagereceive, iv_notice_messagereceive, iv_knowledge_messagereceive,
            iv_qiandao_messagereceive, iv_kaoqing_messagereceive, iv_report_messagereceive, iv_agenda_messagereceive,
            iv_apply_messagereceive, iv_customer_messagereceive, iv_admin_messagereceive;

    /**
     * Each field holds "0" or another value, usually "1". Until the fetch reply arrives, every
     * field is "". A tap in that window sets that one category to "0", and SwitchPush sends the
     * other nine as "".
     */
    private String ggType = "", gzType = "", khType = "", kqType = "", rcType = "", sqType = "", wqType = "", xtType = "",
            xzType = "", zskType = "";
    private int onff_status = 0;

    /**
     * True when at least one category was "0" at the last fetch or master tap. It decides the
     * master icon and which way a master tap goes. Only the fetch reply and the master switch
     * change it; single-category taps leave it as it was.
     */
    private boolean hasZero = false;
    /**
     * Filled only from the fetch reply, in the order ggType through zskType; it is cleared and
     * refilled on each reply.
     */
    List<String> statusList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findview, because findViewById searches this content view
        // and would find nothing before it.
        setContentView(R.layout.activity_messageremind_set);
        findview();
        // findview runs first because the fetch reply paints icons through the fields it fills. If
        // the order were reversed, those fields could still be null when the reply arrives.
        getSwitchInfo();
    }

    /**
     * Binds the back row and the eleven switch icons, sets the title text, and registers this
     * activity as the click listener for all twelve views. onClick then sorts the taps by view id.
     */
    private void findview() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("消息提醒设置");

        iv_messagereceive = (ImageView) findViewById(R.id.iv_messagereceive);// 接收消息
        iv_system_messagereceive =
                (ImageView) findViewById(R.id.iv_system_messagereceive);// 系统消息
        iv_notice_messagereceive =
                (ImageView) findViewById(R.id.iv_notice_messagereceive);// 公告
        iv_knowledge_messagereceive =
                (ImageView) findViewById(R.id.iv_knowledge_messagereceive);// 知识库
        iv_qiandao_messagereceive =
                (ImageView) findViewById(R.id.iv_qiandao_messagereceive);// 签到
        iv_kaoqing_messagereceive =
                (ImageView) findViewById(R.id.iv_kaoqing_messagereceive);// 考勤
        iv_report_messagereceive =
                (ImageView) findViewById(R.id.iv_report_messagereceive);// 工作汇报
        iv_agenda_messagereceive =
                (ImageView) findViewById(R.id.iv_agenda_messagereceive);// 日程
        iv_apply_messagereceive =
                (ImageView) findViewById(R.id.iv_apply_messagereceive);// 申请
        iv_customer_messagereceive =
                (ImageView) findViewById(R.id.iv_customer_messagereceive);// 客户
        iv_admin_messagereceive =
                (ImageView) findViewById(R.id.iv_admin_messagereceive);// 行政

        // 设置点击事件
        iv_messagereceive.setOnClickListener(this);

        iv_system_messagereceive.setOnClickListener(this);
        iv_notice_messagereceive.setOnClickListener(this);
        iv_knowledge_messagereceive.setOnClickListener(this);
        iv_qiandao_messagereceive.setOnClickListener(this);
        iv_kaoqing_messagereceive.setOnClickListener(this);
        iv_report_messagereceive.setOnClickListener(this);
        iv_agenda_messagereceive.setOnClickListener(this);
        iv_apply_messagereceive.setOnClickListener(this);
        iv_customer_messagereceive.setOnClickListener(this);
        iv_admin_messagereceive.setOnClickListener(this);
    }

    // 查询开关状态
    private void getSwitchInfo() {
        Map<String, Object> todaySignMap = new HashMap();
        todaySignMap.put("action", "messageSet");
        todaySignMap.put("method", "getMessSet");
        todaySignMap.put("username", ICallApplication.OA_USERNAME);
        todaySignMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, Object> paramMap = new HashMap();
        paramMap.put("userId", Long.valueOf(ICallApplication.oaloginID));
        // param is nested as a JSON object, not as a string, so the request body holds
        // {"param":{"userId":...}} as real JSON.
        todaySignMap.put("param", new JSONObject(paramMap));
        JSONObject signJson = new JSONObject(todaySignMap);
        HttpRequestUtil.OAPostMethod(
                signJson.toString(), Constants.getSwitchInfo, mHandler);
    }

    // 修改开关状态
    private void SwitchPush() {
        Map<String, Object> todaySignMap = new HashMap();
        todaySignMap.put("action", "messageSet");
        todaySignMap.put("method", "messSet");
        todaySignMap.put("username", ICallApplication.OA_USERNAME);
        todaySignMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, Object> paramMap = new HashMap();
        // userId is converted to a Long, so it is written as a JSON number rather than a quoted
        // string.
        paramMap.put("userId", Long.valueOf(ICallApplication.oaloginID));
        paramMap.put("ggType", ggType);
        paramMap.put("gzType", gzType);
        paramMap.put("khType", khType);
        paramMap.put("kqType", kqType);
        paramMap.put("rcType", rcType);
        paramMap.put("sqType", sqType);
        paramMap.put("wqType", wqType);
        paramMap.put("xtType", xtType);
        paramMap.put("xzType", xzType);
        paramMap.put("zsType", zskType);
        todaySignMap.put("param", new JSONObject(paramMap));
        JSONObject signJson = new JSONObject(todaySignMap);
        HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.SwitchPush, mHandler);
    }

    /**
     * Every switch case updates its icon and field before sending. The sent values are whatever
     * the fields hold after the change, so taps made quickly one after another each send a
     * snapshot that includes the earlier changes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_messagereceive:
                // If any category is on, the master tap turns everything off. Otherwise it turns
                // everything on. For example, if the fetch gave gzType "0" and every other field
                // "1", hasZero is true, so the tap sets all ten to "1", paints eleven icons off
                // and clears hasZero.
                if (hasZero) {
                    iv_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    iv_system_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    iv_notice_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    iv_knowledge_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    iv_qiandao_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    iv_kaoqing_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    iv_report_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    iv_agenda_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    iv_apply_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    iv_customer_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    iv_admin_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    ggType = "1";
                    gzType = "1";
                    khType = "1";
                    kqType = "1";
                    rcType = "1";
                    sqType = "1";
                    wqType = "1";
                    xtType = "1";
                    xzType = "1";
                    zskType = "1";
                    hasZero = false;
                } else {
                    iv_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    iv_system_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    iv_notice_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    iv_knowledge_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    iv_qiandao_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    iv_kaoqing_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    iv_report_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    iv_agenda_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    iv_apply_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    iv_customer_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    iv_admin_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    ggType = "0";
                    gzType = "0";
                    khType = "0";
                    kqType = "0";
                    rcType = "0";
                    sqType = "0";
                    wqType = "0";
                    xtType = "0";
                    xzType = "0";
                    zskType = "0";
                    hasZero = true;
                }
                // Icons and fields are updated before the request is sent. A rejected reply
                // fetches the settings again, which resets them to the server's values.
                SwitchPush();
                break;
            // The ten single-category cases share one rule: "0" becomes "1" and the icon turns
            // off; any other value, including "", becomes "0" and the icon turns on. The master
            // icon and hasZero are not recomputed here; that happens only at the next fetch.
            case R.id.iv_system_messagereceive:
                // equals is called on the field, which is safe because every field starts as ""
                // and optString gives "" rather than null for a missing key.
                if (xtType.equals("0")) {
                    iv_system_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    xtType = "1";
                } else {
                    iv_system_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    xtType = "0";
                }
                SwitchPush();
                break;
            case R.id.iv_notice_messagereceive:
                if (ggType.equals("0")) {
                    iv_notice_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    ggType = "1";
                } else {
                    iv_notice_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    ggType = "0";
                }
                SwitchPush();
                break;
            case R.id.iv_knowledge_messagereceive:
                if (zskType.equals("0")) {
                    iv_knowledge_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    zskType = "1";
                } else {
                    iv_knowledge_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    zskType = "0";
                }
                SwitchPush();
                break;
            case R.id.iv_qiandao_messagereceive:
                if (wqType.equals("0")) {
                    iv_qiandao_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    wqType = "1";
                } else {
                    iv_qiandao_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    wqType = "0";
                }
                SwitchPush();
                break;
            case R.id.iv_kaoqing_messagereceive:
                if (kqType.equals("0")) {
                    iv_kaoqing_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    kqType = "1";
                } else {
                    iv_kaoqing_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    kqType = "0";
                }
                SwitchPush();
                break;
            case R.id.iv_report_messagereceive:
                if (gzType.equals("0")) {
                    iv_report_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    gzType = "1";
                } else {
                    iv_report_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    gzType = "0";
                }
                SwitchPush();
                break;
            case R.id.iv_agenda_messagereceive:
                if (rcType.equals("0")) {
                    iv_agenda_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    rcType = "1";
                } else {
                    iv_agenda_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    rcType = "0";
                }
                SwitchPush();
                break;
            case R.id.iv_apply_messagereceive:
                if (sqType.equals("0")) {
                    iv_apply_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    sqType = "1";
                } else {
                    iv_apply_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    sqType = "0";
                }
                SwitchPush();
                break;
            case R.id.iv_customer_messagereceive:
                if (khType.equals("0")) {
                    iv_customer_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    khType = "1";
                } else {
                    iv_customer_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    khType = "0";
                }
                SwitchPush();
                break;
            case R.id.iv_admin_messagereceive:
                if (xzType.equals("0")) {
                    iv_admin_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                    xzType = "1";
                } else {
                    iv_admin_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                    xzType = "0";
                }
                SwitchPush();
                break;
        }
    }

    /**
     * The Handler is built without a Looper argument, so it binds to the thread that constructs
     * the activity, which is the main thread. That lets handleMessage change the icons and show
     * Toasts directly. msg.obj is expected to hold the reply body as a String.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Fetch reply: on errcode "0" the ten fields are replaced, hasZero is recomputed and
            // all eleven icons are repainted. Any other errcode leaves the fields and icons as
            // they are.
            if (msg.what == Constants.getSwitchInfo) {
                String result = (String) msg.obj;
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    // getString throws a JSONException when errcode or errmsg is missing. The
                    // exception jumps to the catch below, so nothing is updated.
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if ("0".equals(errcode)) {
                        // Only the first element of the value array is read; any further elements
                        // are ignored.
                        JSONObject jso = jsonObject
                                .optJSONArray("value").getJSONObject(0);
                        ggType = jso.optString("ggType");
                        gzType = jso.optString("gzType");
                        khType = jso.optString("khType");
                        kqType = jso.optString("kqType");
                        rcType = jso.optString("rcType");
                        sqType = jso.optString("sqType");
                        wqType = jso.optString("wqType");
                        xtType = jso.optString("xtType");
                        xzType = jso.optString("xzType");
                        zskType = jso.optString("zskType");

                        statusList.clear();
                        statusList.add(ggType);
                        statusList.add(gzType);
                        statusList.add(khType);
                        statusList.add(kqType);
                        statusList.add(rcType);
                        statusList.add(sqType);
                        statusList.add(wqType);
                        statusList.add(xtType);
                        statusList.add(xzType);
                        statusList.add(zskType);

                        // hasZero is cleared here and set again if any fetched value is "0".
                        hasZero = false;
                        // The loop stops at the first "0" it finds. For example, with fields
                        // [1,1,1,0,1,1,1,1,1,1], it stops at index 3 (kqType), and hasZero becomes
                        // true.
                        for (int i = 0; i < statusList.size(); i++) {
                            if (statusList.get(i).equals("0")) {
                                hasZero = true;
                                break;
                            }
                        }
                        // The master icon shows on when at least one category is on, and off only
                        // when every field is something other than "0". Each category icon is then
                        // painted from its own field, in the same order the fields were read.
                        if (hasZero) {
                            iv_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                        } else {
                            iv_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                        }
                        if (ggType.equals("0")) {
                            iv_notice_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                        } else {
                            iv_notice_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                        }
                        if (gzType.equals("0")) {
                            iv_report_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                        } else {
                            iv_report_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                        }
                        if (khType.equals("0")) {
                            iv_customer_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                        } else {
                            iv_customer_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                        }
                        if (kqType.equals("0")) {
                            iv_kaoqing_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                        } else {
                            iv_kaoqing_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                        }
                        if (rcType.equals("0")) {
                            iv_agenda_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                        } else {
                            iv_agenda_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                        }
                        if (sqType.equals("0")) {
                            iv_apply_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                        } else {
                            iv_apply_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                        }
                        if (wqType.equals("0")) {
                            iv_qiandao_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                        } else {
                            iv_qiandao_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                        }
                        if (xtType.equals("0")) {
                            iv_system_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                        } else {
                            iv_system_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                        }
                        if (xzType.equals("0")) {
                            iv_admin_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                        } else {
                            iv_admin_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                        }
                        if (zskType.equals("0")) {
                            iv_knowledge_messagereceive.setBackgroundResource(R.drawable.icon_set_turnon);
                        } else {
                            iv_knowledge_messagereceive.setBackgroundResource(R.drawable.icon_set_turnoff);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Constants.SwitchPush) {
                String result = (String) msg.obj;
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    // Both outcomes show the server's errmsg. On failure the settings are fetched
                    // again so the icons and fields match the server.
                    if ("0".equals(errcode)) {
                        Toast.makeText(MessageRemindSetActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MessageRemindSetActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                        // The refetch posts a new request. Its reply later goes through the first
                        // branch, which overwrites the fields and repaints every icon, including
                        // any taps made while the request was running.
                        getSwitchInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
