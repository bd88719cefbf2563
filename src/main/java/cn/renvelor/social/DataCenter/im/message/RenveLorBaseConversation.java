package cn.renvelor.social.DataCenter.im.message;

import java.io.Serializable;

/**
 * Empty Serializable base; RenveLorIMConversation extends it.
 */
public class RenveLorBaseConversation implements Serializable {
}
