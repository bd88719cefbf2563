/*
 * Clears every stored host user and inserts one parsed from JSON with a nested userInfo. It then
 * checks that AccountManager reads back the same ids, flag and nested fields. It runs under
 * Robolectric against the application context.
 */
package cn.renvelor.social;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.database.HostUserDatabaseHelper;
import cn.renvelor.social.bean.HostUser;

@RunWith(RobolectricTestRunner.class)
public class HostUserDatabaseHelperTest {

	@Test
	public void hostUserFromTheServerIsStoredWithItsUserInfo() {
		Context context = RuntimeEnvironment.getApplication();
		HostUserDatabaseHelper helper = HostUserDatabaseHelper.getHelper(context);
		// Deleting first makes the count of one checked below depend only on this test's insert.
		for (HostUser old : helper.queryAllHostUser()) {
			helper.deleteHostUser(old);
		}
		HostUser hostUser = JSON.parseObject("{\"userId\":12,\"userToken\":\"t12\",\"isInfoFull\":1,"
				+ "\"userInfo\":{\"uid\":12,\"userToken\":\"t12\",\"userNickName\":\"阿明\",\"userSex\":1}}", HostUser.class);
		assertEquals(1, helper.insertHostUser(hostUser));

		// Read through AccountManager rather than the helper, so the nested userInfo must survive
		// that lookup too.
		HostUser stored = AccountManager.getInstance(context).getHostUser();
		assertEquals(1, helper.queryAllHostUser().size());
		assertEquals(12, stored.getUserId());
		assertEquals(1, stored.getIsInfoFull());
		assertEquals(12, stored.getUserInfo().getUid());
		assertEquals("阿明", stored.getUserInfo().getUserNickName());
		assertEquals(1, stored.getUserInfo().getUserSex());
	}
}
