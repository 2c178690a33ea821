package com.obbevio.bluespider.hermina;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.io.File;

class Class_Settings_Profile$4 implements View.OnClickListener {
    final Class_Settings_Profile activity;

    Class_Settings_Profile$4(Class_Settings_Profile class_Settings_Profile) {
        this.activity = class_Settings_Profile;
    }

    public void onClick(View v) {
        Intent gallery;
        switch (v.getId()) {
            case R.id.material_design_floating_action_menu_item1:
                Intent intent;
                if (Build.VERSION.SDK_INT >= 23) {
                    if (this.activity.checkSelfPermission("android.permission.CAMERA") != 0) {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity);
                        alertBuilder.setTitle("Camera Permission");
                        alertBuilder.setMessage("The app needs camera permissions. Please grant this permission to continue using the features of the app.");
                        alertBuilder.setPositiveButton(android.R.string.yes, new Class_Settings_Profile$4$1(this));
                        alertBuilder.setNegativeButton(android.R.string.no, null);
                        alertBuilder.show();
                    } else if (this.activity.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        if (!this.activity.shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                            this.activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                        } else {
                            // denied before: say why, then ask again
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity);
                            alertBuilder.setTitle("Storage Permission");
                            alertBuilder.setMessage("The app needs storage permissions. Please grant this permission to continue using the features of the app.");
                            alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                                }
                            });
                            alertBuilder.setNegativeButton(android.R.string.no, null);
                            alertBuilder.show();
                        }
                    } else {
                        intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                            File file = ImagePicker.getTempFile(this.activity);
                            if (file != null) {
                                Uri outputUri;
                                // From API 24 on, file:// URIs can't be shared with the camera app
                                if (Build.VERSION.SDK_INT >= 24) {
                                    outputUri = FileProvider.getUriForFile(this.activity, "com.obbevio.bluespider.hermina.provider", file);
                                } else {
                                    outputUri = Uri.fromFile(ImagePicker.getTempFile(this.activity));
                                }
                                intent.putExtra("output", outputUri);
                                this.activity.startActivityForResult(intent, 1);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                if (Build.VERSION.SDK_INT >= 16 && ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_EXTERNAL_STORAGE") != 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this.activity, "android.permission.READ_EXTERNAL_STORAGE")) {
                    ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                }
                intent = new Intent("android.media.action.IMAGE_CAPTURE");
                if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                    File file2 = ImagePicker.getTempFile(this.activity);
                    if (file2 != null) {
                        Uri outputUri2 = Uri.fromFile(file2);
                        intent.putExtra("output", outputUri2);
                        this.activity.startActivityForResult(intent, 1);
                        return;
                    }
                    return;
                }
                return;
            case R.id.material_design_floating_action_menu_item2:
                gallery = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                this.activity.startActivityForResult(gallery, 2);
                return;
            default:
                return;
        }
    }
}
