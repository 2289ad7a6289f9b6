/*
 * Shows a splash screen that plays a background video, with a button that leads to login.
 * newInstance stores the video URI as a string argument, and onCreate parses it back. The
 * activity's toolbar is hidden while the splash is shown. The login button shows the toolbar again
 * and replaces this fragment with LoginFragment on the back stack. onDestroy also restores the
 * toolbar, however the fragment goes away.
 */
package com.pelvalia.loginlib;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

public class SplashScreenFragment extends Fragment
{
    private static final String ARG_BACKGROUND_VIDEO_URI = "background-video-uri";
    private Uri _backgroundVideoUri;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, which is
     * why the URI travels in the arguments.
     */
    public SplashScreenFragment() { }

    public static SplashScreenFragment newInstance(Uri backgroundVideoUri)
    {
        SplashScreenFragment fragment = new SplashScreenFragment();
        Bundle args = new Bundle();
        // The URI is stored as a string because a Bundle holds it that way here; a null URI throws
        // at this call.
        args.putString(ARG_BACKGROUND_VIDEO_URI, backgroundVideoUri.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments the URI stays null.
        if (getArguments() != null)
            _backgroundVideoUri = Uri.parse(getArguments().getString(ARG_BACKGROUND_VIDEO_URI));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.splash_screen_fragment, container, false);

        final VideoView videoView = (VideoView) rootView.findViewById(R.id.splashScreen_VideoView);
        videoView.setVideoURI(_backgroundVideoUri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only once the media is prepared; it is played once, with no
                // looping set.
                videoView.start();
            }
        });

        // Hide the toolbar
        final View toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        // Setup button to display Login page
        Button loginButton = (Button) rootView.findViewById(R.id.splashScreen_LoginButton);
        final Fragment fragment = this;
        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Display the toolbar
                toolbar.setVisibility(View.VISIBLE);

                Fragment nextFrag = new LoginFragment();

                fragment.getFragmentManager().beginTransaction()
                        .replace(((ViewGroup) rootView.getParent()).getId(), nextFrag, LoginFragment.class.getName())
                        .addToBackStack("Login")
                        .commit();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        // Display the toolbar
        final View toolbar = getActivity().findViewById(R.id.toolbar);
        // Shows the toolbar again even if the fragment was left some other way than through the
        // login button.
        toolbar.setVisibility(View.VISIBLE);

        super.onDestroy();
    }
}
