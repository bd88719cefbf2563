/*
 * Pairs one MyContact with a sortLetters string; the letters are stored as set and are never
 * derived from the contact here.
 */
package cn.renvelor.social.bean;

public class SortModel {

	private MyContact myContact;
	private String sortLetters;

	public MyContact getMyContact() {
		return myContact;
	}

	public void setMyContact(MyContact myContact) {
		this.myContact = myContact;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
