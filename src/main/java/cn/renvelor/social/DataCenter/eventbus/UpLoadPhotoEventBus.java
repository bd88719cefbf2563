/*
 * Event that carries an uploaded UserPhoto to its subscribers. The constructor sets the photo, and
 * the setter can replace it.
 */
package cn.renvelor.social.DataCenter.eventbus;

import cn.renvelor.social.bean.UserPhoto;

/**
 * 用来传递上传的用户照片
 */
public class UpLoadPhotoEventBus {
    private UserPhoto userPhoto;

    public UpLoadPhotoEventBus(UserPhoto userPhoto) {
        this.userPhoto = userPhoto;
    }

    public UserPhoto getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(UserPhoto userPhoto) {
        this.userPhoto = userPhoto;
    }
}
