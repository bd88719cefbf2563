/*
 * Holds a list of MyContact friends; the getter returns the stored list itself, not a copy.
 */
package cn.renvelor.social.bean;

import java.util.List;

public class ContactList {

	private List<MyContact> friends;

	public List<MyContact> getFriends() {
		return friends;
	}

	public void setFriends(List<MyContact> friends) {
		this.friends = friends;
	}	
	
}
