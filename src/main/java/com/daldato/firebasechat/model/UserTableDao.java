/*
 * Maps UserTable entities to the USER_TABLE SQLite table for greenDAO's AbstractDao, keyed by the
 * string uId. One column order is shared by four places: the Properties ordinals, the CREATE TABLE
 * column list, the 1-based bind indexes in bindValues, and the offset-relative cursor reads in
 * readKey and readEntity. createTable must run before any insert or query, and the base class
 * calls the other overrides when it saves, loads or refreshes rows, so a column change means
 * editing all four places together.
 */
package com.daldato.firebasechat.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class UserTableDao extends AbstractDao<UserTable, String> {

    /**
     * createTable and dropTable spell the table name literally, so changing this constant alone
     * leaves the SQL pointing at the old table.
     */
    public static final String TABLENAME = "USER_TABLE";

    /**
     * Properties of entity UserTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, used as the cursor offset and, plus one, as
         * the bind index; only UId is flagged as the primary key.
         */
        public final static Property UId = new Property(0, String.class, "uId", true, "U_ID");
        public final static Property Email = new Property(1, String.class, "email", false, "EMAIL");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property PhotoUrl = new Property(3, String.class, "photoUrl", false, "PHOTO_URL");
        public final static Property DeviceToken = new Property(4, String.class, "deviceToken", false, "DEVICE_TOKEN");
        public final static Property StrDeviceTokens = new Property(5, String.class, "strDeviceTokens", false, "STR_DEVICE_TOKENS");
        public final static Property StatusMessage = new Property(6, String.class, "statusMessage", false, "STATUS_MESSAGE");
    }


    public UserTableDao(DaoConfig config) {
        super(config);
    }

    public UserTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false SQLite
        // raises an error if USER_TABLE already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only U_ID is NOT NULL; every other column accepts NULL, which is what an unset entity
        // field becomes.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_TABLE\" (" +
                "\"U_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uId
                "\"EMAIL\" TEXT," + // 1: email
                "\"NAME\" TEXT," + // 2: name
                "\"PHOTO_URL\" TEXT," + // 3: photoUrl
                "\"DEVICE_TOKEN\" TEXT," + // 4: deviceToken
                "\"STR_DEVICE_TOKENS\" TEXT," + // 5: strDeviceTokens
                "\"STATUS_MESSAGE\" TEXT);"); // 6: statusMessage
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // ifExists turns dropping a missing table into a no-op instead of an SQL error; dropping
        // deletes every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserTable entity) {
        // Clearing first resets every parameter to NULL, so a null field is stored as NULL instead
        // of keeping the value bound for the previous entity on a reused statement.
        stmt.clearBindings();

        String uId = entity.getUId();
        if (uId != null) {
            // Bind indexes are the ordinal plus one because SQLite parameters are 1-based: uId,
            // ordinal 0, is parameter 1 and statusMessage, ordinal 6, is parameter 7.
            stmt.bindString(1, uId);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(4, photoUrl);
        }

        String deviceToken = entity.getDeviceToken();
        if (deviceToken != null) {
            stmt.bindString(5, deviceToken);
        }

        String strDeviceTokens = entity.getStrDeviceTokens();
        if (strDeviceTokens != null) {
            stmt.bindString(6, strDeviceTokens);
        }

        String statusMessage = entity.getStatusMessage();
        if (statusMessage != null) {
            stmt.bindString(7, statusMessage);
        }
    }

    /**
     * Same binding as the SQLiteStatement overload, but through greenDAO's Database abstraction;
     * the two must stay identical or rows differ with the statement type the base class uses.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserTable entity) {
        stmt.clearBindings();

        String uId = entity.getUId();
        if (uId != null) {
            stmt.bindString(1, uId);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(4, photoUrl);
        }

        String deviceToken = entity.getDeviceToken();
        if (deviceToken != null) {
            stmt.bindString(5, deviceToken);
        }

        String strDeviceTokens = entity.getStrDeviceTokens();
        if (strDeviceTokens != null) {
            stmt.bindString(6, strDeviceTokens);
        }

        String statusMessage = entity.getStatusMessage();
        if (statusMessage != null) {
            stmt.bindString(7, statusMessage);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column; offset is where this entity's columns begin in the cursor
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public UserTable readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so with offset 3 uId comes from column 3
        // and statusMessage from column 9; SQL NULL becomes Java null.
        UserTable entity = new UserTable(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // email
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // photoUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceToken
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // strDeviceTokens
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // statusMessage
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, UserTable entity, int offset) {
        // Overwrites every field of an existing instance in place, the key included, using the
        // same offset rule as the constructing form.
        entity.setUId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEmail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhotoUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStrDeviceTokens(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatusMessage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(UserTable entity, long rowId) {
        // The key is the entity's own string, so the SQLite rowId from the insert is ignored and
        // the uId already set is returned.
        return entity.getUId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(UserTable entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getUId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(UserTable entity) {
        // True only when uId is set; a row without it fails U_ID's NOT NULL constraint.
        return entity.getUId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Marks loaded instances as modifiable in place, matching the setter-based three-argument
        // readEntity.
        return true;
    }

}
