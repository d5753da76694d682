/*
 * Shows the micro-site in a WebView, taking the URL, the title and an owner flag from the intent
 * extras id, name and ismy. When the flag is set, an edit action appears that opens
 * HaveWeizhanActivity and closes the preview.
 */
package com.lorvario.taojinoaSH.more.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

/**
 * 快速预览
 */
public class QuickSeeActivity extends BaseActivity {

	private TextView title;
	private String bs_web;
	private String name;
	private WebView webView;
	/**
	 * Stays false unless the caller passes ismy; CreateSucActivity passes true from both of its
	 * buttons.
	 */
	private boolean ismy = false;
	private TextView tv_change;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_see);
		bs_web = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		ismy = getIntent().getBooleanExtra("ismy", false);
		initview();
	};

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText(name);
		
		if(ismy){
			tv_change = (TextView) findViewById(R.id.tv_complete);
			tv_change.setText("编辑");
			tv_change.setVisibility(View.VISIBLE);
			tv_change.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(QuickSeeActivity.this,HaveWeizhanActivity.class));
					finish();
				}
			});
		}

		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.webview);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		ws.setBuiltInZoomControls(true);
		// The id extra is loaded directly as a URL, after JavaScript and zoom controls have been
		// enabled.
		webView.loadUrl(bs_web);
		// Loading the URL in the same view and returning true keeps link navigation inside this
		// WebView instead of handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;

			}

		});
	}
}
