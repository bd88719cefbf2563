/*
 * Tries the CommonUtils input checks at and just past each length limit, with null and a
 * wrong-character case, then checks the MD5 output for one ASCII and one non-ASCII input.
 */
package cn.renvelor.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.renvelor.social.utils.CommonUtils;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	@Test
	public void validatesInputAndHashesPasswords() {
		assertTrue(CommonUtils.checkMobile("13812345678"));
		// A wrong first digit, then 10 and 12 digits, bracket the 11-digit rule.
		assertFalse(CommonUtils.checkMobile("23812345678"));
		assertFalse(CommonUtils.checkMobile("1381234567"));
		assertFalse(CommonUtils.checkMobile("138123456789"));
		assertFalse(CommonUtils.checkMobile(null));

		assertTrue(CommonUtils.checkPassword("abc123"));
		// 16 characters is the longest that passes; 5 and 17 fail, and a space is outside the
		// allowed characters.
		assertTrue(CommonUtils.checkPassword("abcdefgh12345678"));
		assertFalse(CommonUtils.checkPassword("abc12"));
		assertFalse(CommonUtils.checkPassword("abcdefgh123456789"));
		assertFalse(CommonUtils.checkPassword("abc 123"));
		assertFalse(CommonUtils.checkPassword(null));

		assertTrue(CommonUtils.checkAuthCode("1234"));
		assertTrue(CommonUtils.checkAuthCode("123456"));
		assertFalse(CommonUtils.checkAuthCode("123"));
		assertFalse(CommonUtils.checkAuthCode("1234567"));
		assertFalse(CommonUtils.checkAuthCode("12a4"));
		assertFalse(CommonUtils.checkAuthCode(null));

		assertEquals("e10adc3949ba59abbe56e057f20f883e", CommonUtils.MD5("123456"));
		// The non-ASCII case pins the UTF-8 encoding used before hashing.
		assertEquals("3d4acf94adca8562b4990599b15488de", CommonUtils.MD5("中文密码"));
	}
}
