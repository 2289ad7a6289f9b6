package com.pelvalia.commonlib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A busy indicator: a spinning progress bar centred over the container. The view is built in code
 * because this library has no resources.
 */
public class ActivityIndicatorFragment extends Fragment {

    /**
     * The framework recreates fragments through this public no-argument constructor.
     */
    public ActivityIndicatorFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        ProgressBar spinner = new ProgressBar(inflater.getContext());
        spinner.setIndeterminate(true);
        // WRAP_CONTENT with CENTER keeps the spinner at its natural size in the middle, while the
        // frame takes whatever size the container gives it.
        layout.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }
}
