/*
 * Base screen for forms that attach photos and upload them before submitting. A grid shows the
 * picked images from the static Bimp store plus an add cell. Tapping the add cell opens a camera
 * or album dialog, and the returned paths are decoded to bitmaps on a background thread by
 * GridAdapter.loading, which posts refreshes back to the UI thread. A subclass sets mGridView,
 * mAdapter and mUploadingResourceType, calls initStaticGridView and later startUpload. Each
 * successful upload stores the returned id and sends the next image until every entry of
 * Bimp.base64Arr is sent, and then startSend runs.
 */
package com.zc.hsxy.repair_moudel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.priledor.PhotoAlbumDialog;
import com.priledor.photoalbum.Bimp;
import com.priledor.photoalbum.FileUtils;
import com.priledor.photoalbum.PhotoAlbumActivity;
import com.priledor.photoview.PhotoViewer;
import com.model.CacheHandler;
import com.model.DataLoader;
import com.model.EventManager;
import com.model.TaskType;
import com.util.PhotoUtils;
import com.util.StaticGridView;
import com.util.Utils;
import com.zc.hsxy.PlatformApp;
import com.zc.hsxy.R;
import com.zc.hsxy.base.TaskActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Only startSend is left to the subclass; picking, decoding, deleting and uploading are all driven
 * from here.
 */
public abstract class UpLoadingImgActivity extends TaskActivity{
    protected StaticGridView mGridView;
    protected GridAdapter mAdapter;
    protected PhotoAlbumDialog mPhotoAlbumDialog;
    protected String mCameraPath;
    //上传部分
    protected ArrayList<Long> mUpLoadPathList = new ArrayList<Long>();
    /**
     * Index of the next base64 image to send. startUpload reads at this index and then increments
     * it, so after a send it equals the number of images sent.
     */
    protected int mUploadIndex = 0;//正在上传的index
    /**
     * Sent with every upload, so a subclass must set it before calling startUpload.
     */
    protected String mUploadingResourceType;//上传图片的类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen recreated while the camera app is open gets back the path the photo goes to.
        if (savedInstanceState != null) {
            mCameraPath = savedInstanceState.getString("cameraPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", mCameraPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bimp is static, so it is reset here. Otherwise the next screen would start with this
        // screen's photos and size limit. A screen recreated for a configuration change keeps them.
        if (!isChangingConfigurations()) {
            clearBimp();
        }
        // Stops event delivery to the handler registered in initStaticGridView.
        EventManager.getInstance().removeHandlerListenner(mHandler);
        ((PlatformApp) getApplication()).removeActivityStore(this);
    }

    //开始上传图片
    protected void startUpload(){
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("imgStr",getPublishPath());
        hashMap.put("resourceType",mUploadingResourceType);
        // The map already holds the image at the old index, so the increment only moves on to the
        // next one. With three images, successive calls send indices 0, 1 and 2 and leave
        // mUploadIndex at 3.
        mUploadIndex++;
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserUploadPhoto,hashMap,this);
    }
    //获取当前上传的bate64图片
    private String getPublishPath(){
        String cropPath = null;
        try {
            if (mUpLoadPathList == null){
                mUpLoadPathList = new ArrayList<Long>();
            }
            // An index past the end of Bimp.base64Arr throws; the catch prints it, and null is
            // returned and sent as imgStr.
            cropPath = Bimp.base64Arr.get(mUploadIndex);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return cropPath;
    }
    /**
     *  图片上传相关的监听
     */
    protected void initStaticGridView(){
        // mGridView and mAdapter must be set before this call.
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id)
            {
                // A full grid has no add cell, so every position is a photo and opens the viewer.
                if (Bimp.bmp.size() == Bimp.imgMaxSize){//最多张图时，限制点击事件
                    // One entry per photo, all false, so the viewer starts with nothing selected.
                    HashMap<Integer,Boolean> invertSelectionMap = new HashMap<>();
                    for(int i=0;i<Bimp.bmp.size();i++){
                        invertSelectionMap.put(i,false);
                    }
                    PhotoViewer photoViewer = new PhotoViewer(UpLoadingImgActivity.this,position);
                    photoViewer.setInvertSelectionMap(invertSelectionMap);
                    photoViewer.showPhotoViewer(v);
                }else{//正常时才有以下操作
                    // Otherwise the cell at index bmp.size() is the add cell and opens the picker
                    // dialog, and lower positions are photos.
                    if(position == Bimp.bmp.size()) {
                        if(position == Bimp.imgMaxSize){//超出最大限制
                            Toast.makeText(UpLoadingImgActivity.this,String.format(getResources().getString(R.string.photoalbum_most_pic),""+Bimp.imgMaxSize),Toast.LENGTH_SHORT).show();
                        }else{
                            showImgDialog();
                        }
                    }else {
                        HashMap<Integer,Boolean> invertSelectionMap = new HashMap<>();
                        for(int i=0;i<Bimp.bmp.size();i++){
                            invertSelectionMap.put(i,false);
                        }
                        PhotoViewer photoViewer = new PhotoViewer(UpLoadingImgActivity.this,position);
                        photoViewer.setInvertSelectionMap(invertSelectionMap);
                        photoViewer.showPhotoViewer(v);
                    }
                }
                Utils.removeSoftKeyboard(UpLoadingImgActivity.this);
            }
        });

        // The handler is kept in mHandler so onDestroy can unregister it. Only what 3 with obj[0]
        // being a map from photo index to selected flag is acted on.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                // Every message delivered here must carry an Object[] or null in obj, since this
                // cast runs before any check.
                Object[] obj = (Object[]) msg.obj;
                //3：删除所选图片
                if (what == 3 && obj != null){
                    try {
                        if (obj[0] != null && obj[0] instanceof HashMap){
                            HashMap<Integer,Boolean> invertSelectionMap = (HashMap<Integer,Boolean>) obj[0];
                            if (invertSelectionMap == null || invertSelectionMap.size() == 0){
                                return;
                            }

                            List<Bitmap> tempBitList = new ArrayList<Bitmap>();
                            List<String> tempDrr = new ArrayList<String>();
                            List<String> tempBase64Arr = new ArrayList<String>();
                            int selectSize = 0;
                            int unSelectSize = 0;
                            // Builds the kept lists in parallel from the unselected indices. The
                            // three Bimp lists must be the same length and the map must cover
                            // every index. A missing key or a short list throws, the catch
                            // swallows it, and Bimp is left unchanged because it is only
                            // reassigned after this loop.
                            for(int i=0;i<Bimp.bmp.size();i++){
                                if (!invertSelectionMap.get(i)){
                                    unSelectSize++;
                                    tempBitList.add(Bimp.bmp.get(i));
                                    tempDrr.add(Bimp.drr.get(i));
                                    tempBase64Arr.add(Bimp.base64Arr.get(i));
                                }else {
                                    selectSize++;
                                }
                            }

                            // When every photo is selected, all lists and max are emptied; when
                            // none is selected, unSelectSize equals the size and nothing changes.
                            if (selectSize == Bimp.bmp.size()){//全选
                                if(Bimp.drr.size() != 0){
                                    Bimp.drr.clear();
                                    Bimp.drr = new ArrayList<String>();
                                }
                                if(Bimp.bmp.size() != 0){
                                    Bimp.bmp.clear();
                                    Bimp.bmp = new ArrayList<Bitmap>();
                                }
                                if (Bimp.base64Arr.size() != 0){
                                    Bimp.base64Arr.clear();
                                    Bimp.base64Arr = new ArrayList<String>();
                                }
                                Bimp.max = 0;
                                mAdapter.update();
                            }else {
                                if (unSelectSize != Bimp.bmp.size()){
                                    // For four photos with 1 and 3 selected, photos 0 and 2 are
                                    // kept and Bimp.max becomes 2.
                                    Bimp.bmp = tempBitList;
                                    Bimp.drr = tempDrr;
                                    Bimp.base64Arr = tempBase64Arr;
                                    // max is set to the kept count, so loading treats every kept
                                    // path as already decoded and skips it.
                                    Bimp.max = Bimp.bmp.size();
                                    mAdapter.update();
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        });
    }

    protected void showImgDialog(){
        // The dialog is built once and reused on later taps.
        if (mPhotoAlbumDialog == null) {
            mPhotoAlbumDialog = new PhotoAlbumDialog(this);
            mPhotoAlbumDialog.setItemSelectListener(new PhotoAlbumDialog.OnItemSelectListener() {
                @Override
                public void onItemClick(int id) {
                    Intent intent;
                    switch (id){
                        case R.id.dialog_item1:
                            File file = CacheHandler.getCameraImgPath(UpLoadingImgActivity.this);
                            // The path is kept in mCameraPath before launching so that
                            // onActivityResult can add it and loading can recognise it; it also
                            // survives recreation through the saved state.
                            mCameraPath = file.getAbsolutePath();
                            Intent cameraIntent =  new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            startActivityForResult(cameraIntent, PhotoUtils.TAKE_PICTURE);
                            break;
                        case R.id.dialog_item2:
                            intent = new Intent(UpLoadingImgActivity.this,PhotoAlbumActivity.class);
                            // Request code 10010 is matched in onActivityResult.
                            startActivityForResult(intent, 10010);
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

    private void clearBimp(){
        // Resets every Bimp list and max to empty and puts the photo limit back to 9.
        if(Bimp.drr.size() != 0){
            Bimp.drr.clear();
            Bimp.drr = new ArrayList<String>();
        }
        if(Bimp.bmp.size() != 0){
            Bimp.bmp.clear();
            Bimp.bmp = new ArrayList<Bitmap>();
        }
        if (Bimp.base64Arr.size() !=0){
            Bimp.base64Arr.clear();
            Bimp.base64Arr = new ArrayList<String>();
        }
        Bimp.max = 0;
        Bimp.imgMaxSize = 9;
        FileUtils.deleteDir();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored.
        if (resultCode == RESULT_OK && resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case PhotoUtils.TAKE_PICTURE://拍照
                    // A camera photo is added only while fewer paths than the limit are held.
                    if (Bimp.drr.size() < Bimp.imgMaxSize && resultCode == RESULT_OK) {
                        Bimp.drr.add(mCameraPath);
                    }
                    // update runs even when the limit blocked the add, in which case it only
                    // refreshes the grid.
                    mAdapter.update();
                    break;
                // No path is added here; update only decodes whatever paths Bimp.drr holds past
                // Bimp.max.
                case 10010://相册
                    mAdapter.update();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adapter over the static Bimp lists; it keeps no image data of its own.
     */
    public class GridAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;           //视图容器
        private int selectedPosition = -1;           //选中的位置
        private boolean shape;
        private int screenWidth;
        private int mColums = 4;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public void setColums(int colums){
            mColums = colums;
        }

        public void update() {
            loading();
        }
        public void setImgMaxSize(int maxSize){
            // Writes the shared limit, so it applies to the grid, click handling and camera adds
            // alike until clearBimp resets it to 9.
            Bimp.imgMaxSize = maxSize;
        }
        public GridAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
            Point size = new Point();
            UpLoadingImgActivity.this.getWindowManager().getDefaultDisplay().getSize(size);

            // Screen width in pixels, read once at construction.
            screenWidth =size.x;
        }

        public int getCount() {
            // With a limit of 9, three photos give four cells, the last being the add cell, while
            // nine photos give nine cells and no add cell.
            if (Bimp.bmp.size() == Bimp.imgMaxSize){
                return Bimp.bmp.size();
            }
            else{
                return (Bimp.bmp.size() + 1);
            }
        }

        public Object getItem(int arg0) {

            // Cells are addressed by position into Bimp.bmp, so no item object or id is provided.
            return null;
        }

        public long getItemId(int arg0) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }



        public View getView(int position, View convertView, ViewGroup parent)
        {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.photoalbumitem_published_grid, parent,false);
                /**
                 * 设置item的宽高
                 */
                int w = Utils.dipPx(UpLoadingImgActivity.this.mContext,100);
                int h =  Utils.dipPx(UpLoadingImgActivity.this.mContext,60);

                AbsListView.LayoutParams param= new AbsListView.LayoutParams(w,h);
                convertView.setLayoutParams(param);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (Bimp.bmp.size() == Bimp.imgMaxSize){//最多张图时，不显示添加按钮
                holder.image.setImageBitmap(Bimp.bmp.get(position));
            }else{//正常时才有以下操作
                if(position ==Bimp.bmp.size()) {
                    // The add cell shows the add-picture background instead of a bitmap.
                    holder.image.setImageBitmap(null);
                    holder.image.setBackgroundResource(R.drawable.ic_add_pic);
                    holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }else {
                    holder.image.setImageBitmap(Bimp.bmp.get(position));
                }
            }

            return convertView;
        }

        public class ViewHolder
        {
            public ImageView image;

        }

        /**
         * Created on the thread that builds the adapter, normally the UI thread, so
         * notifyDataSetChanged runs there even though loading posts from a worker thread.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        mAdapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Decodes every path in Bimp.drr from index Bimp.max onward on a new thread, adding each
         * bitmap and saving a copy. It posts a refresh after each image and once more at the end.
         * With three paths and max at 1, it decodes paths 1 and 2, then finds max 3 equal to size
         * 3, posts and stops.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        if (Bimp.max == Bimp.drr.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            try {
                                String path = Bimp.drr.get(Bimp.max);
                                Bitmap bm = null;

                                //相机拍照回来的图片单独处理
                                if (path.equalsIgnoreCase(mCameraPath)) {
                                    bm = Bimp.revitionImageSize(path, true);
                                } else {
                                    bm = Bimp.revitionImageSize(path, false);
                                }

                                // The bitmap is added before max is raised, so indices in bmp and
                                // drr stay paired.
                                Bimp.bmp.add(bm);
                                // The file name without folder or extension names the saved copy.
                                // For example, "/a/IMG_1.jpg" and "/a/IMG_1" both become "IMG_1".
                                String newStr = path.substring(
                                        path.lastIndexOf("/") + 1,
                                        path.lastIndexOf(".") > path.lastIndexOf("/") ? path.lastIndexOf(".") : path.length());

                                FileUtils.saveBitmap(bm, newStr);

                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The path that failed is dropped, so the loop moves on to the next.
                                Bimp.drr.remove(Bimp.max);
                            }
                        }
                    }
                }
            }).start();
        }
    }


    //返回上传的图片Id
    private String getImgIds(){
        // Joins ids with commas: [12, 7] builds "12,7," and the trailing comma is cut to give
        // "12,7". No ids give an empty string.
        if (mUpLoadPathList == null || mUpLoadPathList.size() == 0){
            return "";
        }
        String idList = "";
        for(long id : mUpLoadPathList){
            idList += id + ",";
        }
        if (idList.contains(",")){
            idList = idList.substring(0,idList.length() -1);
        }
        return idList;
    }



    @Override
    public void taskFinished(TaskType type, Object result, boolean status) {
        super.taskFinished(type, result, status);
        // An error from any task closes the progress dialog. Only a failed upload offers a retry,
        // and every other error shows its message in a toast.
        if (result instanceof Error) {
            removeDialogCustom();
            if (type == TaskType.TaskOrMethod_UserUploadPhoto){
                try {
                    //上传失败，询问是否重试
                    new AlertDialog.Builder(UpLoadingImgActivity.this)
                            .setMessage(R.string.publish_pic_fail)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel drops the ids collected so far and rewinds, so a
                                    // later startUpload begins with the first image again.
                                    mUpLoadPathList.clear();
                                    mUploadIndex = 0;
                                }
                            }).setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showDialogCustom(1001);
                            // The failed send had already advanced the index, so stepping back one
                            // makes startUpload resend that same image.
                            mUploadIndex--;
                            startUpload();
                        }
                    }).show();
                }catch (Exception e){
                    System.out.println(e.toString());
                }
            }else{
                Toast.makeText(UpLoadingImgActivity.this,((Error) result).getMessage(),Toast.LENGTH_SHORT).show();
            }

        } else {
            switch (type){
                case TaskOrMethod_UserUploadPhoto:
                    if (result instanceof JSONObject){
                        JSONObject resultObj = (JSONObject)result;
                        // Without an item key nothing is recorded, and neither the next upload nor
                        // startSend is started.
                        if (resultObj.has("item")){
                           JSONObject object = resultObj.optJSONObject("item");
                            if (mUpLoadPathList == null){
                                mUpLoadPathList = new ArrayList<Long>();
                            }
                            mUpLoadPathList.add(object.optLong("id"));
                            // Once the index reaches the image count, every image has an id and
                            // startSend runs; after the third of three successes, for example,
                            // mUploadIndex is 3.
                            if (mUploadIndex == Bimp.base64Arr.size()){
                                startSend();
                            }else{
                                startUpload();
                            }
                        }
                    }
                    break;
            }
        }
    }

    //提交数据,由子类完成
    public abstract void startSend();

}
