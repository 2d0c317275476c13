/*
 * Hosts a WebView that loads the URL passed in its arguments, with JavaScript on and a JSPassport
 * object exposed to pages as "sdk", while WebPageClient keeps navigation on the API host and
 * drives the progress bar.
 */
package com.lormebex.sdk.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lormebex.sdk.ApiConstants;
import com.lormebex.sdk.util.ResourceUtil;
import com.lormebex.sdk.web.JSPassport;

public class WebFragment extends Fragment {
	private WebView webView;
	private final String tag="WebFragment";
	ProgressBar progressBar;
	String url = "";
	/**
	 * Created with the fragment, so the client can reach progressBar, which onCreateView fills in
	 * before any page loads.
	 */
	private WebViewClient webViewClient = new WebPageClient(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(ResourceUtil.getLayout(getActivity(),"fragment_web"), container, false);
		webView = (WebView) root.findViewById(ResourceUtil.getId(getActivity(), "mycard_web"));
		progressBar = (ProgressBar) root.findViewById(ResourceUtil.getId(getActivity(), "loading_prog"));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are required; Passport's web login case puts the URL under urlParam before
		// adding this fragment.
		url = getArguments().getString(ApiConstants.ParamKeys.urlParam);
		// The client, settings and interface are all set before loadUrl so the first page already
		// gets them.
		webView.setWebViewClient(webViewClient);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.addJavascriptInterface(new JSPassport(getActivity()),
				"sdk");


		webView.loadUrl(url);
	}
}
