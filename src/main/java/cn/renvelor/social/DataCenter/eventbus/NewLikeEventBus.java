/*
 * Event that carries one LikeInfoBean to refresh the likes page. The constructor sets the bean,
 * and the setter can swap it.
 */
package cn.renvelor.social.DataCenter.eventbus;

import cn.renvelor.social.bean.LikeInfoBean;

/**
 * 用来刷新喜欢消息的页面.
 *
 */
public class NewLikeEventBus {
    LikeInfoBean likeInfoBean;

    public NewLikeEventBus(LikeInfoBean likeInfoBean) {
        this.likeInfoBean = likeInfoBean;
    }

    public LikeInfoBean getLikeInfoBean() {
        return likeInfoBean;
    }

    public void setLikeInfoBean(LikeInfoBean likeInfoBean) {
        this.likeInfoBean = likeInfoBean;
    }
}
