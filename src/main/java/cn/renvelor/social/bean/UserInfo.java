/*
 * Subclass of MyContact with no fields of its own. Its declared serialVersionUID fixes the version
 * of its serialized form, which HostUser stores in its database column.
 */
package cn.renvelor.social.bean;

/**
 * A user's profile as the server sends it (content.userInfo, user, users[]). It has the same
 * fields as a contact, so it takes them from MyContact; Serializable through it.
 */
public class UserInfo extends MyContact {

	private static final long serialVersionUID = 3914728307746812917L;

}
