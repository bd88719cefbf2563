/*
 * Event object that carries the UserPhoto to delete over the event bus. The constructor sets it,
 * and the setter can replace it.
 */
package cn.renvelor.social.DataCenter.eventbus;

import cn.renvelor.social.bean.UserPhoto;

/**
 * 用来删除用户照片的通知.
 *
 */
public class DeletePhotoEventBus {
    private UserPhoto userPhoto;

    public UserPhoto getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(UserPhoto userPhoto) {
        this.userPhoto = userPhoto;
    }

    public DeletePhotoEventBus(UserPhoto userPhoto) {
        this.userPhoto = userPhoto;
    }
}
