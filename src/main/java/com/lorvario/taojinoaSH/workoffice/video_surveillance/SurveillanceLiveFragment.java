/*
 * Shows the live list: three sample VideoMonitoringBean entries are shown through
 * DirectBroadcastingBaseAdapter inside a root view that is built once and reused on later
 * onCreateView calls. Tapping a row opens SurveillanceDetailsActivity. The back button finishes
 * the host, which is cast to SurveillanceMainActivity. btn_alive opens a SelectOperateDialog of
 * camera entries, and any reply to mhandler starts MeLiveActvity. img_fourgreen starts
 * SurveillanceClass with the action "Live".
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.view.dialog.SelectOperateDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.DirectBroadcastingBaseAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.bean.VideoMonitoringBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播fragment
 */
public class SurveillanceLiveFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private LinearLayout ll_back;
    private TextView title_name;
    private ListView lv_live_list;
    private Context context;
    private Button btn_alive;
    /**
     * This list is filled once, because modelData runs only inside the rootView == null branch;
     * otherwise each new view creation would add three more rows.
     */
    private List<VideoMonitoringBean> videosList = new ArrayList<VideoMonitoringBean>();
    private DirectBroadcastingBaseAdapter mAdapter;
    private ArrayList<StringValue> dialogList;
    private ImageView img_fourgreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation, sample data and view setup happen only on the first call; later calls return
        // the cached rootView together with its existing adapter and list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_surveillance_live, null);
            // Later code casts this context to SurveillanceMainActivity, so the fragment must be
            // hosted by that activity or the cast throws ClassCastException.
            context = getActivity();
            modelData();// 模拟数据
            initViews(rootView);
        }
        // 因为共用一个Fragment视图，所以当前这个视图已被加载到某Activity中，必须从父容器中删除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view that still has a parent cannot be added to a new container; Android throws
        // IllegalStateException for that, hence the detach.
        if (parent != null) {
            parent.removeView(rootView);
        }

        // The listener is set again on every call and replaces the previous one; every row opens
        // the same detail screen whatever its position.
        lv_live_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent((SurveillanceMainActivity) context, SurveillanceDetailsActivity.class);
                startActivity(intent);
            }
        });
        return rootView;
    }

    private void modelData() {

        VideoMonitoringBean mv1 = new VideoMonitoringBean();
        mv1.setTitle("办公本部1区");
        mv1.setUsername("what a price");
        mv1.setImages(R.drawable.phote1_equriement);

        VideoMonitoringBean mv2 = new VideoMonitoringBean();
        mv2.setTitle("一品周刊晨会");
        mv2.setUsername("神奇小子");
        mv2.setImages(R.drawable.phote2_equriement);

        VideoMonitoringBean mv3 = new VideoMonitoringBean();
        mv3.setTitle("这次是KTV了");
        mv3.setUsername("肥波和鲜花");
        mv3.setImages(R.drawable.phote1_equriement);

        videosList.add(mv1);
        videosList.add(mv2);
        videosList.add(mv3);

        // On the first pass mAdapter is still null, because modelData runs before initViews; the
        // adapter is then built from the already filled list.
        if (mAdapter != null) {
            mAdapter.setList(videosList);
        }
    }

    private void initViews(View view) {
        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        title_name = (TextView) view.findViewById(R.id.title_name);
        title_name.setText("直播");
        lv_live_list = (ListView) view.findViewById(R.id.lv_live_list);
        btn_alive = (Button) view.findViewById(R.id.btn_alive);
        btn_alive.setVisibility(View.VISIBLE);
        btn_alive.setOnClickListener(this);

        // The guard stops a second adapter from being created and set on the list.
        if (mAdapter == null) {
            mAdapter = new DirectBroadcastingBaseAdapter(context, videosList);
            lv_live_list.setAdapter(mAdapter);
        }
        img_fourgreen = (ImageView) view.findViewById(R.id.img_fourgreen);
        img_fourgreen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ((SurveillanceMainActivity)context).finish();
                break;
            case R.id.btn_alive:
                // The list is rebuilt on each click. Entries are keyed by OA_DLG_DELETE_MSG, then
                // OA_DLG_VIDEO_MODEL, OA_DLG_VIDEO_MODEL + 1 and OA_DLG_VIDEO_MODEL + 2.
                dialogList = new ArrayList<StringValue>();
                dialogList.add(new StringValue(Constants.OA_DLG_DELETE_MSG, "摄像机选择"));
                dialogList.add(new StringValue(Constants.OA_DLG_VIDEO_MODEL, "C3C(580188147)"));
                dialogList.add(new StringValue(Constants.OA_DLG_VIDEO_MODEL + 1, "C2(497516566)"));
                dialogList.add(new StringValue(Constants.OA_DLG_VIDEO_MODEL + 2, "C2(497556136)"));
                SelectOperateDialog selectOperateDialog = new SelectOperateDialog(context, mhandler, dialogList);
                selectOperateDialog.show();
                break;
            case R.id.img_fourgreen:
                Intent intent=new Intent((SurveillanceMainActivity)context,SurveillanceClass.class);
                // The string "Live" travels as the intent's action to SurveillanceClass.
                intent.setAction("Live");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * handleMessage does not read msg.what, so the codes attached to the dialog entries do not
     * change the screen that opens.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 选择列表中的任一项都进入直播页面
            startActivity(new Intent(context, MeLiveActvity.class));
        }

        ;
    };
}
