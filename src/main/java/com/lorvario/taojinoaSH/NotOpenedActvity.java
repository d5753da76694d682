/*
 * Shows a placeholder screen with a GIF and a layout area, and closes it when either of them is
 * tapped.
 */
package com.lorvario.taojinoaSH;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvario.taojinoaSH.base.BaseActivity;

import pl.droidsonroids.gif.GifImageView;

public class NotOpenedActvity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_push;
    private GifImageView iv_not_open;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_opened);
        findView();
    }

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout.
     * Both views register this activity as their click listener.
     */
    private void findView() {
        iv_not_open = (GifImageView) findViewById(R.id.iv_not_open);
        iv_not_open.setOnClickListener(this);
        ll_push = (LinearLayout) findViewById(R.id.ll_push);
        ll_push.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
      // The clicked view is not checked, so a tap on the GIF or on the layout ends the activity
      // the same way.
      this.finish();

    }
}
