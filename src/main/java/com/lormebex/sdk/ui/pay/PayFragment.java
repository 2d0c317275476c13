/*
 * Shows a payment page in a WebView. The URL and a query string come from the fragment arguments,
 * and a JSPay object built with the WebView and that query is exposed to pages as "sdk".
 * PayWebViewClient and PayChromeClient route links and drive the progress bar.
 */
package com.lormebex.sdk.ui.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lormebex.sdk.ApiConstants;
import com.lormebex.sdk.util.ResourceUtil;
import com.lormebex.sdk.web.JSPay;

public class PayFragment extends Fragment {
	private static final String tag = "WebFragment";
	private WebView webView;
	ProgressBar progressBar;
	String url = "";
	private WebViewClient webViewClient = new PayWebViewClient(this);
	private WebChromeClient webChromeClient = new PayChromeClient(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(
				ResourceUtil.getLayout(getActivity(), "fragment_web"),
				container, false);
		webView = (WebView) root.findViewById(ResourceUtil.getId(
				getActivity(), "mycard_web"));
		progressBar = (ProgressBar) root.findViewById(ResourceUtil.getId(
				getActivity(), "loading_prog"));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		url = bundle.getString(ApiConstants.ParamKeys.urlParam);
		// If the key is missing this is null, and JSPay receives that null.
		String urlQuery = bundle.getString(ApiConstants.ParamKeys.urlQueryParam);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network instead of using cached copies.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// The interface and settings are set before loadUrl so the first page already sees them.
		webView.addJavascriptInterface(new JSPay(getActivity(), webView,
				urlQuery), "sdk");
		webView.loadUrl(url);
	}

}
