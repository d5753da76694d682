/*
 * Shows one received document as a web page. onCreate takes a receive id and a file name from the
 * intent, uses the name as the screen title, and builds a fileLibraryReceive/viewFile request in
 * JSON. That JSON is URL-encoded into the requestParams query parameter of a fixed portal page,
 * which is loaded in the WebView with JavaScript and zoom enabled. Links open inside the WebView,
 * and the back key walks its history before leaving the screen.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.documentmanagement;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网盘文件详情页面,原始文件
 * 
 */
public class DocumentsDescriptionActivity extends BaseActivity implements
		View.OnClickListener {
	private WebView webview;
	private LinearLayout ll_back;
	private TextView title_name;
	/**
	 * 0 when the intent has no receiveId.
	 */
	private int receiveId;// 传过来的ID
	private String filename = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_attendance_description);
		receiveId = getIntent().getIntExtra("receiveId", 0);
		filename = getIntent().getStringExtra("filename");

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(filename);

		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "fileLibraryReceive");
		jsonMap.put("method", "viewFile");
		jsonMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("receiveId", receiveId);
		paramMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		webview = (WebView) findViewById(R.id.webview);

		WebSettings ws = webview.getSettings();

		ws.setJavaScriptEnabled(true);

		ws.setSupportZoom(true);
		ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		ws.setBuiltInZoomControls(true);
		// Uri.encode escapes the JSON's braces, quotes and colons so the whole request travels as
		// one query value.
		webview.loadUrl("http://203.0.113.10:8080/portal/internal/commonInternal.jsp?requestParams="
				+ Uri.encode(signJson.toString()));
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through earlier pages first. Only when there is no history left does the
		// default handling close the screen.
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
