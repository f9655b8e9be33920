/*
 * Maps HomeMessage objects to rows of the HOME_MESSAGE SQLite table for greenDAO. The same seven
 * columns appear four times in a fixed order: as Properties ordinals 0 to 6, in the CREATE TABLE
 * text, as statement parameters 1 to 7 in both bindValues methods, and as cursor positions
 * offset+0 to offset+6 in the read methods. A column that is added or moved must change in all
 * four places together. Writes go through bindValues, an insert gets its generated row id back
 * through updateKeyAfterInsert, and reads build or refill entities from a cursor.
 */
package cn.melreza.app.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOME_MESSAGE".
*/
public class HomeMessageDao extends AbstractDao<HomeMessage, Long> {

    /**
     * The table name also appears as a literal inside createTable and dropTable, so renaming it
     * means changing those strings too.
     */
    public static final String TABLENAME = "HOME_MESSAGE";

    /**
     * Properties of entity HomeMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HomeType = new Property(1, String.class, "homeType", false, "HOME_TYPE");
        public final static Property Module = new Property(2, String.class, "module", false, "MODULE");
        public final static Property GroupIconUrl = new Property(3, String.class, "groupIconUrl", false, "GROUP_ICON_URL");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Date = new Property(6, String.class, "date", false, "DATE");
    }



    public HomeMessageDao(DaoConfig config) {
        super(config);
    }
    
    public HomeMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id declared as INTEGER PRIMARY KEY is SQLite's rowid, so a row inserted with a NULL id
        // gets the next free number. HOME_TYPE is UNIQUE: a second plain insert with homeType "a"
        // fails, while several rows with a NULL homeType are allowed.
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HOME_TYPE\" TEXT UNIQUE ," + // 1: homeType
                "\"MODULE\" TEXT," + // 2: module
                "\"GROUP_ICON_URL\" TEXT," + // 3: groupIconUrl
                "\"TITLE\" TEXT," + // 4: title
                "\"CONTENT\" TEXT," + // 5: content
                "\"DATE\" TEXT);"); // 6: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME_MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HomeMessage entity) {
        // Statements are reused between entities, and null fields are skipped rather than bound;
        // clearing first turns every skipped parameter into NULL instead of leaving the previous
        // entity's value in place.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unset id stays NULL, which lets SQLite assign the key on insert.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
 
        String homeType = entity.getHomeType();
        if (homeType != null) {
            stmt.bindString(2, homeType);
        }
 
        String module = entity.getModule();
        if (module != null) {
            stmt.bindString(3, module);
        }
 
        String groupIconUrl = entity.getGroupIconUrl();
        if (groupIconUrl != null) {
            stmt.bindString(4, groupIconUrl);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HomeMessage entity) {
        // Same binding for the plain Android statement type; its parameter numbers must stay in
        // step with the DatabaseStatement version above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String homeType = entity.getHomeType();
        if (homeType != null) {
            stmt.bindString(2, homeType);
        }
 
        String module = entity.getModule();
        if (module != null) {
            stmt.bindString(3, module);
        }
 
        String groupIconUrl = entity.getGroupIconUrl();
        if (groupIconUrl != null) {
            stmt.bindString(4, groupIconUrl);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; with offset 3, for example,
        // the id is read from column 3 and date from column 9.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HomeMessage readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull because Cursor does not define getLong or getString on
        // a NULL value as returning null; the check keeps missing values as null.
        HomeMessage entity = new HomeMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // homeType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // module
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupIconUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HomeMessage entity, int offset) {
        // Refills an existing object in place and overwrites every field, setting it to null where
        // the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHomeType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setModule(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupIconUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HomeMessage entity, long rowId) {
        // Stores the rowid produced by the insert in the entity so it has its key afterwards; the
        // same value is returned as the key for caching.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HomeMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(HomeMessage entity) {
        // Unlike getKey, this dereferences entity directly, so it requires a non-null argument.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Marks the entity as modifiable by the DAO, which greenDAO needs before it writes the new
        // rowid back through updateKeyAfterInsert.
        return true;
    }
    
}
