/*
 * Shows a robot-service answer page in a WebView. The title is the question passed as "name", and
 * the page is loaded by appending the "id" extra to a fixed answer address. Links tapped inside
 * stay in this WebView, and the back bar closes the screen.
 */
package com.lorvario.taojinoaSH.chat;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

/**
 * 机器人客服:问题答案详情网页
 * intent: id 答案ID, name 问题
 */
public class ChatWebShowActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout btn_back;
	private TextView title;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_web_show);
		// A missing id becomes the text "null" in the loaded address, and a missing name leaves
		// the title empty.
		String id = getIntent().getStringExtra("id");
		String name = getIntent().getStringExtra("name");
		btn_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_name);
		title.setText(name);
		webView = (WebView) findViewById(R.id.chat_web_show);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		// 与RootAdapter中回复行加载的答案页相同
		webView.loadUrl("http://203.0.113.10:8080/softswitch/internal/wenda/getAutoAnswerByIds.jhtml?id=" + id);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_back) {
			finish();
		}
	}
}
