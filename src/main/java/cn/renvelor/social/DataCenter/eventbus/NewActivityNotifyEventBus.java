/*
 * Event that carries a notification's title, body text and timestamp to subscribers. All three are
 * set once in the constructor and read through getters.
 */
package cn.renvelor.social.DataCenter.eventbus;

/**
 * 收到官方的活动通知时发出.
 */
public class NewActivityNotifyEventBus {

    String showTitle;

    String content;

    long stamp;

    public NewActivityNotifyEventBus(String showTitle, String content, long stamp) {
        this.showTitle = showTitle;
        this.content = content;
        this.stamp = stamp;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getContent() {
        return content;
    }

    public long getStamp() {
        return stamp;
    }
}
