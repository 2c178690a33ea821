package com.obbevio.bluespider.hermina.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.obbevio.bluespider.hermina.ImagePicker;
import com.obbevio.bluespider.hermina.R;

import java.io.File;

/**
 * fab2 takes a photo with the camera; fab1 picks one from the gallery.
 */
class Frag_Send_Message$2 implements View.OnClickListener {

    final Frag_Send_Message fragment;

    Frag_Send_Message$2(Frag_Send_Message fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.fab2:

                try {

                    // From Android M on, permissions are checked at run time. CAMERA is handled
                    // before READ_EXTERNAL_STORAGE, one per tap, so a tap may only show a dialog
                    // or prompt.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (fragment.context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                            AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.context);
                            dialog.setTitle("Camera Permission");
                            dialog.setMessage("The app needs camera permissions. Please grant this permission to continue using the features of the app.");
                            dialog.setPositiveButton(android.R.string.yes, new Frag_Send_Message$2$1(this));
                            dialog.setNegativeButton(android.R.string.no, null);
                            dialog.show();

                        } else if (fragment.context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            // Storage is requested at once when no rationale is due; when one is
                            // due, a dialog explains it first, as for the camera.
                            if (!fragment.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {

                                fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);

                            } else {

                                AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.context);
                                dialog.setTitle("Storage Permission");
                                dialog.setMessage("The app needs storage permissions. Please grant this permission to continue using the features of the app.");
                                dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface d, int which) {
                                        fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                                    }
                                });
                                dialog.setNegativeButton(android.R.string.no, null);
                                dialog.show();

                            }

                        } else {

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            // Without an app that handles ACTION_IMAGE_CAPTURE, the tap does
                            // nothing.
                            if (intent.resolveActivity(fragment.context.getPackageManager()) != null) {
                                File photoFile = ImagePicker.getTempFile(fragment.context);
                                if (photoFile != null) {
                                    Uri uri;
                                    // From Android N on, file:// URIs may not be shared with other apps
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // The authority string must match the FileProvider
                                        // declared in the manifest, or getUriForFile throws.
                                        uri = FileProvider.getUriForFile(fragment.context, "com.obbevio.bluespider.hermina.provider", new File(photoFile.getPath()));

                                    } else {
                                        uri = Uri.fromFile(ImagePicker.getTempFile(fragment.context));
                                    }

                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    // The camera app writes the full image to the URI passed in
                                    // EXTRA_OUTPUT.
                                    fragment.startActivityForResult(intent, 1);
                                }
                            }
                        }
                    } else {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            if (ContextCompat.checkSelfPermission(fragment.context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                if (!fragment.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {

                                    fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);

                                }
                            }
                        }

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        if (intent.resolveActivity(fragment.context.getPackageManager()) != null) {

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ImagePicker.getTempFile(fragment.context)));
                            fragment.startActivityForResult(intent, 1);
                        }
                    }

                } catch (Exception ex) {
                    // Any failure on this path, such as FileProvider rejecting the path, is shown
                    // as a snackbar instead of propagating.
                    fragment.SnackbarMessage(ex.getMessage());
                }
                break;

            case R.id.fab1:
                // Request code 2; the result goes through the same onActivityResult handling as
                // the camera.
                Intent chooseIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                fragment.startActivityForResult(chooseIntent, 2);
                break;
        }

    }

}
