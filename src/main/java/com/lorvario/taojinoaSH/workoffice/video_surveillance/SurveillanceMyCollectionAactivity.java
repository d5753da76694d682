/*
 * Shows the collection screen: a list of six sample VideoMonitoringBean entries. A tap opens
 * SurveillanceDetailsActivity, and a long press offers removing that entry or all entries through
 * SelectOperateDialog. mHandler receives the choice. DELETE_MSG removes the row whose index is in
 * msg.obj. DELETE_ALL_MSG first asks for confirmation with OKCancelDialog, and that dialog's
 * OK_MSG, sent back to the same handler, clears the list.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectOperateDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.SurveillanceMyHistoryAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.bean.VideoMonitoringBean;

import java.util.ArrayList;
import java.util.List;

public class SurveillanceMyCollectionAactivity extends BaseActivity implements View.OnClickListener {
    private ListView lv;
    private ImageView iv_back;
    private TextView tv;
    /**
     * The adapter receives this exact list, so the removals and the clear in mHandler show up
     * after notifyDataSetChanged.
     */
    private List<VideoMonitoringBean> videosList=new ArrayList<VideoMonitoringBean>();
    private SurveillanceMyHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surveillance_mine_colection);
        initView();
    }

    public void initView() {
        lv = (ListView) findViewById(R.id.lv_collection_list);
        iv_back = (ImageView) findViewById(R.id.img_back);
        tv = (TextView) findViewById(R.id.title_name);
        iv_back.setOnClickListener(this);
        tv.setText("我的收藏");
        // The data is loaded before the adapter exists, so the setList call inside initDiatalis is
        // skipped and the adapter starts with all six entries.
        initDiatalis();
        if(adapter==null){
            adapter = new SurveillanceMyHistoryAdapter(context,videosList);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    startActivity(new Intent(context,SurveillanceDetailsActivity.class));
                }
            });

            /*-------------- 长按事件 --------------*/
            lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                    List<StringValue> list = new ArrayList<StringValue>();
                    list.add(new StringValue(Constants.OA_DLG_DELETE_MSG, "取消该收藏"));
                    list.add(new StringValue(Constants.OA_DLG_DELETE_ALL_MSG, "取消全部收藏"));
                    // The row position goes to the dialog; the DELETE branch in mHandler reads the
                    // index back from msg.obj.
                    SelectOperateDialog dialog = new SelectOperateDialog(context, mHandler, list, position);
                    dialog.show();
                    // Returning true consumes the long press, so the normal item click does not
                    // also start the detail screen.
                    return true;
                }
            });
        }
    }

    public void initDiatalis(){

        VideoMonitoringBean vm1=new VideoMonitoringBean();
        vm1.setTitle("办公本部1区");
        vm1.setUsername("what a price");
        vm1.setComapny("无锡天坛洛信息科技游侠公司");
        vm1.setImages(R.drawable.photo5_03);

        VideoMonitoringBean vm2=new VideoMonitoringBean();
        vm2.setTitle("一品周刊晨会");
        vm2.setUsername("神奇小子");
        vm2.setComapny("一品周刊");
        vm2.setImages(R.drawable.photo5_06);

        VideoMonitoringBean vm3=new VideoMonitoringBean();
        vm3.setTitle("这次是KTV了");
        vm3.setUsername("肥波和鲜花");
        vm3.setComapny("上海欢腾实业有限公司");
        vm3.setImages(R.drawable.photo5_08);

        VideoMonitoringBean vm4=new VideoMonitoringBean();
        vm4.setTitle("办公本部1区");
        vm4.setUsername("what a price");
        vm4.setComapny("无锡天坛洛信息科技游侠公司");
        vm4.setImages(R.drawable.photo5_12);

        VideoMonitoringBean vm5=new VideoMonitoringBean();
        vm5.setTitle("一品周刊晨会");
        vm5.setUsername("神奇小子");
        vm5.setComapny("一品周刊");
        vm5.setImages(R.drawable.photo5_2_03);

        VideoMonitoringBean vm6=new VideoMonitoringBean();
        vm6.setTitle("这次是KTV了");
        vm6.setUsername("肥波和鲜花");
        vm6.setComapny("上海欢腾实业有限公司");
        vm6.setImages(R.drawable.photo5_03);


        videosList.add(vm1);
        videosList.add(vm2);
        videosList.add(vm3);
        videosList.add(vm4);
        videosList.add(vm5);
        videosList.add(vm6);

        if(adapter!=null){
            adapter.setList(videosList);
        }
    }
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The confirmation dialog sends this code back to the same handler, so the list is
            // cleared only after the user confirms.
            if(msg.what == Constants.OA_DLG_OK_MSG) {
                videosList.clear();
                adapter.notifyDataSetChanged();
            }else if(msg.what == Constants.OA_DLG_DELETE_MSG) {
                // msg.obj must hold an Integer row index. For example, a long press on the third
                // row gives 2, which removes the third sample entry; an index outside the list
                // throws IndexOutOfBoundsException.
                int position = (int)msg.obj;
                videosList.remove(position);
                adapter.notifyDataSetChanged();
            }else if(msg.what == Constants.OA_DLG_DELETE_ALL_MSG){
                    // Nothing is removed at this point; clearing waits for OA_DLG_OK_MSG to come
                    // back from this dialog.
                    OKCancelDialog dlg = new OKCancelDialog(context, mHandler, Constants.OA_DLG_OK_MSG, "取消全部收藏？");
                    dlg.show();
            }
        };
    };

    @Override
    public void onClick(View v) {
        // Only iv_back registers this listener, so this simply closes the screen.
        finish();
    }
}
