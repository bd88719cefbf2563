package cn.renvelor.social.DataCenter.eventbus;

import cn.renvelor.social.bean.UserPhoto;

/**
 * 用来删除用户照片的通知.
 *
 */
public class DeletePhotoEventBus {
    private UserPhoto usrePhoto;

    public UserPhoto getUsrePhoto() {
        return usrePhoto;
    }

    public void setUsrePhoto(UserPhoto usrePhoto) {
        this.usrePhoto = usrePhoto;
    }

    /**
     * Holds the photo passed in as given, with no null check.
     */
    public DeletePhotoEventBus(UserPhoto usrePhoto) {
        this.usrePhoto = usrePhoto;
    }
}
