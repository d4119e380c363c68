package com.daldato.firebasechat.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.daldato.firebasechat.model.greendao.MatesDao;

import org.greenrobot.a.b.b;
import org.greenrobot.a.b.f;
import org.greenrobot.a.b_2;
import org.greenrobot.a.c.d;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends b_2 {
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(org.greenrobot.a.b.a db, boolean ifNotExists) {
        UserTableDao.createTable(db, ifNotExists);
        MatesDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(org.greenrobot.a.b.a db, boolean ifExists) {
        UserTableDao.dropTable(db, ifExists);
        MatesDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends b {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.a.b.a db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        DevOpenHelper helper = new DevOpenHelper(context, name);
        org.greenrobot.a.b.a db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.a.b.a db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new f(db));
    }

    public DaoMaster(org.greenrobot.a.b.a db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserTableDao.class);
        registerDaoClass(MatesDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, d.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(d type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
