/*
 * Shows a list of StringValue entries in a dialog and reports the tapped entry to the caller's
 * Handler. onCreate inflates the layout, sets an adapter over the supplied list and installs an
 * item listener. Tapping an item dismisses the dialog and posts a Message whose what is the
 * entry's id and whose obj is the object given at construction. Tapping the outer container also
 * dismisses it, but posts nothing. The list is stored as given, and the adapter reads it again on
 * every getCount and getView call.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * 通用选择列表
 *
 */
public class SelectShowDialog extends Dialog implements View.OnClickListener {

    private static int style = R.style.dialog_activity;
    private Context context;
    private Handler mHandler;
    /**
     * 显示条目信息
     **/
    private List<StringValue> mList = new ArrayList<StringValue>();
    private Object mMsgObj;

    /**
     * Without mMsgObj, messages posted on selection carry a null obj.
     */
    public SelectShowDialog(Context context, Handler mHandler, List<StringValue> list) {
        super(context, style);
        this.mList = list;
        this.context = context;
        this.mHandler = mHandler;
    }

    public SelectShowDialog(Context context, Handler mHandler, List<StringValue> list, Object mMsgObj) {
        super(context, style);
        this.mList = list;
        this.context = context;
        this.mHandler = mHandler;
        this.mMsgObj = mMsgObj;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_show);

        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        lv_item = (ListView) findViewById(R.id.lv_item);

        ll_main.setOnClickListener(this);

        // The adapter and the click listener read the same mList, so a position reported by the
        // ListView indexes the tapped entry directly.
        myAdapter = new MyAdapter(context, mList);
        lv_item.setAdapter(myAdapter);

        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                Message msg = new Message();
                // The entry's id, narrowed to int, becomes what; for example, an entry with id 3
                // lets the handler switch on 3. dismiss runs before the message is queued, so the
                // handler never sees this dialog as the active choice.
                msg.what = (int) mList.get(position).getId();
                msg.obj = mMsgObj;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void dismiss() {
        // Every close path in this dialog, item click or container tap, goes through this
        // override.
        if (this != null)
            super.dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view == ll_main)
            dismiss();
    }

    /**
     * Assigned in onCreate, and null until the dialog is first created.
     */
    private LinearLayout ll_main;

    // 条目展示
    private ListView lv_item;

    private MyAdapter myAdapter;

    class MyAdapter extends BaseAdapter {
        private List<StringValue> list = null;

        private Context context;

        class ViewHolder_Child_Item {
            TextView tv_text;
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
            // Uses the row position as the id, so the id argument of onItemClick equals position.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder_Child_Item holder; // 子类item

            // Inflates a row only when the ListView has no recycled view to offer. Recycled rows
            // keep their ViewHolder in the tag, so findViewById runs once per row view.
            if (view == null) {

                view = LayoutInflater.from(context).inflate(R.layout.item_select_show, null);

                holder = new ViewHolder_Child_Item();

                holder.tv_text = (TextView) view.findViewById(R.id.tv_text);

                view.setTag(holder);
            } else {
                holder = (ViewHolder_Child_Item) view.getTag();
            }


            StringValue info = list.get(position);

            // Shows only the entry's value; the id is used just on selection.
            holder.tv_text.setText(info.getValue());

            return view;
        }
    }
}
