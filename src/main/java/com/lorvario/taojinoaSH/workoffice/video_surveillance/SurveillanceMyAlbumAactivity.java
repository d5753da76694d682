/*
 * Lists the album rows built from three date strings through SurveillanceMyAlbumAdapter. The
 * adapter hands back each row's GridView, row position and image table, and this activity attaches
 * a cell click that opens AlbumActivity with images[position][index] under the "image" extra.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.adapter.SurveillanceMyAlbumAdapter;

public class SurveillanceMyAlbumAactivity extends BaseActivity implements View.OnClickListener {
    private ListView lv;
    private ImageView iv_back;
    private SurveillanceMyAlbumAdapter adapter;
    private TextView tv;

    /**
     * These date strings are passed to the adapter as its data.
     */
    private String[] strdata = new String[]{"2016-6-12","2016-6-11","2016-6-06"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surveillance_mine_album);
        // initView must run first so that lv is assigned before setAdapter below.
        initView();
        adapter = new SurveillanceMyAlbumAdapter(context,strdata,new SurveillanceMyAlbumAdapter.onGridViewItemListion() {
            @Override
            public void setlistion(GridView v, final int position,final int[][] images) {
                // The row position is captured when the listener is set, and index is the tapped
                // cell; tapping cell 2 of row 1, for example, sends images[1][2].
                v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                        Intent intent = new Intent(SurveillanceMyAlbumAactivity.this,AlbumActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("image",images[position][index]);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        });
        if (adapter != null) {
            lv.setAdapter(adapter);
        }
    }

    public void initView() {
        lv = (ListView) findViewById(R.id.lv_album_list);
        iv_back = (ImageView) findViewById(R.id.img_back);
        tv = (TextView) findViewById(R.id.title_name);
        iv_back.setOnClickListener(this);
        tv.setText("我的相册");
    }

    @Override
    public void onClick(View v) {
        // Only iv_back registers this listener, so any click here closes the screen.
        finish();
    }
}
