package cn.renvelor.social.DataCenter.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Open helper for the "conversation.db" file. getHelper hands out one shared instance for the
 * whole process.
 */
public class ConversationListDatabaseHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file.
    private static final String DATABASE_NAME = "conversation.db";

    private String TAG = "ConversationListDatabaseHelper";
    // any time you make changes to your database objects, you need to increase version number.
    private static final int DATABASE_VERSION = 1;
    private static final AtomicInteger usageCounter = new AtomicInteger(0);

    // use a shared singleton instead of the constructor.
    private static ConversationListDatabaseHelper helper = null;

    private ConversationListDatabaseHelper(Context context) {
        // A null cursor factory makes SQLite use its default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper. Every call increments
     * usageCounter, including the one that creates the helper.
     */
    public static synchronized ConversationListDatabaseHelper getHelper(Context context) {
        if (helper == null){
            helper = new ConversationListDatabaseHelper(context);
        }
        usageCounter.incrementAndGet();
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }
}
