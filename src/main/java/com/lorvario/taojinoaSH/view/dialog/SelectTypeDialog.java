/*
 * Shows a list of StringValue entries, with an optional title, and hands the tapped entry back to
 * the caller's Handler. The caller picks the message what at construction. onCreate builds the
 * views, caps the container height for long lists, shows or hides the title, and installs an
 * adapter and an item listener over the supplied list. Selecting an item dismisses the dialog and
 * posts a Message that carries that entry as obj. One handler can therefore tell several of these
 * dialogs apart by what.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 通用选择列表
 *
 */
public class SelectTypeDialog extends Dialog {

    private static int style = R.style.dialog_activity;
    private Context context;
    private Handler mHandler;
    /**
     * handler通信的what标识
     **/
    private int mMsgWhat;

    private Object mMsgObj;

    /**
     * 显示条目信息
     **/
    private List<StringValue> mList = new ArrayList<StringValue>();
    /**
     * 标题信息
     **/
    private String mTitle;

    /**
     * msg_what_tag is stored as mMsgWhat and becomes the what of every message this dialog posts.
     */
    public SelectTypeDialog(Context context, Handler mHandler, int msg_what_tag, String mTitle, List<StringValue> list) {
        super(context, style);
        this.mList = list;
        this.context = context;
        this.mHandler = mHandler;
        this.mMsgWhat = msg_what_tag;
        this.mTitle = mTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_type);

        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_item = (ListView) findViewById(R.id.lv_item);


        if (mList.size() > 6) {
            // More than six entries fix the container at two thirds of the screen height, so the
            // list scrolls inside it; a 1920 pixel tall display gives 1920 * 2 / 3 = 1280. Reading
            // the display through getWindowManager requires the context to be an Activity, or the
            // cast fails. Six or fewer entries keep the layout's own height.
            DisplayMetrics metric = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
            int height = metric.heightPixels;

            // The cast holds only while ll_main sits in a LinearLayout parent, since layout params
            // take the parent's type.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_main.getLayoutParams();
            linearParams.height = height * 2 / 3;// 高度设置为屏幕的2/3
            ll_main.setLayoutParams(linearParams);
        }

        // StringUtils.isEmpty treats null and "" alike, so either one hides the title view
        // entirely.
        if (StringUtils.isEmpty(mTitle)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(mTitle);
        }

        myAdapter = new MyAdapter(context, mList);
        lv_item.setAdapter(myAdapter);

        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                Message msg = new Message();
                // The receiver gets the whole selected StringValue in obj, together with the fixed
                // what chosen by the caller.
                msg.what = mMsgWhat;
                msg.obj = mList.get(position); // 传递数据
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void dismiss() {
        if (this != null)
            super.dismiss();
    }

    /**
     * 父容器
     **/
    private LinearLayout ll_main;

    /**
     * 标题
     **/
    private TextView tv_title;

    /**
     * 显示条目
     **/
    private ListView lv_item;

    private MyAdapter myAdapter;

    class MyAdapter extends BaseAdapter {
        private List<StringValue> list = null;

        private Context context;

        class ViewHolder_Child_Item {
            TextView tv_item_text;
        }


        public MyAdapter(Context context, List<StringValue> list) {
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
            // Row ids are positions; selection reads mList by position, not by this id.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            ViewHolder_Child_Item holder; // 子类item

            // Inflates once per new row and caches the TextView in a ViewHolder tag, so recycled
            // rows skip findViewById.
            if (view == null) {

                view = LayoutInflater.from(context).inflate(R.layout.item_text_person, null);

                holder = new ViewHolder_Child_Item();

                holder.tv_item_text = (TextView) view.findViewById(R.id.tv_item_text);

                view.setTag(holder);
            } else {
                holder = (ViewHolder_Child_Item) view.getTag();
            }


            StringValue info = list.get(position);

            holder.tv_item_text.setText(info.getValue());

            return view;
        }
    }
}
