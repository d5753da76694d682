/*
 * Shows help questions in an expandable list, each question opening onto its single answer, loaded
 * from the server one page at a time. initViews requests page 1. The handler appends each reply's
 * question and answer pairs to the shared groups and childs lists, then sets a fresh
 * ExpandableAdapter over them. When the reported total is at least 12, a load-more footer is
 * added. Clicking it removes the footer and, while the list's item count is within total, requests
 * the next page. num holds the next page number and goes up after every request.
 */
package com.lorvario.taojinoaSH.more.about;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帮助中心
 */
public class HelpCenterFragment extends Fragment {

    private TextView title;
    private RelativeLayout rl_title;
    private ImageView img_back;
    private MyProgressDialog myProgressDialog;//弹出加载框
    private ExpandableListView mExpandableListView;
    /**
     * One map per question, stored under key "group". Its index matches the same index in childs.
     */
    private List<Map<String, String>> groups;
    /**
     * Parallel to groups. Each entry is a one-item list holding the answer under key "child".
     */
    private List<List<Map<String, String>>> childs;
    private ExpandableAdapter adapter;
    /**
     * Parsed from every reply. The footer click compares the list's item count against it.
     */
    private int total;//数据总数量
    /**
     * Footer view, inflated anew on every successful reply.
     */
    private View footView;
    private TextView btn_template_add;
    /**
     * Next page to request. It starts at 1 and rises by one after each request, so the first
     * load-more asks for page 2.
     */
    private int num = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_help_center, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        groups = new ArrayList<Map<String, String>>();
        childs = new ArrayList<List<Map<String, String>>>();
        title = (TextView) v.findViewById(R.id.title_name);
        title.setText("帮助中心");
        v.findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
        v.findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getFragmentManager().popBackStack();
            }
        });
        rl_title = (RelativeLayout) v.findViewById(R.id.app_title);
        img_back = (ImageView) v.findViewById(R.id.img_back);
        mExpandableListView = (ExpandableListView) v.findViewById(R.id.elv_more_help);
        // Passing null hides the built-in expand indicator, since getGroupView draws its own
        // arrow.
        mExpandableListView.setGroupIndicator(null);
        myProgressDialog = new MyProgressDialog(getActivity());
        myProgressDialog.show();
        // "12" is sent as the second argument on every page request. The reply arrives on handler.
        HttpRequestUtil.HelpCenter(getActivity(), String.valueOf(num), "12", handler);//连接网络获取数据，把数据显示到list中
        num++;
    }

    /**
     * Holds a row's views in its tag so recycled rows skip findViewById. Child rows set only
     * textView and leave imageView null.
     */
    private class ViewHolder {
        TextView textView;
        ImageView imageView;
    }

    /**
     * 扩展适配器
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Handler adds exactly one answer per question, so this returns 1 for every group it
            // filled.
            return childs.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childs.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which is why hasStableIds returns false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when no recycled view is offered.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.more_help_group, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textGroup);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img_arrow);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(groups.get(groupPosition).get("group"));
            // The arrow image is reset from the expanded state on every bind, because recycled
            // rows may carry the other image.
            if (isExpanded) {//展开状态
                viewHolder.imageView.setBackgroundResource(R.drawable.arrow_s_down);
            } else {
                viewHolder.imageView.setBackgroundResource(R.drawable.arrow_s);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.more_help_child, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textChild);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(childs.get(groupPosition).get(childPosition).get("child"));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The dialog is closed for any message, before msg.what is checked.
            if (myProgressDialog != null) {
                myProgressDialog.dismiss();
            }
            if (msg.what == ICallApplication.HELP_CENTER) {//帮助中心
                String result = (String) msg.obj;
                // Any JSON or number error drops the whole reply silently.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    jsonObject.getString("errmsg");
                    // total is read before errcode is checked, so a reply without a numeric
                    // "total" fails here and adds no rows.
                    String t = jsonObject.getString("total");
                    total = Integer.parseInt(t);
                    if ("0".equals(errcode)) {//有信息
                        JSONArray jsonArray = jsonObject.getJSONArray("value");
                        // Rows are appended, so groups and childs accumulate across pages.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js = jsonArray.getJSONObject(i);
                            //二级列表，一级
                            Map<String, String> group = new HashMap<String, String>();
                            group.put("group", js.getString("question"));
                            groups.add(group);

                            //二级列表，二级
                            Map<String, String> child = new HashMap<String, String>();
                            child.put("child", js.getString("answer"));
                            List<Map<String, String>> child_list = new ArrayList<Map<String, String>>();
                            child_list.add(child);
                            childs.add(child_list);
                        }
                        // Each successful reply builds a new footer with its own listener. The
                        // footer it replaces was already removed by the click that asked for this
                        // page.
                        footView = getActivity().getLayoutInflater().inflate(R.layout.helpcenter_add_layout, null);
                        btn_template_add = (TextView) footView.findViewById(R.id.btn_helpcenter_add);
                        btn_template_add.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Example: with total 20 and a first page of 12 collapsed
                                // questions plus the footer, getCount is 13, so page 2 is
                                // requested. The footer comes off first and the next reply adds a
                                // new one while total is at least 12.
                                if (mExpandableListView.getCount() <= total) {//总数没满
                                    mExpandableListView.removeFooterView(footView);
                                    HttpRequestUtil.HelpCenter(getActivity(), String.valueOf(num), "12", handler);
                                    num++;
                                } else {//实际数量超过服务器返回总数，移除footview
                                    mExpandableListView.removeFooterView(footView);
                                }
                            }
                        });
                        // Only the reported total decides this check. A total under 12 means no
                        // footer appears at all.
                        if (total >= 12)//返回总数大等于12的时候 加footview
                            mExpandableListView.addFooterView(footView);
                        // A new adapter over the accumulated lists replaces the old one after
                        // every page.
                        adapter = new ExpandableAdapter();
                        mExpandableListView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                }
            }
        }
    };
}
