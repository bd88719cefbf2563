/*
 * Stand-in for io.rong.imlib.model.Conversation (RongCloud IM library): only the conversation type
 * that the app sends with, one-to-one chat.
 */
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE
	}
}
