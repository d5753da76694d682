package com.lorvario.taojinoaSH.workoffice.my_documents;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.URLInterfaces;

/**
 * 文件在线预览：按文件MD5（key）和服务器路径（path，可选）打开预览服务器转换后的页面
 */
public class FileOnlineViewActivity extends BaseActivity implements
		View.OnClickListener {
	private WebView webview;
	private LinearLayout ll_back;
	private TextView title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_online_view);
		String key = getIntent().getStringExtra("key");
		String path = getIntent().getStringExtra("path");

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("在线预览");

		webview = (WebView) findViewById(R.id.webview);
		WebSettings ws = webview.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		String url = URLInterfaces.onlinePreview + "?fileMd5=" + Uri.encode(key);
		if (!TextUtils.isEmpty(path)) {
			url += "&path=" + Uri.encode(path);
		}
		webview.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		}
	}
}
