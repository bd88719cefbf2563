/*
 * Stand-in for io.rong.message.TextMessage (RongCloud IM library): a plain text message, encoded
 * as its UTF-8 bytes.
 */
package io.rong.message;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
	private final String mContent;

	public TextMessage(byte[] data) {
		mContent = new String(data, StandardCharsets.UTF_8);
	}

	@Override
	public byte[] encode() {
		// Raw text bytes, not the library's JSON body.
		return mContent.getBytes(StandardCharsets.UTF_8);
	}
}
