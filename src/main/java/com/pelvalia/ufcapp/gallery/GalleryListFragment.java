/*
 * Lists the photos stored in the app's external "photo" directory as a RecyclerView grid or list.
 * onCreate reads the column count, gallery id, select mode and side flag from the arguments,
 * reloads the item list from storage and builds the adapter. onCreateView chooses a layout manager
 * from the column count, attaches that adapter, and leaves a fan-cam button visible only when no
 * photos were found. onAttach runs before onCreate, so the adapter receives the host's listeners;
 * onDetach clears this fragment's references to them.
 */
package com.pelvalia.ufcapp.gallery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.login.HomeActivity;

import java.io.File;
import java.util.ArrayList;

public class GalleryListFragment extends Fragment {

    // Initialize constants
    private static final String ARG_COLUMN_COUNT = "column_count";
    private static final String ARG_PHOTO_GALLERY_ID = "gallery";
    private static final String ARG_GALLERY_MODE = "mode";
    private static final String ARG_GALLERY_ISLEFT = "is_left";
    private static final String TAG = "GalleryListFragment";
    private boolean selectMode = false;
    private boolean isLeft = false;
    /**
     * Kept across onCreate calls and cleared before each reload, so entries are not duplicated.
     */
    ArrayList<GalleryItem> items = new ArrayList<>();
    GalleryItemRecyclerViewAdapter adapter;
    /**
     * Set only by loadPhotosFromStorage and never reset, so once true it stays true for this
     * instance.
     */
    boolean galleryIsEmpty = false;
    LinearLayout linkToFanCamButton;
    /**
     * Used only without arguments. With arguments, the stored value is read instead.
     */
    private int mColumnCount = 2;
    private OnListFragmentInteractionListener mListener;
    private OnListFragmentItemSelectedListener mSelectedListener;

    private String photoGalleryId;

    public GalleryListFragment() {
    }
    // Shows an alert with the given title and message on the UI thread
    private void showAnErrorMessage(final String title, final String message) {
        // The alert is built on the UI thread, so this can be called from any thread while the
        // fragment is attached. The OK button only closes it.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle(title);
                alert.setMessage(message);
                alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alert.show();
            }
        });
    }

    public static GalleryListFragment newInstance(int columnCount, String photoGalleryId, boolean selectMode, boolean isLeft) {
        GalleryListFragment fragment = new GalleryListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString(ARG_PHOTO_GALLERY_ID, photoGalleryId);
        args.putBoolean(ARG_GALLERY_MODE, selectMode);
        args.putBoolean(ARG_GALLERY_ISLEFT, isLeft);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            photoGalleryId = getArguments().getString(ARG_PHOTO_GALLERY_ID);
            selectMode = getArguments().getBoolean(ARG_GALLERY_MODE);
            isLeft = getArguments().getBoolean(ARG_GALLERY_ISLEFT);
        }
        if (items != null){
            items.clear();
        }
        // Filled before the adapter is built, so the adapter starts with the loaded list.
        loadPhotosFromStorage();
        adapter = new GalleryItemRecyclerViewAdapter(items, mListener, mSelectedListener, selectMode, isLeft);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_list, container, false);
        linkToFanCamButton = (LinearLayout) view.findViewById(R.id.linkToFanCamButton);
        // The button stays visible only for an empty gallery, and tapping it calls showFanCam,
        // which needs the host to be HomeActivity.
        if (!galleryIsEmpty) {
            linkToFanCamButton.setVisibility(View.GONE);
        }
        linkToFanCamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showFanCam();
            }
        });
        // Set the adapter
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        Context context = view.getContext();

        // A column count of 1 or less, including 0, gives a vertical list; for example, 3 gives a
        // three-column grid.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both listeners are cast once the context implements the first interface, so the host
        // must implement both.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
            mSelectedListener = (OnListFragmentItemSelectedListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mSelectedListener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(GalleryItem item);
    }

    public interface OnListFragmentItemSelectedListener {
        void closePhotoGalleryAndShowUMUSecond(String filename, boolean isLeft);
    }

    public interface GalleryListFragmentListener{
        void galleryItemSelectedFilename(String newfilename, boolean isLeft);
    }

    private void loadPhotosFromStorage() {
        // assert is normally disabled on Android, so a null directory, for example when external
        // storage is unavailable, is checked below.
        File photosDirectory = getContext().getExternalFilesDir("photo");
        assert photosDirectory != null;

        File[] photos = photosDirectory != null ? photosDirectory.listFiles() : null;

        // No directory, or an I/O error in listFiles, shows an empty gallery.
        if (photos == null) {
            photos = new File[0];
        }
        if (photos.length < 1) {
            galleryIsEmpty = true;
        }
        for (File photo : photos) {
            GalleryItem item = new GalleryItem(photo.getName(), "file://" + photo.getAbsolutePath());
            Log.d(TAG, "loadPhotosFromStorage: Name = " + photo.getName() + "\n" + "Path = " + photo.getAbsolutePath());
            items.add(item);
        }
    }

    /**
     * Returns false only in select mode.
     */
    public boolean allowBackPressed(){
        return !selectMode;
    }

}
