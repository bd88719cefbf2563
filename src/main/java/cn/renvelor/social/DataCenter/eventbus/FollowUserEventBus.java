/*
 * Event holding one package-private flag fixed by the constructor, with no getter.
 */
package cn.renvelor.social.DataCenter.eventbus;

/**
 * 关注或取消关注某人后发出，用来刷新关注的页面.
 */
public class FollowUserEventBus {

    boolean follow;

    public FollowUserEventBus(boolean follow) {
        this.follow = follow;
    }
}
