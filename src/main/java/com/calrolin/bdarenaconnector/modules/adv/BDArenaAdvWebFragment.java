/*
 * Builds the fragment with the URL kept in its arguments bundle. onCreateView later reads that URL
 * back, loads it in a JavaScript-enabled web view and makes this fragment the click handler of all
 * three buttons. onClick tells the buttons apart by comparing against the views stored during
 * onCreateView, so clicks only work once the view exists.
 */
package com.calrolin.bdarenaconnector.modules.adv;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calrolin.bdarenaconnector.R;

/**
 * Shows an ad's landing page in a web view with back, forward and close buttons. The close button
 * hands over to the host activity, which must implement BDArenaWebFragmentListener.
 */
public class BDArenaAdvWebFragment extends Fragment implements View.OnClickListener {

	public interface BDArenaWebFragmentListener {
		public void onClose();
	}

	private WebView webView;
	private ProgressBar activityIndicator;
	private View backButton;
	private View forwardButton;
	private View closeButton;

	/**
	 * @param url the page to show
	 */
	public static BDArenaAdvWebFragment newInstance(String url) {
		BDArenaAdvWebFragment f = new BDArenaAdvWebFragment();
		Bundle args = new Bundle();
		// The URL goes in the arguments bundle rather than a field, so it survives when the system
		// recreates the fragment; onCreateView reads it under the same "url" key.
		args.putString("url", url);
		f.setArguments(args);
		return f;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.bdarenaconnector_adv_web_fragment_layout, container, false);
		activityIndicator = (ProgressBar) rootView.findViewById(R.id.webview_activity_indicator);
		backButton = rootView.findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		forwardButton = rootView.findViewById(R.id.forwardButton);
		forwardButton.setOnClickListener(this);
		closeButton = rootView.findViewById(R.id.closeButton);
		closeButton.setOnClickListener(this);

		webView = (WebView) rootView.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this view, and the indicator turns while a page loads.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				activityIndicator.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				activityIndicator.setVisibility(View.GONE);
			}
		});
		// Reads the URL that newInstance stored, so the fragment is meant to be created through
		// newInstance.
		webView.loadUrl(getArguments().getString("url"));
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// The comparison is by reference against the fields set in onCreateView, so a click from
		// any other view falls through every branch and does nothing.
		if (v == backButton) {
			webView.goBack();
		} else if (v == forwardButton) {
			webView.goForward();
		} else if (v == closeButton) {
			((BDArenaWebFragmentListener) getActivity()).onClose();
		}
	}
}
