package com.pelvalia.loginlib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page (the Terms of Use or the Privacy Policy) inside the login screens.
 */
public class WebViewFragment extends Fragment
{
    /**
     * Key under which newInstance stores the URL.
     */
    private static final String ARG_URL = "url";

    public WebViewFragment() { }

    /**
     * The URL goes through the arguments bundle so it survives fragment recreation.
     */
    public static WebViewFragment newInstance(String url)
    {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.login_web_view_fragment, container, false);

        WebView webView = (WebView) rootView.findViewById(R.id.login_WebView);
        // Links followed from the page stay in this web view.
        webView.setWebViewClient(new WebViewClient());
        // Expects arguments set by newInstance. The page loads afresh each time the view is
        // created, so it starts over after the view is rebuilt.
        webView.loadUrl(getArguments().getString(ARG_URL));

        return rootView;
    }
}
