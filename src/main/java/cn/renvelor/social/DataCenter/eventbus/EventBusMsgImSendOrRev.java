/*
 * Event wrapper that carries one SendIMPushContent over the event bus, for a message either sent
 * or received. The constructor sets the payload, and the setter can replace it later.
 */
package cn.renvelor.social.DataCenter.eventbus;

import cn.renvelor.social.DataCenter.im.message.SendIMPushContent;

/**
 * 用EventBus传递收发的IM消息体的对象
 */
public class EventBusMsgImSendOrRev {
    private SendIMPushContent sendIMPushContent;

    public EventBusMsgImSendOrRev(SendIMPushContent sendIMPushContent) {
        this.sendIMPushContent = sendIMPushContent;
    }

    public SendIMPushContent getSendIMPushContent() {
        return sendIMPushContent;
    }

    public void setSendIMPushContent(SendIMPushContent sendIMPushContent) {
        this.sendIMPushContent = sendIMPushContent;
    }
}
