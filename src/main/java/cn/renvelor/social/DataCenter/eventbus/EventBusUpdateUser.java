/*
 * Event carrying one package-private flag, set in the constructor, with no getter.
 */
package cn.renvelor.social.DataCenter.eventbus;

/**
 * 用户信息更新后发出.
 */
public class EventBusUpdateUser {

    boolean updated;

    public EventBusUpdateUser(boolean updated) {
        this.updated = updated;
    }
}
