/*
 * Wraps one SendIMPushContent so it can be passed around as a single event object; the constructor
 * sets it and the getter and setter read or replace it as given.
 */
package cn.renvelor.social.DataCenter.eventbus;

import cn.renvelor.social.DataCenter.im.message.SendIMPushContent;

public class MessageEventBus {

    private SendIMPushContent mSendIMPushContent;

    public MessageEventBus(SendIMPushContent mSendIMPushContent) {
        this.mSendIMPushContent = mSendIMPushContent;
    }


    public SendIMPushContent getmSendIMPushContent() {
        return mSendIMPushContent;
    }

    public void setmSendIMPushContent(SendIMPushContent mSendIMPushContent) {
        this.mSendIMPushContent = mSendIMPushContent;
    }
}
