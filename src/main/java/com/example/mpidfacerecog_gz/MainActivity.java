/*
 * Launcher screen offering three capture modes. Each button starts CameraActivity for a result and
 * puts the same integer in the "tag" extra and in the request code: 0 for face with ID card, 1 for
 * ID card, 2 for bank card. Because of this, onActivityResult can tell the modes apart by request
 * code alone. The layout and view ids are looked up by resource name at run time through
 * MResource, not through generated R constants.
 */
package com.example.mpidfacerecog_gz;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.ixlevia.micropattern.moduleutil.util.MResource;

public class MainActivity extends Activity{
	/**
	 * Extra key under which the chosen mode number is passed to CameraActivity.
	 */
	public final static String EXTRA_TAG_NAME = "tag";
	private static final String LOG_TAG =MainActivity.class.getSimpleName();
	private Button startIdFront,startFaceId,startBankCard;//启动人面识别界面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because requesting a window feature after content is
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(MResource.getIdByName(this.getApplication(),"layout", "mpjar_activity_main"));
		this.initParams();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so any returned Intent is reported and a null Intent is
		// ignored; each branch reads "img_path", which is null if the extra is absent.
		if (data != null) {
			String img_path = data.getStringExtra("img_path");
			if (requestCode == 0) {
				Log.i(LOG_TAG, "人脸与身份证检测识别返回图片路径："+img_path);
				Toast.makeText(MainActivity.this, img_path, Toast.LENGTH_LONG).show();
			}
			if (requestCode == 1) {
				Log.i(LOG_TAG, "身份证检测识别返回图片路径："+img_path);
				Toast.makeText(MainActivity.this, img_path, Toast.LENGTH_LONG).show();
			}
			if (requestCode == 2) {
				// Only the bank-card mode reads a second path, "img_digit_path", and shows it next
				// to the first in one toast.
				String img_digit_path = data.getStringExtra("img_digit_path");
				Log.i(LOG_TAG, "银行卡检测识别返回图片路径："+img_path+",切片路径:"+img_digit_path);
				Toast.makeText(MainActivity.this, img_path+",切片路径： "+img_digit_path
						, Toast.LENGTH_LONG).show();
			}
		}
	}

    public void initParams() {
    	
		startBankCard = (Button) this.findViewById(MResource.getIdByName(this.getApplication(),"id", "btn_start_camera1"));
		startBankCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only this button checks the CAMERA permission before launching; the other two
				// buttons start CameraActivity without checking it.
				boolean hasCameraPermission = MainActivity.this.getPackageManager().checkPermission("android.permission.CAMERA", MainActivity.this.getPackageName()) == PackageManager.PERMISSION_GRANTED; 
				if (!hasCameraPermission) {
					Toast.makeText(MainActivity.this,  "没有摄像头权限", Toast.LENGTH_LONG).show();
				}else {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_TAG_NAME, 2);
					intent.setClass(MainActivity.this, CameraActivity.class);
					Log.i(LOG_TAG, "跳转到银行卡检测识别界面...");
					MainActivity.this.startActivityForResult(intent, 2);
				}
			}
		});
		
		startFaceId = (Button) this.findViewById(MResource.getIdByName(this.getApplication(),"id", "btn_start_camera0"));
		startFaceId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_TAG_NAME, 0);
					intent.setClass(MainActivity.this, CameraActivity.class);
					Log.i(LOG_TAG, "跳转到人脸与身份证检测识别界面...");
					MainActivity.this.startActivityForResult(intent, 0);

			}
		});
		
		startIdFront = (Button) this.findViewById(MResource.getIdByName(this.getApplication(),"id", "btn_start_camera"));
		startIdFront.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_TAG_NAME, 1);
					intent.setClass(MainActivity.this, CameraActivity.class);
					Log.i(LOG_TAG, "跳转到身份证检测识别界面...");
					MainActivity.this.startActivityForResult(intent, 1);
			}
		});
	}
}
