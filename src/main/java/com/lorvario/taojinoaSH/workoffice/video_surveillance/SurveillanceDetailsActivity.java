/*
 * Shows one surveillance item's detail screen: a fixed title, praise and favourite toggles that
 * swap their icons, a comment list and a "more" button. The comment list holds ten empty
 * TrainCommentBean objects. The praise and favourite states live only in the isPraise and isStore
 * fields and change only on click. Every dialog opened here is given the same handler: EditDialog
 * from the "more" button, DeleteCommentDialog from each row's delete icon, and
 * EndSurveillanceDialog from the handler itself. That handler then routes their replies by
 * msg.what.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainCommentBean;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.dialog.DeleteCommentDialog;
import com.lorvario.taojinoaSH.workoffice.video_surveillance.dialog.EditDialog;
import com.lorvario.taojinoaSH.workoffice.video_surveillance.dialog.EndSurveillanceDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频监控详情页面
 */
public class SurveillanceDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ImageView iv_store, iv_praise;
    private LinearLayout ll_back, ll_favourite, ll_praise, ll_commit;
    private FrameLayout fl_video;
    private TextView title;
    private Button btn_more_call_2;
    /*-------------------- 视频播放 --------------------*/
    private ImageView ad_play;
    private TextView tv_train_type_green,tv_train_praise, tv_train_favourite,
            tv_train_comment;

    private ImageView iv_train_praise, iv_train_favourites;

	/* -------------------- 评论部分 ---------------------- */

    private ListView trainCommentListView;
    /**
     * The adapter is given this same list instance, not a copy, so rows added here appear once the
     * adapter is notified.
     */
    private List<TrainCommentBean> trainCommentList = new ArrayList<TrainCommentBean>();
    private TrainCommentAdapter adapter;
	

	/* -------------------- 标识位 ---------------------- */
    private boolean firstHasNumber = true;

    private String trainType, trainTypeName, trainTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the adapter, the dialogs and the handler, which all need an Activity context.
        context = this;
        setContentView(R.layout.activity_surveillance_details);
        initView();
    }


    private void initView() {
        title = (TextView) findViewById(R.id.title_name);
        title.setText("办公本部1区");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        btn_more_call_2 = (Button) findViewById(R.id.btn_more_call_2);
        btn_more_call_2.setBackgroundResource(R.drawable.btn_more_v);
        btn_more_call_2.setVisibility(View.VISIBLE);
        btn_more_call_2.setOnClickListener(this);
		/*------------- 评论部分 -------------*/
        trainCommentListView = (ListView) findViewById(R.id.trainCommentListView);
        // Ten beans are added with nothing set on them, and getView writes no text into the rows,
        // so each of the ten rows shows only what the item layout itself contains.
        for (int i = 0; i < 10; i++) {
            TrainCommentBean trainCommentBean = new TrainCommentBean();
            trainCommentList.add(trainCommentBean);
        }
        adapter = new TrainCommentAdapter(context, trainCommentList);
        trainCommentListView.setAdapter(adapter);

		/*-------------- 底部操作栏 --------------*/
        ll_favourite = (LinearLayout) findViewById(R.id.ll_favourite);
        ll_favourite.setOnClickListener(this);
        ll_praise = (LinearLayout) findViewById(R.id.ll_praise);
        ll_praise.setOnClickListener(this);
        ll_commit = (LinearLayout) findViewById(R.id.ll_commit);
        ll_commit.setOnClickListener(this);

        // These two icons are the ones whose backgrounds onClick swaps between the normal and the
        // highlighted drawable.
        iv_store = (ImageView) findViewById(R.id.iv_store);
        iv_praise = (ImageView) findViewById(R.id.iv_praise);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_praise:
                // This is the same as isPraise = !isPraise; starting from false, the first click
                // makes it true and shows icon_zan_h, and the second click restores icon_zan.
                isPraise = !isPraise ? true : false;
                if (isPraise) {
                    iv_praise.setBackgroundResource(R.drawable.icon_zan_h);
                } else {
                    iv_praise.setBackgroundResource(R.drawable.icon_zan);
                }
                break;
            case R.id.ll_favourite:
                // The favourite toggle works the same way: false becomes true and shows
                // icon_likes_h, and the next click shows icon_likes again.
                isStore = !isStore ? true : false;
                if (isStore) {
                    iv_store.setBackgroundResource(R.drawable.icon_likes_h);
                } else {
                    iv_store.setBackgroundResource(R.drawable.icon_likes);
                }
                break;
            case R.id.btn_more_call_2://更多操作
            {
                // The dialog reports its choice through handler, which handles DIALOG_EDIT and
                // DIALOG_DELETE.
                EditDialog dialog = new EditDialog(context, handler);
                dialog.show();
            }
            break;

        }
    }

    /**
     * 留言Adapter
     */
    private class TrainCommentAdapter extends BaseAdapter {

        /**
         * Holds the list reference it was given, so it reads whatever list the activity or setList
         * last supplied.
         */
        private List<TrainCommentBean> list = null;
        private LayoutInflater inflater;
        private Context context;

        public TrainCommentAdapter(Context context, List<TrainCommentBean> list) {
            this.list = list;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Swaps the backing list and calls notifyDataSetChanged so the ListView asks getCount and
         * getView again.
         */
        public void setList(List<TrainCommentBean> list) {
            this.list = list;
            this.notifyDataSetChanged();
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
            // The row id is simply the position, because the beans carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; the holder is stored as
            // the tag so later binds skip the findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_train_comment, null);
					/*---------- 评论人姓名 ----------*/
                holder.tv_comment_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
					/*---------- 评论时间 ----------*/
                holder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
					/*---------- 具体内容 ----------*/
                holder.tv_comment_detail = (TextView) convertView.findViewById(R.id.tv_comment_detail);
					/*---------- 头像 ----------*/
                holder.iv_comment_head = (ImageView) convertView.findViewById(R.id.iv_comment_head);
					/*---------- 删除 ----------*/
                holder.iv_comment_delete = (ImageView) convertView.findViewById(R.id.iv_comment_delete);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is set again on every bind because rows are recycled. It does not use
            // position, so a click on any row's delete icon opens the same dialog with no row
            // information attached.
            holder.iv_comment_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This is the activity's handler, so the dialog's reply is handled by the same
                    // message codes as the other dialogs.
                    DeleteCommentDialog deleteCommentDialog = new DeleteCommentDialog(context, handler);
                    deleteCommentDialog.show();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_comment_name;//名字
            TextView tv_comment_time;//时间

            TextView tv_comment_detail;//评论内容
            ImageView iv_comment_head;

            ImageView iv_comment_delete;
        }
    }


    /**
     * Both flags start false, so the first click on either button switches to its highlighted
     * icon.
     */
    private boolean isPraise = false;// 是否被点赞
    private boolean isStore = false;// 是否被收藏

    /**
     * Receives dialog results by message code. DIALOG_DELETE opens a second dialog with this same
     * handler, so that dialog's reply also comes back here. Codes not listed are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Only the codes compared below trigger anything; 1111 and 1115 are literal values
            // that just show a toast.
            if (msg.what == Constants.DIALOG_EDIT) {
                Intent intent = new Intent();
                intent.setClass(context, EditAbstractActivity.class);
                startActivity(intent);
            } else if (msg.what == Constants.DIALOG_DELETE) {
                // Passing the same handler makes this dialog's reply, for example 1111 or 1115,
                // arrive back in this method.
                EndSurveillanceDialog endSurveillanceDialog = new EndSurveillanceDialog(context, handler);
                endSurveillanceDialog.show();
            } else if (msg.what == 1111) {
                Toast.makeText(context, "确认", Toast.LENGTH_SHORT).show();

            } else if (msg.what == 1115) {
                Toast.makeText(context, "删除", Toast.LENGTH_SHORT).show();
            }
        }

        ;
    };

}
