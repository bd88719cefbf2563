/*
 * Event that carries follow data to refresh the follow-messages page. It holds a FollowInfoBean, a
 * title to show and a push-function string, all set by the constructor.
 */
package cn.renvelor.social.DataCenter.eventbus;

import cn.renvelor.social.bean.FollowInfoBean;

/**
 * 用来刷新关注消息的页面.
 *
 */
public class NewFollowEventBus {
    /**
     * These fields are package-private, so classes in this package can read or change them
     * directly as well as through the accessors.
     */
    FollowInfoBean followInfo;

    String showTitle;

    String pushFunction;

    public NewFollowEventBus(FollowInfoBean followInfo, String showTitle, String pushFunction) {
        this.followInfo = followInfo;
        this.showTitle = showTitle;
        this.pushFunction = pushFunction;
    }

    public FollowInfoBean getFollowInfo() {
        return followInfo;
    }

    public void setFollowInfo(FollowInfoBean followInfo) {
        this.followInfo = followInfo;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }


    public String getPushFunction() {
        return pushFunction;
    }

    public void setPushFunction(String pushFunction) {
        this.pushFunction = pushFunction;
    }
}
