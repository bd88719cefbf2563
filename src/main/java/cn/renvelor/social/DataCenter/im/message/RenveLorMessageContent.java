/*
 * Plain bean with a getter and setter for each of the five properties of the push payload, so it
 * maps to and from that JSON by property name.
 */
package cn.renvelor.social.DataCenter.im.message;

/**
 * The JSON carried by a RenveLorMessage: module and function pick the handler, content is that
 * handler's own JSON text, showTitle the notification text.
 */
public class RenveLorMessageContent {

    private String pushModule;

    private String pushFunction;

    /**
     * This is JSON text itself, so a handler parses this string a second time into its own type
     * after the outer payload has been read.
     */
    private String content;

    /**
     * A primitive, so it stays 0 when never set.
     */
    private long timestamp;

    private String showTitle;

    public String getPushModule() {
        return pushModule;
    }

    public void setPushModule(String pushModule) {
        this.pushModule = pushModule;
    }

    public String getPushFunction() {
        return pushFunction;
    }

    public void setPushFunction(String pushFunction) {
        this.pushFunction = pushFunction;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }
}
