/*
 * Builds a two-sided match-up. For each side the user picks an image from the gallery, takes one
 * with the camera, or gets one from the gallery list callback, and types a name. The create button
 * is enabled only when both sides have an image and a name. On tap, the snapshot layout is
 * rendered to bytes and saved, and the photoSaved callback passes the path to HomeActivity for the
 * next step. Two fields carry state across the external activity round trip: isLeft, set by the
 * tapped image button, and imageUri, set before the camera starts.
 */
package com.pelvalia.ufcapp.fanzone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.pelvalia.ufcapp.R;
import com.pelvalia.ufcapp.gallery.GalleryListFragment;
import com.pelvalia.ufcapp.login.HomeActivity;
import com.pelvalia.ufcapp.util.BitmapHelper;
import com.pelvalia.ufcapp.util.PhotoSavedListener;
import com.pelvalia.ufcapp.util.SaveImageHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UltimateMatchUpSecondFragment extends Fragment implements PhotoSavedListener, GalleryListFragment.GalleryListFragmentListener {
    /**
     * The layout rendered into the saved image, so whatever it shows at tap time (images and
     * names) ends up in the bitmap.
     */
    LinearLayout snapshot;

    /**
     * Request code that onActivityResult uses to tell a gallery pick apart from a camera capture
     * (TAKE_PICTURE).
     */
    private static final int SELECT_PICTURE = 1;

    ImageButton leftSideImage;
    ImageButton rightSideImage;

    EditText leftSideName;
    EditText rightSideName;

    /**
     * Set by whichever image button opened the dialog; onActivityResult reads it to decide which
     * side the returned image belongs to.
     */
    private Boolean isLeft;

    /**
     * Empty until that side has an image; updateCreateMatchUpButton treats a non-empty value as
     * "side has an image".
     */
    String leftSideImageFilename = "";
    String rightSideImageFilename = "";

    /**
     * Kept because the camera writes to the EXTRA_OUTPUT file, and the TAKE_PICTURE branch reads
     * this URI instead of the returned intent.
     */
    private Uri imageUri;
    Button createMyMatchUp;
    private static final int TAKE_PICTURE = 2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ultimate_match_up_2, container, false);
        snapshot = (LinearLayout) rootView.findViewById(R.id.pickYourSideSnapshot);

        // The button is configured first so createMyMatchUp exists before the text watchers, which
        // call updateCreateMatchUpButton, are attached.
        configureCreateMatchUpButton(rootView);
        configureImageButtons(rootView);
        configureEditText(rootView);

        return rootView;
    }


    private void configureCreateMatchUpButton(View rootView) {

        createMyMatchUp = (Button) rootView.findViewById(R.id.createMatchUpStep2);
        // Starts disabled; only updateCreateMatchUpButton enables it.
        createMyMatchUp.setEnabled(false);

        createMyMatchUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takeSnapshotAndSaveIt();
            }
        });
    }

    private void updateCreateMatchUpButton() {

        // All four conditions must hold, and names are trimmed. With both images set, left "Ann"
        // and right "   " gives a trimmed length of 0, so the button stays disabled.
        if ((leftSideImageFilename != "") && (rightSideImageFilename != "") && ((leftSideName.getText().toString().trim().length() != 0)) && (rightSideName.getText().toString().trim().length() != 0)) {
            createMyMatchUp.setEnabled(true);
        } else {
            createMyMatchUp.setEnabled(false);
        }
    }

    private void configureImageButtons(View rootView) {

        leftSideImage = (ImageButton) rootView.findViewById(R.id.leftSideImage);
        leftSideImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records the side before the dialog so the later activity result is routed here.
                isLeft = true;
                alert();
            }
        });

        rightSideImage = (ImageButton) rootView.findViewById(R.id.rightSideImage);
        rightSideImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isLeft = false;
                alert();
            }
        });
    }


    private void selectPhotoFromCameraRoll() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Names the file "<timestamp>Pic.jpg" so each capture gets its own file, to the second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File photo = new File(Environment.getExternalStorageDirectory(), timeStamp + "Pic.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        // Stored in a field because the result branch for TAKE_PICTURE loads from here.
        imageUri = Uri.fromFile(photo);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the side keeps its previous image and filename.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                Uri selectedImageUri = data.getData();
                if (selectedImageUri != null) {

                    if (isLeft) {
                        Picasso.with(getActivity()).load(selectedImageUri).into(leftSideImage);
                        // Picasso loads from the URI itself; the stored path only marks the side
                        // as filled for the button check.
                        leftSideImageFilename = selectedImageUri.getPath();
                    } else {
                        Picasso.with(getActivity()).load(selectedImageUri).into(rightSideImage);
                        rightSideImageFilename = selectedImageUri.getPath();
                    }

                    updateCreateMatchUpButton();
                }
            } else if (requestCode == TAKE_PICTURE) {
                // Camera branch: the image lives at the URI chosen in takePhoto, not in the
                // returned intent.
                Uri selectedImageUri = imageUri;
                if (selectedImageUri != null) {

                    if (isLeft) {
                        Picasso.with(getActivity()).load(selectedImageUri).into(leftSideImage);
                        leftSideImageFilename = selectedImageUri.getPath();
                    } else {
                        Picasso.with(getActivity()).load(selectedImageUri).into(rightSideImage);
                        rightSideImageFilename = selectedImageUri.getPath();
                    }

                    updateCreateMatchUpButton();
                }
            }
        }
    }

    private void configureEditText(View rootView) {

        leftSideName = (EditText) rootView.findViewById(R.id.leftSideEditText);
        // Each field gets its own watcher instance, but both run the same space filtering and
        // button update.
        leftSideName.addTextChangedListener(new GenericTextWatcher());

        rightSideName = (EditText) rootView.findViewById(R.id.rightSideEditText);
        rightSideName.addTextChangedListener(new GenericTextWatcher());
    }

    private class GenericTextWatcher implements TextWatcher {

        /**
         * A space typed first or after another space is removed as it is typed, so a name cannot
         * start with a space or hold two in a row, while "Ann Lee" can be typed. Deleting from the
         * Editable fires this watcher again, which then finds no such space and stops.
         */
        public void afterTextChanged(Editable s) {
            if (s.length() > 0 && s.charAt(s.length() - 1) == ' '
                    && (s.length() == 1 || s.charAt(s.length() - 2) == ' '))
                s.delete(s.length() - 1, s.length());

            // Runs after every edit, so clearing a name disables the button again.
            updateCreateMatchUpButton();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private void takeSnapshotAndSaveIt() {
        // Converts the on-screen snapshot layout to a bitmap and then to bytes; saving happens
        // asynchronously through the listener.
        Bitmap b = BitmapHelper.convertViewToBitmap(snapshot);
        byte[] imageByteArray = BitmapHelper.convertBitmapToByteArray(b);

        //Save photo in phone. This method needs a callback for notifying the UI that the save happened.
        SaveImageHelper.savePhotoInDevice(imageByteArray, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Only the path is forwarded, and the host activity must be a HomeActivity for this cast.
     */
    @Override
    public void photoSaved(String path, String name) {
        ((HomeActivity) getActivity()).showUltimateMatchUpThirdFragment(path);
    }

    @Override
    public void galleryItemSelectedFilename(String filename, boolean isLeft) {
        // An empty filename is ignored, leaving the side unchanged.
        if (filename != "") {

            // Here the side comes from the parameter, which shadows the field; the isLeft field
            // set by the buttons is not used.
            if (isLeft) {
                leftSideImageFilename = filename;
            } else {
                rightSideImageFilename = filename;
            }
            loadSelectedImageInImageView(isLeft);
        }
    }

    /**
     * Picasso loads from the stored filename string, then the button state is rechecked.
     */
    private void loadSelectedImageInImageView(boolean isLeft) {
        if (isLeft)
            Picasso.with(getActivity()).load(leftSideImageFilename).into(leftSideImage);
        else
            Picasso.with(getActivity()).load(rightSideImageFilename).into(rightSideImage);

        updateCreateMatchUpButton();
    }

    private void alert() {

        // The dialog is themed with the app style; the positive button opens the gallery and the
        // negative button opens the camera.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.UFCAlertDialogTheme);

        alertDialogBuilder.setTitle("Select photo");
        alertDialogBuilder
                .setMessage("Select an existing photo or take a new photo?")
                .setPositiveButton("Select Existing", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        selectPhotoFromCameraRoll();
                        // The dialog is dismissed after the activity is launched; the result
                        // arrives later in onActivityResult.
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Take New", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        takePhoto();
                        dialog.cancel();
                    }
                })
                .setCancelable(true);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
