/*
 * Persists Mates entities in the MATES SQLite table through greenDAO's AbstractDao, using the
 * string uId as primary key. Five TEXT columns keep the same position everywhere: Properties
 * ordinal, CREATE TABLE order, bind index minus one, and cursor offset from the starting column.
 * createTable must have run before the base class invokes the binding and reading overrides during
 * inserts, updates, loads and refreshes. Adding or reordering a column requires changing all of
 * these together.
 */
package com.daldato.firebasechat.model.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.daldato.firebasechat.model.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class MatesDao extends AbstractDao<Mates, String> {

    /**
     * Must match the literal table name in createTable and dropTable, which do not read this
     * constant.
     */
    public static final String TABLENAME = "MATES";

    /**
     * Properties of entity Mates.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Position 0 is the key; the others follow in the order used by the table definition and
         * the cursor reads.
         */
        public final static Property UId = new Property(0, String.class, "uId", true, "U_ID");
        public final static Property Email = new Property(1, String.class, "email", false, "EMAIL");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property PhotoUrl = new Property(3, String.class, "photoUrl", false, "PHOTO_URL");
        public final static Property DeviceToken = new Property(4, String.class, "deviceToken", false, "DEVICE_TOKEN");
    }

    public MatesDao(DaoConfig config) {
        super(config);
    }

    public MatesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // A false ifNotExists makes SQLite fail when MATES already exists; true skips creation
        // silently.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // U_ID is the only column declared NOT NULL; email, name, photoUrl and deviceToken may
        // hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MATES\" (" +
                "\"U_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uId
                "\"EMAIL\" TEXT," + // 1: email
                "\"NAME\" TEXT," + // 2: name
                "\"PHOTO_URL\" TEXT," + // 3: photoUrl
                "\"DEVICE_TOKEN\" TEXT);"); // 4: deviceToken
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Mates entity) {
        // Resetting all bindings to NULL first keeps a null field from inheriting the value of the
        // entity bound before it.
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
            // deviceToken has ordinal 4, so it takes parameter 5 of the 1-based statement.
            stmt.bindString(5, deviceToken);
        }
    }

    /**
     * Mirrors the SQLiteStatement overload for greenDAO's Database statements; both must bind the
     * same values at the same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Mates entity) {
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
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Only the uId column at offset is read, giving the key without building an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Mates readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal: with offset 2, uId is column 2 and deviceToken
        // column 6; a NULL column gives a null field.
        Mates entity = new Mates(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // email
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // photoUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // deviceToken
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Mates entity, int offset) {
        // Refills an existing instance through its setters, key included, with the same offsets as
        // the constructing form.
        entity.setUId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEmail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhotoUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(Mates entity, long rowId) {
        // The SQLite rowId is not used because the key is the uId the entity already carries.
        return entity.getUId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(Mates entity) {
        if (entity != null) {
            return entity.getUId();
        } else {
            // Returns null for a null entity rather than throwing.
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(Mates entity) {
        // False when uId is null; such an entity cannot be stored, because U_ID is NOT NULL.
        return entity.getUId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base class to update loaded instances in place via the three-argument
        // readEntity.
        return true;
    }

}
