/*
 * Shows a URL in a WebView under a given title and routes tapped links by their scheme. The
 * constructor stores the title and URL and calls showPage. showPage sets the title, adds a
 * cancellation entry for service URLs, and either loads http URLs with a Referer header or hands
 * other schemes to an external app. initViews wires the back button, configures the WebView and
 * registers the destroy callback that releases it.
 */
package com.valnonor.sdk.window;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.UConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class WebWindow extends BaseWindow{

	private String title;
	private String url;
	private WebView webView;

	public WebWindow(Context context, String title, String url) {
		super(context);
		this.title = title;
		this.url = url;

		// showPage uses webView, so it can only run after initViews has assigned it.
		showPage();
	}

	@Override
	public String getLayoutName() {
		return "valnonor_window_web";
	}

	@Override
	public void initViews() {
		findView("iv_back").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		setupWebView();

		setDestroyCallback(new DestroyCallback() {
			@Override
			public void onDestroy() {
				// Destroys the WebView when the window is torn down, which releases its resources.
				webView.destroy();
			}
		});
	}

	private void setupWebView() {
		webView = (WebView) findView("wv");

		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		//启用支持Javascript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setDomStorageEnabled(true);
		// 处理复制链接、微信及其他非 http 协议的链接
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.msg("url: " + url);
				if (url.startsWith("wancopy://?")) {
					url = decodeUrl(url);
					ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData mClipData = ClipData.newPlainText("simple text", url.substring(11, url.length()));
					Toast.makeText(context, url.substring(11, url.length()), Toast.LENGTH_SHORT).show();
					cmb.setPrimaryClip(mClipData);
					return true;
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				} else if (url.startsWith("weixin:")) {
					// weixin: links are opened by an external app, and if no app handles them the
					// user is asked to install WeChat.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						context.startActivity(intent);
					} catch (ActivityNotFoundException ignore) {
						showToast("请先安装微信");
					}
					return true;
				} else {
					// Any other scheme is tried the same way, but a failure here is only logged.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						context.startActivity(intent);
					} catch (Exception e) {
						Logger.msg(e.getLocalizedMessage());
					}
					return true;
				}
			}
		});

	}
	/**
	 * Returns the percent-decoded URL. The getBytes round trip re-reads the platform-charset bytes
	 * as UTF-8 before decoding.
	 */
	public String decodeUrl(String url) {
		String decoderUrl = "";
		try {
			// decode返回utf-8编码解析后的地址
			decoderUrl = new String(url.getBytes(), "UTF-8");
			// Percent-escapes are decoded as UTF-8, and '+' becomes a space. If the encoding is
			// rejected, the result stays ""; text with a stray '%' stays undecoded.
			decoderUrl = URLDecoder.decode(decoderUrl, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException ex) {
		}
		return decoderUrl;
	}

	private void showPage() {
		((TextView) findView("tv_title")).setText(title);

		// Service pages get a visible cancellation entry that opens a CancellationWindow.
		if (url.startsWith(UConstants.URL_SERVICE)) {
			findView("tv_cancellation").setVisibility(View.VISIBLE);
			findView("tv_cancellation").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new CancellationWindow(context);
				}
			});
		}
		// Every http load sends BASE_URL as its Referer. Non-http URLs go to an external app
		// instead, with the same install-WeChat toast if no app handles them.
		Map<String, String> extraHeaders = new HashMap<>();
		extraHeaders.put("Referer", UConstants.BASE_URL);
		if (url.startsWith("http")) {
			webView.loadUrl(url,extraHeaders);
		} else {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				showToast("请先安装微信");
			}
		}

		Logger.msg(url);
	}

}
