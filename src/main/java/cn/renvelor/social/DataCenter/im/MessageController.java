package cn.renvelor.social.DataCenter.im;

import android.content.Context;
import android.content.SharedPreferences;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.database.MessageDataBaseHelper;
import cn.renvelor.social.DataCenter.im.message.RenveLorIMConversation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息管理
 */
public class MessageController {

    private static MessageController instance;
    private Context mContext;
    private SharedPreferences mSharedPreferences;


    /**
     * All flags are kept in the account preferences file, and every write uses commit(), which
     * blocks until stored.
     */
    public MessageController(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME_ACCOUNT, Context.MODE_PRIVATE);
    }


    /**
     * The first context passed is kept; contexts passed on later calls are ignored.
     */
    public static MessageController getInstance(Context context) {
        if (instance == null) {
            instance = new MessageController(context);
        }
        return instance;
    }

    /**
     * 保存是否有新的消息
     *
     * @param isNewMessage
     */
    public void setHasNewMessage(boolean isNewMessage) {
        mSharedPreferences.edit().putBoolean("hasNewMessage", isNewMessage).commit();
    }

    /**
     * 是否有新的消息
     *
     * @return
     */
    public boolean isHasNewMessage() {
        return mSharedPreferences.getBoolean("hasNewMessage", false);
    }

    /**
     * 是否有新的聊天消息
     *
     * @return
     */
    public boolean isHasNewChatMessage() {
        return mSharedPreferences.getBoolean("hasNewChatMessage", false);
    }


    /**
     * 保存是否有新的聊天消息
     *
     * @param hasNewChatMessage
     */
    public void setHasNewChatMessage(boolean hasNewChatMessage) {
        mSharedPreferences.edit().putBoolean("hasNewChatMessage", hasNewChatMessage).commit();
        updateHasNewMessage(hasNewChatMessage);
    }


    /**
     * A category set to true sets the overall flag. One set to false clears it only when no other
     * category is still new, and never sets it again.
     */
    private void updateHasNewMessage(boolean isNew) {
        setHasNewMessage(isNew || isHasNewMessage()
                && (isHasNewChatMessage() || isHasNewLike() || isHasNewDiscuss() || isHasNewNotify()));
    }


    /**
     * 是否有新的赞
     *
     * @return
     */
    public boolean isHasNewLike() {
        return mSharedPreferences.getBoolean("hasNewLike", false);
    }


    /**
     * 保存是否有新的赞
     *
     * @param hasNewLike
     */
    public void setHasNewLike(boolean hasNewLike) {
        mSharedPreferences.edit().putBoolean("hasNewLike", hasNewLike).commit();
        updateHasNewMessage(hasNewLike);
    }

    /**
     * 是否有新的评论
     *
     * @return
     */
    public boolean isHasNewDiscuss() {
        return mSharedPreferences.getBoolean("hasNewDisscuss", false);
    }


    /**
     * 保存是否有新的评论
     *
     * @param hasNewDiscuss
     */
    public void setHasNewDiscuss(boolean hasNewDiscuss) {
        mSharedPreferences.edit().putBoolean("hasNewDisscuss", hasNewDiscuss).commit();
        updateHasNewMessage(hasNewDiscuss);
    }

    /**
     * 是否有新的通知消息
     *
     * @return
     */
    public boolean isHasNewNotify() {
        return mSharedPreferences.getBoolean("hasNewNotify", false);
    }


    /**
     * 保存是否有新的通知消息
     *
     * @param hasNewNotify
     */
    public void setHasNewNotify(boolean hasNewNotify) {
        mSharedPreferences.edit().putBoolean("hasNewNotify", hasNewNotify).commit();
        updateHasNewMessage(hasNewNotify);
    }

    /**
     * 是否有新的关注
     *
     * @return
     */
    public boolean isHasNewFollow() {

        // A missing set and an empty set both mean no new follows.
        Set<String> ids = mSharedPreferences.getStringSet("newFollowUserIds", null);
        if (ids != null && ids.size() > 0) {
            return true;
        }
        return false;
    }


    /**
     * 添加新关注的用户ID
     *
     * @param followUserId
     */
    public void addNewFollow(String followUserId) {
        // copy the stored set so the change is actually persisted
        Set<String> newFollowIds = new HashSet<String>(mSharedPreferences.getStringSet("newFollowUserIds", new HashSet<String>()));
        newFollowIds.add(followUserId);
        mSharedPreferences.edit().putStringSet("newFollowUserIds", newFollowIds).commit();
    }

    /**
     * 移除新关注的用户ID
     *
     * @param followUserId
     */
    public void removeNewFollow(String followUserId) {
        // Copy before changing, for the same reason as in addNewFollow.
        Set<String> newFollowIds = new HashSet<String>(mSharedPreferences.getStringSet("newFollowUserIds", new HashSet<String>()));
        if (newFollowIds.contains(followUserId)) {
            newFollowIds.remove(followUserId);
        }
        mSharedPreferences.edit().putStringSet("newFollowUserIds", newFollowIds).commit();
    }

    /**
     * 清除新关注的用户ID ,用于进入了消息页面后，将消息置为0
     */
    public void clearNewFollow() {
        // A null value removes the key, so isHasNewFollow then reads the null default.
        mSharedPreferences.edit().putStringSet("newFollowUserIds", null).commit();
    }


    /**
     * 添加新的活动通知
     *
     * @param newActivityNotify
     */
    public void addNewActivityNotify(String newActivityNotify) {
        // Duplicate IDs collapse, because the set keeps each one only once.
        Set<String> newActNotifys = new HashSet<String>(mSharedPreferences.getStringSet("newActivityNotifys", new HashSet<String>()));
        newActNotifys.add(newActivityNotify);

        mSharedPreferences.edit().putStringSet("newActivityNotifys", newActNotifys).commit();

        // Set only after the ID is stored, and in a separate commit.
        mSharedPreferences.edit().putBoolean("hasNewActivityNotify", true).commit();
    }

    /**
     * 是否有新的活动通知
     *
     * @return
     */
    public boolean isHasNewActivityNotify() {
        return mSharedPreferences.getBoolean("hasNewActivityNotify", false);
    }


    /**
     * 获取最新的活动通知ID
     *
     * @return
     */
    public HashSet<String> getNewActivityNotifys() {
        return (HashSet<String>) mSharedPreferences.getStringSet("newActivityNotifys", new HashSet<String>());
    }


    /**
     * 清除所有新消息的标识
     */
    public void clearNewMessageFlag() {
        mSharedPreferences.edit().putBoolean("hasNewMessage", false).commit();
        mSharedPreferences.edit().putBoolean("hasNewNotify", false).commit();
        mSharedPreferences.edit().putBoolean("hasNewActivityNotify", false).commit();
        mSharedPreferences.edit().putBoolean("hasNewChatMessage", false).commit();

        mSharedPreferences.edit().putBoolean("hasNewDisscuss", false).commit();
        mSharedPreferences.edit().putBoolean("hasNewLike", false).commit();

        clearNewFollow();
    }


    /**
     * 获取新的消息数量
     *
     * @return
     */
    public int getNewSessionCounts() {
        int count = 0;
        // Only positive IDs are counted; zero or negative means no account, so the count is 0.
        int userId = (int) AccountManager.getInstance(mContext).getUserId();
        if (userId > 0) {
            MessageDataBaseHelper helper = MessageDataBaseHelper.getHelper(mContext);
            List<RenveLorIMConversation> faceIMConversationList = helper.queryAllConversation(userId);
            // A null conversation list also gives 0.
            if (faceIMConversationList != null) {
                for (RenveLorIMConversation faceIMConversation : faceIMConversationList) {
                    int num = faceIMConversation.getNewMsgCount();
                    // Non-positive counts are skipped, so counts 3, -1 and 2 give 5.
                    if (num > 0) {
                        count += num;
                    }
                }
            }
        }
        return count;
    }


}
