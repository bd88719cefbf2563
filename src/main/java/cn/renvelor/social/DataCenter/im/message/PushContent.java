/*
 * Empty Serializable base that SendIMPushContent extends for chat messages.
 */
package cn.renvelor.social.DataCenter.im.message;

import java.io.Serializable;

public class PushContent implements Serializable {
}
