/*
 * Checks AddDetinshootAct's form rules by submitting step by step and expecting one toast after
 * another. The order of the messages shows the order in which the screen checks its fields, first
 * on the event form and then on the shoot form. The screen is opened straight from an intent after
 * a reset and sign-in. Dates are picked with ShootJobsTest.pickDate, and the cover comes through
 * ShootJobsTest.takePicture from the gallery, after which the sent entry is read back with
 * ShootJobsTest.newest.
 */
package cn.renvelor.social.ui;

import static cn.renvelor.social.ui.AppHarness.click;
import static cn.renvelor.social.ui.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.renvelor.social.R;
import cn.renvelor.social.server.TestBackend;
import cn.renvelor.social.ui.activity.AddDetinshootAct;

/** AddDetinshootAct refuses each incomplete form with its message, and sends a complete one (free: no earlier price). */
@RunWith(RobolectricTestRunner.class)
public class ShootAddValidationTest {
	private TestBackend.Peer mMe;
	private AddDetinshootAct mAdd;

	@Before
	public void setUp() throws Exception {
		TestBackend.resetApp();
		mMe = TestBackend.newPeer("小明");
		TestBackend.signIn(mMe.mobile);
		mAdd = AppHarness.open(new Intent(TestBackend.context(), AddDetinshootAct.class));
	}

	@After
	public void tearDown() {
		TestBackend.signOut();
	}

	private void submitSays(String message) {
		// Toasts are reset first, so that an older toast with the same text cannot pass the check;
		// the screen staying open shows the submit was refused.
		ShadowToast.reset();
		click(mAdd.findViewById(R.id.act_addDestinshoot_tv_submit));
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertFalse(mAdd.isFinishing());
	}

	private void date(int field, int day) {
		// DatePickerDialog months count from 0, so 4 is May of 2030.
		ShootJobsTest.pickDate(mAdd.findViewById(field), 2030, 4, day);
	}

	@Test
	public void incompleteEventAndShootFormsAreRefusedAndACompleteShootIsSent() throws Exception {
		click(mAdd.findViewById(R.id.act_addDestinshoot_tv_barActivity));
		date(R.id.act_addDestinshoot_tv_actStartTime, 2);
		date(R.id.act_addDestinshoot_tv_actEndTime, 3);
		type(mAdd.findViewById(R.id.act_addDestinshoot_edt_actTitle), "外滩夜拍");
		type(mAdd.findViewById(R.id.act_addDestinshoot_edt_actAddress), "外滩");
		click(mAdd.findViewById(R.id.act_addDestinshoot_rd_actPersonLimit));
		// Choosing a limit and leaving the number empty, and then typing 0, both fall outside 1 to
		// 999 and give the same message.
		submitSays("请填写有效人数（1～999）");
		type(mAdd.findViewById(R.id.act_addDestinshoot_edt_actPersonNum), "0");
		submitSays("请填写有效人数（1～999）");
		click(mAdd.findViewById(R.id.act_addDestinshoot_rd_actPersonNoLimit));
		submitSays("请上传活动封面");
		// Source 2 takes the cover from the gallery, not the camera.
		ShootJobsTest.takePicture(mAdd, mAdd.findViewById(R.id.act_addDestinshoot_layout_actUploadCover)::performClick, 2);
		AppHarness.waitUntil(() -> mAdd.findViewById(R.id.act_addDestinshoot_img_actCover).isShown());
		submitSays("活动描述不能为空");

		// The shoot form is checked on its own, with its own date fields and its own messages.
		click(mAdd.findViewById(R.id.act_addDestinshoot_tv_barPhoto));
		submitSays("请选择开始时间");
		click(mAdd.findViewById(R.id.act_addDestinshoot_tv_photoEndTime));
		// The end date refuses to open before a start date is set, and shows a toast.
		assertEquals("请先填写开始时间", ShadowToast.getTextOfLatestToast());
		date(R.id.act_addDestinshoot_tv_photoStartTime, 2);
		submitSays("请选择结束时间");
		date(R.id.act_addDestinshoot_tv_photoEndTime, 3);
		// Moving the start to the 9th, after the end on the 3rd, trips the order check; an end on
		// the 10th clears it.
		date(R.id.act_addDestinshoot_tv_photoStartTime, 9);
		submitSays("结束时间不能早于开始时间");
		date(R.id.act_addDestinshoot_tv_photoEndTime, 10);
		submitSays("标题不能为空");
		type(mAdd.findViewById(R.id.act_addDestinshoot_edt_photoTitle), "周末外拍");
		submitSays("地址不能为空");
		click(mAdd.findViewById(R.id.act_addDestinshoot_rd_photoPrice));
		submitSays("请输入付费金额");
		type(mAdd.findViewById(R.id.act_addDestinshoot_edt_photoPrice), "0");
		submitSays("付费金额必须大于0");

		type(mAdd.findViewById(R.id.act_addDestinshoot_edt_photoPrice), "80");
		// Clearing the title after a valid price shows the title check still runs for a paid
		// shoot.
		type(mAdd.findViewById(R.id.act_addDestinshoot_edt_photoTitle), "");
		submitSays("标题不能为空");
		click(mAdd.findViewById(R.id.act_addDestinshoot_rd_photoFree));
		type(mAdd.findViewById(R.id.act_addDestinshoot_edt_photoTitle), "周末外拍");
		type(mAdd.findViewById(R.id.act_addDestinshoot_edt_photoAddress), "外滩");
		click(mAdd.findViewById(R.id.act_addDestinshoot_rd_photoGrapher));
		click(mAdd.findViewById(R.id.act_addDestinshoot_tv_submit));
		AppHarness.waitUntil(mAdd::isFinishing);
		// The screen returns result code 1 when it sends.
		assertEquals(1, shadowOf(mAdd).getResultCode());
		JSONObject shoot = ShootJobsTest.newest(mMe);
		assertEquals("周末外拍", shoot.getString("title"));
		assertEquals(2, shoot.getIntValue("category"));
		// The photographer choice is stored as uidentity 2.
		assertEquals(2, shoot.getIntValue("uidentity"));
		assertEquals("", shoot.getString("price"));
	}

	@Test
	public void anEventSentWithTheLimitLeftAsItIsHasNoLimit() throws Exception {
		click(mAdd.findViewById(R.id.act_addDestinshoot_tv_barActivity));
		date(R.id.act_addDestinshoot_tv_actStartTime, 2);
		date(R.id.act_addDestinshoot_tv_actEndTime, 3);
		type(mAdd.findViewById(R.id.act_addDestinshoot_edt_actTitle), "外滩夜拍");
		type(mAdd.findViewById(R.id.act_addDestinshoot_edt_actAddress), "外滩");
		type(mAdd.findViewById(R.id.act_addDestinshoot_edt_actDesc), "带三脚架");
		ShootJobsTest.takePicture(mAdd, mAdd.findViewById(R.id.act_addDestinshoot_layout_actUploadCover)::performClick, 2);
		AppHarness.waitUntil(() -> mAdd.findViewById(R.id.act_addDestinshoot_img_actCover).isShown());
		click(mAdd.findViewById(R.id.act_addDestinshoot_tv_submit));
		AppHarness.waitUntil(mAdd::isFinishing);
		// With neither limit option touched, the server stores pcount as -1.
		assertEquals(-1, ShootJobsTest.newest(mMe).getIntValue("pcount"));
	}
}
