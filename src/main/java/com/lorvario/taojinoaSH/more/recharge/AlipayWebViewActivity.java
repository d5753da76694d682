/*
 * Opens a payment page in a WebView for the amount and user name passed in the launching Intent's
 * extras. onCreate reads the "money" and "userName" extras and appends them as query parameters to
 * the base address. initViews then wires the title bar and back buttons, enables JavaScript, zoom
 * and cookies, registers a Java object under "jsUseAndroid" and loads the built address. The Back
 * key steps through the WebView's page history before it leaves the activity.
 */
package com.lorvario.taojinoaSH.more.recharge;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

public class AlipayWebViewActivity extends BaseActivity {
	private WebView mWebView;
	/**
	 * Base address; onCreate extends it once, so after onCreate the field holds the full request
	 * address.
	 */
	private String mRequestUrl="http://pay.example/app/";
	private TextView title;
	private MyProgressDialog myProgressDialog;
	private String money,userName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// getExtras() must be non-null, so the launcher has to supply extras; a missing key yields
		// null, which string concatenation turns into the text "null" in the query.
		money = getIntent().getExtras().getString("money");
		userName = getIntent().getExtras().getString("userName");
		// Values are appended unencoded, e.g. money "50" and userName "abc" give
		// "...alipay.jhtml?username=abc&totalFee=50".
		mRequestUrl = mRequestUrl+"payment/payment/alipay.jhtml?username=";
		mRequestUrl = mRequestUrl+userName;
		mRequestUrl = mRequestUrl+"&totalFee="+money;
		initViews();
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("支付宝支付");
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.mWebView);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// A default WebViewClient makes links load inside this WebView instead of being handed to
		// an external browser.
		mWebView.setWebViewClient(new WebViewClient());
		CookieManager.getInstance().setAcceptCookie(true);
		// Page script reaches this object as jsUseAndroid; the annotation is what exposes the
		// method to JavaScript on newer Android versions.
		mWebView.addJavascriptInterface(new JsCallback() {
			@Override
			@JavascriptInterface
			public void onJsCallback() {

			}
		}, "jsUseAndroid");
		mWebView.loadUrl(mRequestUrl);
	}



	//返回webview页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the WebView has history; otherwise the default handling
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//js调用Android
	public interface JsCallback {
		/**
		 * Method that page script calls through the object registered in initViews.
		 */
		public void onJsCallback();
	}
}
