/*
 * Base screen for picking photos to upload: a lazily built dialog offers camera, album or cancel.
 * The album choice opens PhotoAlbumActivity, and the camera choice writes to a file from
 * CacheHandler. The camera file path is kept in a field and in saved instance state, so a rebuilt
 * screen still knows it. A successful camera result appends that path to the static Bimp.drr list.
 * Subclasses supply the grid setup and isPortraits.
 */
package com.model.image.uploadImage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.priledor.PhotoAlbumDialog;
import com.priledor.photoalbum.Bimp;
import com.priledor.photoalbum.PhotoAlbumActivity;
import com.model.CacheHandler;
import com.model.TaskType;
import com.util.PhotoUtils;
import com.util.StaticGridView;
import com.zc.hsxy.R;
import com.zc.hsxy.base.TaskActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public abstract class UploadImageActivity extends TaskActivity {

    protected ChooseImageAdapter adapter;
    protected StaticGridView gridView;

    protected PhotoAlbumDialog mPhotoAlbumDialog;

    private String cameraPath;

    private ArrayList<ChooseImageItem> imageItems;

    /**
     * 显示选择图片来源（相册 / 拍照）的对话框
     */
    protected void choosePhotoFromOptionsView() {
        // The dialog is built once and reused, so the selection listener is attached only at
        // creation.
        if (mPhotoAlbumDialog == null) {
            mPhotoAlbumDialog = new PhotoAlbumDialog(this);
            mPhotoAlbumDialog.setItemSelectListener(new PhotoAlbumDialog.OnItemSelectListener() {
                @Override
                public void onItemClick(int id) {
                    switch (id) {
                        case R.id.dialog_item1:
                            //拍照
                            openPhotoChooseView(false);
                            break;
                        case R.id.dialog_item2:
                            //从相册选取
                            openPhotoChooseView(true);
                            break;
                        case R.id.dialog_item3:
                            mPhotoAlbumDialog.cancel();
                            break;
                    }
                }
            });
        }
        mPhotoAlbumDialog.show();
    }

    private void openPhotoChooseView(boolean isGallery) {
        if (isGallery) {
            //调用自定义相册
            Intent intent = new Intent(this, PhotoAlbumActivity.class);
            // Album results return under request code 10010.
            startActivityForResult(intent, 10010);
        } else {
            File file = CacheHandler.getCameraImgPath(this);

            // The path is kept before launching because the camera writes to the EXTRA_OUTPUT file
            // and its result intent is not read for the path.
            cameraPath = file.getAbsolutePath();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 调用照相机
            Uri uri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            startActivityForResult(intent, PhotoUtils.TAKE_PICTURE);
        }
    }

    private void chooseedImage() {
        // Creates the list only once; later calls leave it as it is.
        if (imageItems == null)
            imageItems = new ArrayList<ChooseImageItem>();
    }

    @Override
    protected void taskSucceed(TaskType taskType, JSONObject result) {

    }

    @Override
    protected void setupLayoutSubview() {

    }

    /**
     * 设置 ImageGrid 的适配器
     */
    protected abstract void setupImageGridView();

    protected abstract boolean isPortraits();


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may outlast this screen; the rebuilt screen needs the path it writes to.
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Null when no path was saved.
        cameraPath = savedInstanceState.getString("cameraPath");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled or failed ones are ignored.
        if (resultCode == RESULT_OK && resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case PhotoUtils.TAKE_PICTURE:
                    // The list is capped at 9 paths: with 9 already present, the new photo's path
                    // is not added.
                    if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
                        Bimp.drr.add(cameraPath);
                    }

                    break;
            }
        }
    }
}
