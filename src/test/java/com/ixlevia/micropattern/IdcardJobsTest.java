/*
 * Robolectric tests of IdcardCameraActivity under CampusRule. The first test checks that opening
 * the screen copies the licence and model files into app storage, shows the refusal toast and
 * shows the guide. The second checks that continue hides the guide and sets the preview-ready
 * flag, that destroying the screen clears it, and that each of the three ways back finishes with a
 * cancel.
 */
package com.ixlevia.micropattern;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.ixlevia.micropattern.moduleidcard.activity.IdcardCameraActivity;
import com.ixlevia.micropattern.moduleidcard.data.IdcardPreferenceUtil;
import com.ixlevia.micropattern.moduleutil.util.Constant;
import com.zc.hsxy.CampusRule;
import com.zc.hsxy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IdcardJobsTest {
	@Rule
	public CampusRule campus = new CampusRule();

	@Test
	public void openingTheCaptureScreenCopiesTheLicenceAndTheRefusingGateSaysSo() {
		IdcardCameraActivity activity = Robolectric.setupActivity(IdcardCameraActivity.class);
		File files = activity.getFilesDir();
		// Each of these eight files must exist in app storage with nonzero length after onCreate.
		for (String name : new String[]{"wms_license.lic", "wms_license_so.lic", "svm_data_back.txt", "svm_data_front.txt",
				"color_model.txt", "haarcascade_eye_tree_eyeglasses.xml", "haarcascade_mcs_mouth.xml", "haarcascade_mcs_nose.xml"}) {
			assertTrue(name, new File(files, name).length() > 0);
		}
		// The two licence files are also placed under Constant.MP_PATH.
		assertTrue(new File(Constant.MP_PATH, "wms_license.lic").exists());
		assertTrue(new File(Constant.MP_PATH, "wms_license_so.lic").exists());
		// The temporary licence copy is gone once setup completes.
		assertFalse(new File(files, "wms_license_so_tmp.lic").exists());
		// The licence gate refuses, but the screen still shows its guide.
		assertEquals("非法授权，请联系示例科技解决", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_aidc_guide).getVisibility());
	}

	@Test
	public void continueHidesTheGuideAndOpensThePreviewGateAndEveryWayBackCancels() {
		ActivityController<IdcardCameraActivity> controller = Robolectric.buildActivity(IdcardCameraActivity.class).setup();
		IdcardCameraActivity activity = controller.get();
		// The flag starts false on a fresh screen.
		assertFalse(IdcardPreferenceUtil.readPreviewReadyAfterGuide(activity));
		activity.findViewById(R.id.btn_aidc_goon).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.rl_aidc_guide).getVisibility());
		assertTrue(IdcardPreferenceUtil.readPreviewReadyAfterGuide(activity));
		// Destroying the screen resets the flag, so the next screen starts with the guide again.
		controller.pause().stop().destroy();
		assertFalse(IdcardPreferenceUtil.readPreviewReadyAfterGuide(activity));

		// Way 0 is the guide's back button, way 1 the capture back button and way 2 the hardware
		// back key; each must cancel.
		for (int way = 0; way < 3; way++) {
			IdcardCameraActivity screen = Robolectric.setupActivity(IdcardCameraActivity.class);
			if (way == 0) screen.findViewById(R.id.btn_aidc_back).performClick();
			if (way == 1) screen.findViewById(R.id.btn_id_back).performClick();
			if (way == 2) screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(screen.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		}
	}
}
