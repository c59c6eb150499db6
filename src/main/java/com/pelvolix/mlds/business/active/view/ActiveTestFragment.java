/*
 * Shows a web page inside a pull-to-refresh layout and keeps the last address passed to remember,
 * so that a pull reloads that address. The page client's onPageFinished and the refresh listener
 * both stop the spinner through onRefreshComplete. remember, showRemember and onRefreshComplete
 * all use views bound in onCreateView, so that method must run first.
 */
package com.pelvolix.mlds.business.active.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;

/**
 * 活动测试：下拉刷新的网页，记住最后打开的地址
 */
public class ActiveTestFragment extends Fragment {
	private SwipeRefreshLayout refreshLayout;
	private TextView rememberTxt;
	private WebView webView;
	/**
	 * Stays null until remember is first called; a pull before then only stops the spinner.
	 */
	private String infoUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.active_fragment_test, container, false);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
		rememberTxt = (TextView) view.findViewById(R.id.rememberTxt);
		webView = (WebView) view.findViewById(R.id.webView);
		// Ends the refresh spinner when any page finishes loading, including loads started by
		// remember.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				onRefreshComplete();
			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (infoUrl != null) {
					webView.loadUrl(infoUrl);
				} else {
					onRefreshComplete();
				}
			}
		});
		return view;
	}

	public void remember(String info_url) {
		infoUrl = info_url;
		webView.loadUrl(info_url);
	}

	public void showRemember(String remember_str) {
		rememberTxt.setText(remember_str);
	}

	public void onRefreshComplete() {
		refreshLayout.setRefreshing(false);
	}
}
