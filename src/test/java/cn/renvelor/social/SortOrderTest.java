/*
 * Builds photos, single-photo wrappers and conversation entries that carry only an id and a
 * timestamp. One generic helper then checks each type's compareTo three ways: the later timestamp
 * sorts first, equal timestamps compare equal even when the ids differ, and an entry compares
 * equal to itself.
 */
package cn.renvelor.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.renvelor.social.DataCenter.im.message.RenveLorIMConversation;
import cn.renvelor.social.DataCenter.im.message.SendIMPushContent;
import cn.renvelor.social.bean.MessageInfoEntity;
import cn.renvelor.social.bean.UserPhoto;
import cn.renvelor.social.bean.UserPhotosSingle;

/** The orders that the photo grids, the feed and the conversations sort by: newest first, and an entry equals itself. */
public class SortOrderTest {

	/**
	 * Only the id and upload time are set, so the comparison cannot depend on anything else;
	 * photo(5, 100) and photo(7, 100) differ only by id.
	 */
	private static UserPhoto photo(long id, long time) {
		UserPhoto photo = new UserPhoto();
		photo.setId(id);
		photo.setPuploadTime(time);
		return photo;
	}

	private static UserPhotosSingle single(long id, long time) {
		UserPhotosSingle single = new UserPhotosSingle();
		single.setUserPhoto(photo(id, time));
		return single;
	}

	/**
	 * The time a conversation sorts by sits two objects deep, in its last chat content. The target
	 * user ids differ between cases, so equal times with different users must still compare equal.
	 */
	private static MessageInfoEntity conversation(long targetUserId, long time) {
		SendIMPushContent last = new SendIMPushContent();
		last.setTime(time);
		RenveLorIMConversation conversation = new RenveLorIMConversation();
		conversation.setLastChatContent(last);
		MessageInfoEntity entity = new MessageInfoEntity();
		entity.setTargetUserId(targetUserId);
		entity.setvCheeseBaseConversation(conversation);
		return entity;
	}

	/**
	 * The newer entry must compare negative, so an ascending sort lists it first. Both directions
	 * are asserted so that a one-sided sign slip still fails. With times 100, 200 and 100, the 200
	 * entry against a 100 entry is below zero, and the two 100 entries give 0.
	 */
	private static <T extends Comparable<T>> void assertNewestFirst(T older, T newer, T sameTime) {
		assertTrue(newer.compareTo(older) < 0 && older.compareTo(newer) > 0);
		assertEquals(0, older.compareTo(sameTime));
		assertEquals(0, sameTime.compareTo(older));
		assertEquals(0, older.compareTo(older));
	}

	@Test
	public void newestFirstBothWaysAndEqualTimesCompareEqual() {
		assertNewestFirst(photo(5, 100), photo(6, 200), photo(7, 100));
		assertNewestFirst(single(5, 100), single(6, 200), single(7, 100));
		assertNewestFirst(conversation(5, 100), conversation(6, 200), conversation(7, 100));
	}
}
