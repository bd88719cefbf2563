/*
 * Stand-in for io.rong.imlib.model.MessageContent (RongCloud IM library): the body of a message.
 * A class registered with RongIMClient.registerMessageType has a public (byte[]) constructor that
 * decodes what its encode() produced.
 */
package io.rong.imlib.model;

/**
 * Not Parcelable, unlike the library's.
 */
public abstract class MessageContent {

	public abstract byte[] encode();
}
