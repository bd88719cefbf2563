package cn.renvelor.social.DataCenter.im.message;

/**
 * Posted on the EventBus when the IM server reports that this account logged in on another
 * device.
 */
public class SystemKickContent {
}
