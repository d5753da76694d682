/*
 * Shows the company's attendance rules in a WebView. onCreate builds a JSON request from
 * application-wide credentials and the company id, URL-encodes it as the requestParams value, and
 * loads it from the OA root URL. Links clicked inside the page open in the same WebView. The back
 * key steps back through that page history before it closes the screen.
 */
package com.lorvario.taojinoaSH.workoffice.attendance;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.URLInterfaces;

/**
 * 考勤说明：公司的考勤规则（网页）
 */
public class AttendanceDescriptionActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private TextView title_name;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_description);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("考勤说明");

		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing it to an outside browser.
				view.loadUrl(url);
				return true;
			}
		});
		// Java guarantees UTF-8 support, so this catch exists only to satisfy the checked
		// exception.
		try {
			webview.loadUrl(URLInterfaces.OarootUrl + "?requestParams=" + URLEncoder.encode(getKaoqinshuoming(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: getKaoqinshuoming 
	 * @Description: 考勤说明
	 */
	private String getKaoqinshuoming() {
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "attendance");
		reqParamMap.put("method", "attendanceInfo");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("companyId", ICallApplication.companyID);
		// param is nested as a JSON object, not as a string, giving
		// {"action":...,"param":{"companyId":...}}. Key order follows HashMap and is not fixed.
		reqParamMap.put("param", new JSONObject(temp));
		return new JSONObject(reqParamMap).toString();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While history exists, back returns to the previous page. Only on the first page does
		// default handling close the activity.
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
