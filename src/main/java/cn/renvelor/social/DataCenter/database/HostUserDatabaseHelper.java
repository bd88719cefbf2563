package cn.renvelor.social.DataCenter.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.renvelor.social.bean.HostUser;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用来缓存自己登录用户的信息.
 */
public class HostUserDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "hostuser.db";
    private static final int DATABASE_VERSION = 1;


    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // A failed create is only printed, and opening goes on without the table.
        try {
            TableUtils.createTable(connectionSource, HostUser.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Any version change drops the HostUser table and builds it again, so the cached login user is
     * lost. Drop errors are ignored by the true flag, and anything else is rethrown unchecked.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, HostUser.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    // the DAO object we use to access the HostUser table
    private Dao<HostUser, Long> hostUserDao = null;


    /**
     * Built once and reused until the last close clears it.
     */
    public Dao<HostUser, Long> getHostUserDao() throws SQLException {
        if (hostUserDao == null) {
            hostUserDao = getDao(HostUser.class);
        }
        return hostUserDao;
    }


    // singleton pattern
    private static HostUserDatabaseHelper helper = null;

    // usage counter
    private static final AtomicInteger usageCounter = new AtomicInteger(0);

    /**
     * One shared instance. Every call must be matched by exactly one close(), or the database
     * stays open.
     */
    public static synchronized HostUserDatabaseHelper getHelper(Context context) {
        if (helper == null) {
            helper = new HostUserDatabaseHelper(context);
        }
        usageCounter.incrementAndGet();
        return helper;
    }


    /**
     * 构造函数, 创建一个DatabaseHelper
     *
     * @param context
     */
    private HostUserDatabaseHelper(Context context) {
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
        // Only the close that brings the count to zero really closes the database. Two getHelper
        // calls and then two closes move the count 2, 1, 0, and only the second close releases it.
        // Clearing helper makes the next getHelper build a new instance. It holds the same lock as
        // getHelper, so no helper is handed out while it closes.
        synchronized (HostUserDatabaseHelper.class) {
            if (usageCounter.decrementAndGet() == 0) {
                super.close();
                hostUserDao = null;
                helper = null;
            }
        }
    }

    /**
     * 查询数据库HostUser中是否有用户的数据
     */
    public boolean isHostUserExist() {
        // An SQL error returns false, the same as an empty table.
        try {
            List<HostUser> hostUserList = getHostUserDao().queryForAll();
            if (hostUserList != null && hostUserList.size() > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 查询所有的HostUser
     */
    public List<HostUser> queryAllHostUser() {
        // Returns null on an SQL error, not an empty list.
        List<HostUser> hostUserList = null;
        try {
            hostUserList = getHostUserDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return hostUserList;
    }


    /**
     * 查询第一个HostUser
     */
    public HostUser queryHostUser() {
        // The query has no ordering, so "first" is whatever row SQLite returns first. Returns null
        // when the table is empty or the query fails.
        HostUser hostUser = null;
        try {
            hostUser = getHostUserDao().queryForFirst(getHostUserDao().queryBuilder().prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return hostUser;
    }


    /**
     * 增加HostUser
     */
    public int insertHostUser(HostUser hostUser) {
        // -1 means an SQL error, otherwise the DAO's count of rows created. Update and delete
        // below follow the same rule.
        int ret = -1;
        try {
            ret = getHostUserDao().create(hostUser);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 更新HostUser
     */
    public int updateHostUser(HostUser hostUser) {
        int ret = -1;
        try {
            ret = getHostUserDao().update(hostUser);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * 删除HostUser
     */
    public int deleteHostUser(HostUser hostUser) {
        int ret = -1;
        try {
            ret = getHostUserDao().delete(hostUser);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
