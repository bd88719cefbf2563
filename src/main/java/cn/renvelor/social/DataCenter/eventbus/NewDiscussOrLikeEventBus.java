/*
 * Event carrying the kind of push that arrived, the id of the object it concerns, and the sender's
 * nickname and display title. The fields are set once by the constructor and exposed by getters.
 */
package cn.renvelor.social.DataCenter.eventbus;

/**
 * 收到新的评论（newDiscuss）或赞（newLike）时发出.
 */
public class NewDiscussOrLikeEventBus {

    String pushFunction;

    /**
     * An int here, while Discuss keeps its object id as a long.
     */
    int objId;

    String nickName;

    String showTitle;

    public NewDiscussOrLikeEventBus(String pushFunction, int objId, String nickName, String showTitle) {
        this.pushFunction = pushFunction;
        this.objId = objId;
        this.nickName = nickName;
        this.showTitle = showTitle;
    }

    public String getPushFunction() {
        return pushFunction;
    }

    public int getObjId() {
        return objId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getShowTitle() {
        return showTitle;
    }
}
