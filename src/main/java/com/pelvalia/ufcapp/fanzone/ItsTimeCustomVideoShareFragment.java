package com.pelvalia.ufcapp.fanzone;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.login.HomeActivity;
import com.pelvalia.ufcapp.util.ShareButtonsFragment;

import java.io.File;

/**
 * Plays the recorded "It's Time" clip with the share buttons under it.
 */
public class ItsTimeCustomVideoShareFragment extends Fragment {
    /**
     * Argument key; keeping the path in the arguments lets it survive fragment recreation.
     */
    private static final String FILENAME_KEY = "filenameKey";
    private String filename;

    /**
     * @param filename the clip's plain file path, as ItsTimeCustomVideoFragment recorded it
     */
    public static ItsTimeCustomVideoShareFragment newInstance(String filename) {
        Bundle args = new Bundle();
        args.putString(FILENAME_KEY, filename);
        ItsTimeCustomVideoShareFragment fragment = new ItsTimeCustomVideoShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are used without a null check, so the fragment must be created through
        // newInstance.
        filename = getArguments().getString(FILENAME_KEY);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_its_time_custom_video_share, container, false);

        ((HomeActivity)getActivity()).scheduleButtons.setVisibility(View.GONE);

        // The recorder was given a plain path; the player and the share buttons need a file: URI.
        Uri videoUri = Uri.fromFile(new File(filename));

        VideoView video = (VideoView)rootView.findViewById(R.id.itsTimeVideo);
        video.setVideoURI(videoUri);
        // Playback starts as soon as the view is built.
        video.start();

        // The child manager is used because the buttons sit in this fragment's layout and go away
        // with it. They share the file: URI string as a "video".
        getChildFragmentManager().beginTransaction().replace(R.id.shareButtonContainer,
                ShareButtonsFragment.newInstance(videoUri.toString(), "video", "ItsTimeShare"), "socialButtonsFrag").commit();

        return rootView;
    }
}
