/*
 * Provides one shared ORMLite SQLite helper for contact.db at schema version 1. The constructor is
 * private, so callers can only get an instance through getHelper. getHelper builds the instance on
 * its first call and returns that same instance on every later call.
 */
package cn.renvelor.social.DataCenter.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.util.concurrent.atomic.AtomicInteger;

public class ContactDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "contact.db";
    private static final int DATABASE_VERSION = 1;

    private String TAG = "ContactDatabaseHelper";


    private ContactDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }


    // singleton pattern
    private static ContactDatabaseHelper helper = null;

    // usage counter
    private static final AtomicInteger usageCounter = new AtomicInteger(0);

    /**
     * Synchronized on the class, so two threads arriving first cannot both see null and build two
     * helpers. Each call adds one to usageCounter, so three calls leave it at 3.
     */
    public static synchronized ContactDatabaseHelper getHelper(Context context) {
        if (helper == null) {
            helper = new ContactDatabaseHelper(context);
        }
        usageCounter.incrementAndGet();
        return helper;
    }
}
