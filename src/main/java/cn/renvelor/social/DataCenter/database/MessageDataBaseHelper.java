/*
 * Caches instant-messaging data in message.db, in one table of SendIMPushContent rows and one of
 * RenveLorIMConversation rows. Both tables are created in onCreate when the database file is first
 * made. Callers take the shared instance from getHelper and pair each call with close, and the
 * usage counter lets only the last close release the database. Each query or write goes through a
 * lazily fetched DAO and filters on the hostUserId and targetUserId columns. On SQLException each
 * method prints the trace and returns a fallback: null for lookups, false for the existence check,
 * 0 for the count and -1 for writes.
 */
package cn.renvelor.social.DataCenter.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.im.message.SendIMPushContent;
import cn.renvelor.social.DataCenter.im.message.RenveLorIMConversation;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用来缓存消息.
 */
public class MessageDataBaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "message.db";
    /**
     * Passed to the constructor. SQLiteOpenHelper compares it with the version stored in the file
     * to choose between onCreate and onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    private String TAG = "MessageDataBaseHelper";

    // the DAO objects we use to access the SendIMPushContent and conversation tables
    private Dao<SendIMPushContent, Integer> sendIMPushContentDao;
    /**
     * Both DAO fields start null and are filled by their getters on first use. After that, every
     * query reuses the same object.
     */
    private Dao<RenveLorIMConversation, Integer> conversationDao;

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {
        // Both tables are made in one try, so if the first createTable throws, the second is
        // skipped and the error is only printed.
        try {
            TableUtils.createTable(connectionSource, SendIMPushContent.class);
            TableUtils.createTable(connectionSource, RenveLorIMConversation.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }


    /**
     * Fetches the DAO from ORMLite once and caches it. close clears this field, so an instance
     * created later fetches it again.
     */
    public Dao<SendIMPushContent, Integer> getSendIMPushContentDao() throws SQLException {
        if (sendIMPushContentDao == null) {
            sendIMPushContentDao = getDao(SendIMPushContent.class);
        }
        return sendIMPushContentDao;
    }


    /**
     * Uses the same lazy fetch as the push-content DAO, keyed by an Integer id.
     */
    public Dao<RenveLorIMConversation, Integer> getConversationDao() throws SQLException {
        if (conversationDao == null) {
            conversationDao = getDao(RenveLorIMConversation.class);
        }
        return conversationDao;
    }


    // singleton pattern
    private static MessageDataBaseHelper helper = null;

    // usage counter
    private static final AtomicInteger usageCounter = new AtomicInteger(0);

    /**
     * Holds the same class lock as close, so no instance is handed out while one is closing. Two
     * callers leave the counter at 2, and the first close only brings it down to 1.
     */
    public static synchronized MessageDataBaseHelper getHelper(Context context) {
        if (helper == null) {
            helper = new MessageDataBaseHelper(context);
        }
        usageCounter.incrementAndGet();
        return helper;
    }


    private MessageDataBaseHelper(Context context) {
        // 参数一: context
        // 参数二: 数据库名称
        // 参数三: 默认为null
        // 参数四: 数据库版本号
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * 当不需要的时候, 请释放这些资源
     */
    @Override
    public void close() {
        // Only the last matching close releases the database. Only the push-content DAO is cleared
        // here. Dropping the instance through helper = null means the next getHelper builds new
        // DAOs. It holds the same lock as getHelper, so no helper is handed out while it closes.
        synchronized (MessageDataBaseHelper.class) {
            if (usageCounter.decrementAndGet() == 0) {
                super.close();
                sendIMPushContentDao = null;
                helper = null;
            }
        }
    }

    /**
     * 查询两个用户之间所有的SendIMPushContent
     */
    public List<SendIMPushContent> querySendIMPushContents(long hostUserId, long targetUserId) {
        List<SendIMPushContent> sendIMPushContentList = null;
        try {
            // The string column names must match the entity's fields. Both getSendIMPushContentDao
            // calls return the same cached DAO. The result holds every message between the pair in
            // either direction, not just new ones.
            sendIMPushContentList = getSendIMPushContentDao().query(getSendIMPushContentDao().queryBuilder().where().eq("hostUserId", hostUserId).and().eq("targetUserId", targetUserId).prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sendIMPushContentList;
    }

    /**
     * 查询数据库Conversation中是否有用户的数据
     */
    public boolean isConversationExist(long hostUserId, long targetUserId) {
        try {
            // A non-null, non-empty result means at least one conversation row exists for this
            // exact host and target pair. No match returns false, and so does an error.
            List<RenveLorIMConversation> conversationList = getConversationDao().query(getConversationDao().queryBuilder().where().eq("hostUserId", hostUserId).and().eq("targetUserId", targetUserId).prepare());
            if (conversationList != null && conversationList.size() > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns what ORMLite's create reports, the number of rows inserted. If the insert throws,
     * the -1 starting value is left in place.
     */
    public int insertConversation(RenveLorIMConversation faceIMConversation) {
        int ret = -1;
        try {
            ret = getConversationDao().create(faceIMConversation);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }


    public int updateConversation(RenveLorIMConversation faceIMConversation) {
        int ret = -1;
        try {
            // ORMLite updates the row whose id matches the object's id. It returns the number of
            // rows changed, so 0 means no row had that id.
            ret = getConversationDao().update(faceIMConversation);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public int insertSendIMPushContent(SendIMPushContent sendIMPushContent) {
        int ret = -1;
        try {
            // Adds one message row and returns the inserted count. It returns -1 if the insert
            // throws.
            ret = getSendIMPushContentDao().create(sendIMPushContent);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }


    public int updateSendIMPushContent(SendIMPushContent sendIMPushContent) {
        int ret = -1;
        try {
            // Works like updateConversation, matching the stored row by the message's id.
            ret = getSendIMPushContentDao().update(sendIMPushContent);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * 获取一个会话
     */
    public RenveLorIMConversation queryConversation(long hostUserId, long targetUserId) {
        RenveLorIMConversation faceIMConversation = null;
        try {
            // queryForFirst returns the first matching row, or null when there is none. Callers
            // therefore get null both for a missing conversation and for an error.
            faceIMConversation = getConversationDao().queryForFirst(getConversationDao().queryBuilder().where().eq("hostUserId", hostUserId).and().eq("targetUserId", targetUserId).prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return faceIMConversation;
    }


    /**
     * 查询所有会话
     */
    public List<RenveLorIMConversation> queryAllConversation(long hostUserId) {
        List<RenveLorIMConversation> faceIMConversationList = null;
        try {
            // Filters on hostUserId alone, so the list holds that user's conversations with every
            // target.
            faceIMConversationList = getConversationDao().query(getConversationDao().queryBuilder().where().eq("hostUserId", hostUserId).prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return faceIMConversationList;
    }

    public int deleteConversation(RenveLorIMConversation faceIMConversation) {
        int ret = -1;
        try {
            // ORMLite deletes by the object's id, so only the id field of the argument has to
            // match the stored row.
            ret = getConversationDao().delete(faceIMConversation);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }


    public int querySizeNewSendIMPushContents(long hostUserId, long targetUserId) {
        int ret = 0;
        try {
            // Counts messages for the pair whose deliveryState equals DS_NEW and whose direction
            // equals INCOMING. All matching rows are loaded and their list size is taken, so five
            // unread incoming messages give 5. The result is 0 when nothing matches or the query
            // fails.
            List<SendIMPushContent> sendIMPushContentList = getSendIMPushContentDao().query(getSendIMPushContentDao().queryBuilder().where().eq("hostUserId", hostUserId).and().eq("targetUserId", targetUserId).and().eq("deliveryState", Constants.Xmpp.DS_NEW).and().eq("direction", Constants.Xmpp.INCOMING).prepare());
            if (sendIMPushContentList != null) {
                ret = sendIMPushContentList.size();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ret;
    }


    public int deleteSendIMPushContent(SendIMPushContent sendIMPushContent) {
        int ret = -1;
        try {
            // Removes the stored message that has the same id and returns the number of rows
            // deleted. It returns -1 if the delete throws.
            ret = getSendIMPushContentDao().delete(sendIMPushContent);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
