/*
 * Shows a list of StringValue items and hands the one the user picks back to the launching screen
 * as the "SELECT_ITEM" parcelable with RESULT_OK. The items come from the Intent's "typeList"
 * extra or, when RequestParams is non-empty, from an OA server reply. mRequestHandler parses that
 * reply into the same typeList the adapter holds and then refreshes the view. With ShowSelect off,
 * a row tap returns at once. With it on, rows toggle SelectItemIndex and tv_confirm returns the
 * marked row.
 */
package com.lorvario.taojinoaSH.workoffice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hanvon.utils.StringUtil;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SeleteActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView title_name;
    private TextView tv_confirm;
    private ListView lv_item;
    private MyItemAdapter myItemAdapter;
    private String titleName;
    private List<StringValue> typeList;
    private MyProgressDialog myProgressDialog;
    /**
     * Body or query sent to the server; when null or empty no request is made and only the
     * passed-in list is shown.
     */
    private String RequestParams = "";
    private boolean IsRequestGetMode = true;
    /**
     * Key of the JSON array in the reply that holds the items; onCreate falls back to "value" when
     * the extra is missing or empty.
     */
    private String TypeJsonArray = "value";
    /**
     * IdKey and ValueKey name the fields read from each array element for the item id and its
     * display text.
     */
    private String IdKey = "";
    private String ValueKey = "";
    private boolean ShowSelect = false;
    /**
     * Position in typeList of the marked row, or -1 for none; only changed while ShowSelect is
     * true.
     */
    private int SelectItemIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selete);

        Intent intent = getIntent();
        titleName = intent.getStringExtra("titleName");
        RequestParams = intent.getStringExtra("RequestParams");
        // Defaults to GET when the extra is absent.
        IsRequestGetMode = intent.getBooleanExtra("IsRequestGetMode", true);
        TypeJsonArray = intent.getStringExtra("TypeJsonArray");
        if (StringUtils.isEmpty(TypeJsonArray)) {
            TypeJsonArray = "value";
        }
        IdKey = intent.getStringExtra("IdKey");
        ValueKey = intent.getStringExtra("ValueKey");
        ShowSelect = intent.getBooleanExtra("ShowSelect", false);
        if (intent.hasExtra("typeList")) {
            typeList = intent.getExtras().getParcelableArrayList("typeList");
        }
        // typeList must be non-null before findView, because the adapter keeps this exact list and
        // the reply handler clears and refills it in place.
        if (typeList == null) {
            typeList = new ArrayList<StringValue>();
        }

        findView();

        if (!StringUtil.isEmpty(RequestParams)) {
            // The request runs 100 ms later on the main thread, and the progress dialog is created
            // inside the runnable; mRequestHandler dismisses it when the answer arrives.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    myProgressDialog = new MyProgressDialog(context);
                    myProgressDialog.show();
                    if (IsRequestGetMode) {
                        HttpRequestUtil.OAGetMethod(RequestParams, Constants.OA_GET_TYPE, mRequestHandler);
                    } else {
                        HttpRequestUtil.OAPostMethod(RequestParams, Constants.OA_GET_TYPE, mRequestHandler);
                    }}
            }, 100);
        }
    }

    private void findView() {
        ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        title_name = (TextView) this.findViewById(R.id.title_name);
        title_name.setText(titleName);

        tv_confirm = (TextView) this.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        // tv_confirm is only made visible here; when ShowSelect is false it keeps the visibility
        // from the layout.
        if (ShowSelect) {
            tv_confirm.setVisibility(View.VISIBLE);
        }
        lv_item = (ListView) this.findViewById(R.id.lv_item);
        myItemAdapter = new MyItemAdapter(context, typeList);
        lv_item.setAdapter(myItemAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without calling setResult, so the caller receives Android's
        // default cancelled result.
        if (keyCode == event.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                this.finish();
                break;

            case R.id.tv_confirm:
                // The range check rejects -1 (nothing marked) and any index beyond the current
                // list size.
                if (SelectItemIndex >= 0 && SelectItemIndex < typeList.size()) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    StringValue mySelect = typeList.get(SelectItemIndex);
                    bundle.putParcelable("SELECT_ITEM", mySelect);
                    intent.putExtras(bundle);
                    SeleteActivity.this.setResult(RESULT_OK, intent);
                    this.finish();
                } else {
                    Toast.makeText(context, "您尚未选择任何项，请选择", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }



    class MyItemAdapter extends BaseAdapter {
        private List<StringValue> list = null;
        private Context context;

        public MyItemAdapter(Context context, List<StringValue> list) {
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder_Child_Item holder;

            // Rows are recycled: a new view is inflated only when none is offered, and its
            // ViewHolder is kept in the tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.select_list_item, null);
                holder = new ViewHolder_Child_Item();
                holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
                holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_Child_Item) convertView.getTag();
            }

            // Visibility is set on every bind because a recycled row may still show the check mark
            // of the row it last displayed.
            if (ShowSelect && SelectItemIndex == position) {
                holder.iv_selected.setVisibility(View.VISIBLE);
            } else {
                holder.iv_selected.setVisibility(View.GONE);
            }

            final StringValue bean = (StringValue) this.getItem(position);

            holder.tv_item_name.setText(bean.getValue());

            // A new listener is attached on each bind so the captured position and bean match the
            // row now shown.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (ShowSelect) {
                        // Tapping the marked row again clears the mark. For example, tapping row 2
                        // gives 2, tapping it again gives -1, and tapping row 4 then gives 4. The
                        // refresh hides the old check mark.
                        if (SelectItemIndex == position) {
                            SelectItemIndex = -1;
                        } else {
                            SelectItemIndex = position;
                        }
                        myItemAdapter.notifyDataSetChanged();

                    } else {
                        // In single-tap mode the tapped bean is returned immediately and the
                        // screen closes.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();

                        bundle.putParcelable("SELECT_ITEM", bean);
                        intent.putExtras(bundle);

                        SeleteActivity.this.setResult(RESULT_OK, intent);
                        SeleteActivity.this.finish();
                    }
                }
            });

            return convertView;
        }

        class ViewHolder_Child_Item {
            TextView tv_item_name;
            ImageView iv_selected;
        }
    }

    private Handler mRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // 隐藏等待对话框
            if (myProgressDialog != null) {
                myProgressDialog.dismiss();
            }

            if (msg.what == Constants.OA_GET_TYPE) {
                try {
                    String result = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.optString("errcode");
                    String errmsg = jsonObject.optString("errmsg");
                    // Only errcode "0" counts as success; any other code shows the server's errmsg
                    // and leaves the list unchanged.
                    if ("0".equals(errcode)) {
                        // If the reply has no array under TypeJsonArray, the failure ends in the
                        // catch below after this clear, so an empty list is shown.
                        typeList.clear();
                        JSONArray jsonArr = jsonObject.optJSONArray(TypeJsonArray);
                        int nSize = jsonArr.length();
                        for (int i = 0; i < nSize; i++) {
                            JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                            // Absent fields give optLong's 0 and optString's empty text instead of
                            // throwing.
                            StringValue value = new StringValue(jsonObj.optLong(IdKey), jsonObj.optString(ValueKey));
                            typeList.add(value);
                        }
                        myItemAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The list is refreshed even after a parse failure, so the view matches
                    // whatever typeList now holds.
                    myItemAdapter.notifyDataSetChanged();
                }
            }
        }
    };
}
