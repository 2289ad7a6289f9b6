package com.pelvalia.ufcapp.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvalia.ufcapp.R;

/**
 * Shows a web page inside the app. Links on the page open in the same web view.
 */
public class WebViewFragment extends Fragment {

    private static final String ARG_URL = "url";

    private String _url;

    public WebViewFragment() {
    }

    /**
     * The url goes into the arguments bundle, so it is kept when the system recreates the
     * fragment.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            _url = getArguments().getString(ARG_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_page, container, false);

        WebView webView = (WebView) rootView.findViewById(R.id.webViewFragment);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The page loads from _url each time the view is recreated, so returning to the fragment
        // starts the page over.
        webView.loadUrl(_url);

        return rootView;
    }
}
