/*
 * Posts a photo end to end: from the home bar's centre button, through the gallery picker and the
 * share screen, to the zone grid, the follow feed and a follower's feed. Gallery is registered
 * under MediaStore's authority, so the app's media queries get one JPEG that the test writes into
 * the cache directory. The zone tab is opened before posting, so its grid must update without
 * being reopened. tearDown signs out afterwards.
 */
package cn.renvelor.social.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.renvelor.social.R;
import cn.renvelor.social.server.TestBackend;
import cn.renvelor.social.server.TestBackend.Peer;
import cn.renvelor.social.ui.activity.HomepageActivity;
import cn.renvelor.social.ui.activity.SelectPicActivity;
import cn.renvelor.social.ui.activity.SharePicActivity;
import cn.renvelor.social.ui.wight.ShareWBDialog;

/** Job 1: post a photo from the home bar's centre button through the gallery and the share screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPostTest {

	/** The device's gallery as MediaStore answers it: one image, its id and its file. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test before the provider is registered; query reads it for every single-item
		 * answer.
		 */
		static File sImage;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// A URI ending in "media" is a listing and gets the id 7, while any other URI gets the
			// file path; each row has exactly one value, so the projection must ask for exactly
			// one column.
			cursor.addRow(new Object[] { uri.getLastPathSegment().equals("media") ? (Object) 7L : sImage.getPath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@After
	public void tearDown() {
		TestBackend.signOut();
	}

	@Test
	public void pickedImageIsUploadedSharedToWeiboAndShownInZoneAndFollowersFeed() throws Exception {
		// A real 64 by 48 JPEG is written so that the picker and the upload have a file to read.
		Gallery.sImage = new File(TestBackend.context().getCacheDir(), "IMG_0007.jpg");
		try (FileOutputStream out = new FileOutputStream(Gallery.sImage)) {
			Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			image.eraseColor(0xff3d8fd1);
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Registering under MediaStore.AUTHORITY sends the app's gallery queries to Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		HomepageActivity home = AppHarness.home();
		Peer me = TestBackend.newPeer("摄影师");
		Peer fan = TestBackend.newPeer("粉丝");
		// The fan follows the photographer before posting, so the post must reach the fan's follow
		// list.
		TestBackend.content(fan.post("user/follow", "followUserId", String.valueOf(me.id), "followType", "1"));
		TestBackend.signIn(me.mobile);
		// The zone grid is looked up now and checked after posting with no further taps.
		AppHarness.click(home.findViewById(R.id.tab4));
		GridView zoneGrid = home.findViewById(R.id.fg_zone_user_gridview);

		AppHarness.click(home.findViewById(R.id.tab5));
		SelectPicActivity select = AppHarness.next(home);
		GridView grid = select.findViewById(R.id.fg_select_pic_gridview);
		// The picker grid shows the single image that Gallery serves.
		AppHarness.waitUntil(() -> grid.getCount() == 1);
		AppHarness.click(select.findViewById(R.id.act_select_pic_complete));
		AppHarness.waitUntil(select::isFinishing);

		SharePicActivity share = AppHarness.next(select);
		AppHarness.type(share.findViewById(R.id.act_upload_pic_et), "海边");
		// Turning on the Weibo option is what makes the share step show a ShareWBDialog, which
		// must be completed before the share screen closes.
		AppHarness.click(share.findViewById(R.id.act_upload_pic_weibo));
		AppHarness.click(share.findViewById(R.id.act_upload_pic_share_btn));
		AppHarness.waitUntil(() -> AppHarness.latestDialog() instanceof ShareWBDialog && AppHarness.latestDialog().isShowing());
		AppHarness.click(AppHarness.latestDialog().findViewById(R.id.dialog_wb_share_complete));
		AppHarness.waitUntil(share::isFinishing);

		assertEquals(1, zoneGrid.getCount());
		PullToRefreshListView follow = home.findViewById(R.id.fg_follow_listview);
		// After posting, the follow feed is the one on show.
		assertTrue(follow.isShown());
		AppHarness.later();
		AppHarness.waitUntil(() -> PhotoFeedsTest.count(follow) == 1);
		JSONObject fansFeed = TestBackend.content(fan.post("user/follow/list", "getUserId", String.valueOf(fan.id), "begin", "0"));
		JSONObject posted = fansFeed.getJSONObject("list").getJSONArray("userphotos").getJSONObject(0).getJSONObject("userPhoto");
		assertEquals("海边", posted.getString("remark"));
		assertEquals("the file uploaded once, by the picker", share.getIntent().getStringExtra("imguri"), posted.getString("ppicUrl"));
	}
}
