/*
 * Wraps a string as IM message content. encode turns it into UTF-8 bytes and the byte[]
 * constructor decodes such bytes back with the same charset, so the text comes through a round
 * trip unchanged.
 */
package cn.renvelor.social.DataCenter.im.message;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

/**
 * The app's own IM message: it carries the JSON text of a RenveLorMessageContent.
 */
public class RenveLorMessage extends MessageContent {

    private String content;

    public RenveLorMessage(String content) {
        this.content = content;
    }

    /**
     * Decodes what encode() produced.
     */
    public RenveLorMessage(byte[] data) {
        this(new String(data, StandardCharsets.UTF_8));
    }

    @Override
    public byte[] encode() {
        // The same charset on both sides keeps non-ASCII text such as Chinese intact. A null
        // content throws a NullPointerException here.
        return content.getBytes(StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }
}
