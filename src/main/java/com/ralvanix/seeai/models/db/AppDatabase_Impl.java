/*
 * Backs AppDatabase with Room's SQLite plumbing. createOpenHelper hands Room a delegate with
 * several jobs: it creates the three tables plus room_master_table on a new file, turns foreign
 * keys on at every open, and checks an existing file's schema against the expected columns and
 * keys. createInvalidationTracker lists the tables whose writes Room watches, which is what lets
 * observable queries in the DAOs re-run. chatDao and discussionDao each build their DAO once and
 * hand out the same instance after that. clearAllTables empties the three tables in one
 * transaction and then compacts the file.
 */
package com.ralvanix.seeai.models.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Schema version 1. Foreign keys are switched on for every connection, so deleting a discussion
 * deletes its messages, and deleting a message deletes its attachments.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile so that the unlocked read in chatDao sees a fully constructed DAO published by
     * another thread under the lock.
     */
    private volatile ChatDao _chatDao;

    private volatile DiscussionDao _discussionDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // The delegate carries schema version 1, and the hash string passed at the end is the same
        // one createAllTables stores in room_master_table. When an existing file is opened,
        // RoomOpenHelper compares the stored hash with this one to detect a schema that changed
        // without a version change.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // No foreign keys on this table. With AUTOINCREMENT, SQLite never hands out an id
                // again after its row is deleted. Only previewText may be NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `discussions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdAt` INTEGER NOT NULL, `messageCount` INTEGER NOT NULL, `previewText` TEXT, `maxMessages` INTEGER NOT NULL)");
                // Once foreign keys are on, inserting a message whose discussionId matches no
                // discussion row fails with a constraint error.
                db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `isUserMessage` INTEGER NOT NULL, `status` TEXT NOT NULL, `discussionId` INTEGER NOT NULL, FOREIGN KEY(`discussionId`) REFERENCES `discussions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // serverUri and serverMimeType are the only nullable columns here. They start NULL
                // and are filled later through the DAO's update statement.
                db.execSQL("CREATE TABLE IF NOT EXISTS `attachments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageId` INTEGER NOT NULL, `filePath` TEXT NOT NULL, `type` TEXT NOT NULL, `fileName` TEXT NOT NULL, `size` TEXT NOT NULL, `serverUri` TEXT, `serverMimeType` TEXT, FOREIGN KEY(`messageId`) REFERENCES `messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Keeps a single fixed-id row. INSERT OR REPLACE overwrites it rather than adding
                // a second row if tables are created again.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '514da431ef121a1f89c3efea39c017ca')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Removes only the three app tables. Registered callbacks are told about the
                // destructive migration after the tables are gone.
                db.execSQL("DROP TABLE IF EXISTS `discussions`");
                db.execSQL("DROP TABLE IF EXISTS `messages`");
                db.execSQL("DROP TABLE IF EXISTS `attachments`");
                // mCallbacks is null when no callbacks were registered, so each callback loop is
                // guarded.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // Stores the connection first, so that the invalidation tracker setup and the
                // onOpen callbacks below can use the database.
                mDatabase = db;
                // Without this SQLite ignores the ON DELETE CASCADE clauses.
                db.execSQL("PRAGMA foreign_keys = ON");
                // Prepares the invalidation tracker on this connection, so that later writes to
                // the watched tables are noticed.
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                // Removes full-text-search sync triggers before any migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            // For each table in turn, builds the expected TableInfo, reads the actual one with
            // TableInfo.read and compares them. The first mismatch returns a failed result holding
            // both descriptions, and Room refuses to open the database with that message.
            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> _columnsDiscussions = new HashMap<String, TableInfo.Column>(5);
                // Column arguments are name, type affinity, not-null flag, position in the primary
                // key (1 for id, 0 for every other column), default value and origin.
                _columnsDiscussions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscussions.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscussions.put("messageCount", new TableInfo.Column("messageCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscussions.put("previewText", new TableInfo.Column("previewText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDiscussions.put("maxMessages", new TableInfo.Column("maxMessages", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDiscussions = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDiscussions = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDiscussions = new TableInfo("discussions", _columnsDiscussions, _foreignKeysDiscussions, _indicesDiscussions);
                final TableInfo _existingDiscussions = TableInfo.read(db, "discussions");
                if (!_infoDiscussions.equals(_existingDiscussions)) {
                    return new RoomOpenHelper.ValidationResult(false, "discussions(com.ralvanix.seeai.models.entities.DiscussionEntity).\n"
                            + " Expected:\n" + _infoDiscussions + "\n"
                            + " Found:\n" + _existingDiscussions);
                }
                final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(6);
                _columnsMessages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("isUserMessage", new TableInfo.Column("isUserMessage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("discussionId", new TableInfo.Column("discussionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(1);
                // ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action,
                // child columns and parent columns. They must match the CREATE statement clause
                // exactly, or validation fails.
                _foreignKeysMessages.add(new TableInfo.ForeignKey("discussions", "CASCADE", "NO ACTION", Arrays.asList("discussionId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
                final TableInfo _existingMessages = TableInfo.read(db, "messages");
                if (!_infoMessages.equals(_existingMessages)) {
                    return new RoomOpenHelper.ValidationResult(false, "messages(com.ralvanix.seeai.models.entities.MessageEntity).\n"
                            + " Expected:\n" + _infoMessages + "\n"
                            + " Found:\n" + _existingMessages);
                }
                final HashMap<String, TableInfo.Column> _columnsAttachments = new HashMap<String, TableInfo.Column>(8);
                _columnsAttachments.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachments.put("messageId", new TableInfo.Column("messageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachments.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachments.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachments.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachments.put("size", new TableInfo.Column("size", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachments.put("serverUri", new TableInfo.Column("serverUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachments.put("serverMimeType", new TableInfo.Column("serverMimeType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAttachments = new HashSet<TableInfo.ForeignKey>(1);
                // Same shape as the messages key: attachments.messageId points at messages.id with
                // CASCADE on delete.
                _foreignKeysAttachments.add(new TableInfo.ForeignKey("messages", "CASCADE", "NO ACTION", Arrays.asList("messageId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesAttachments = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAttachments = new TableInfo("attachments", _columnsAttachments, _foreignKeysAttachments, _indicesAttachments);
                final TableInfo _existingAttachments = TableInfo.read(db, "attachments");
                if (!_infoAttachments.equals(_existingAttachments)) {
                    return new RoomOpenHelper.ValidationResult(false, "attachments(com.ralvanix.seeai.models.entities.AttachmentEntity).\n"
                            + " Expected:\n" + _infoAttachments + "\n"
                            + " Found:\n" + _existingAttachments);
                }
                // Reached only when all three tables matched their expected shapes.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "514da431ef121a1f89c3efea39c017ca");
        // The file name comes from the configuration, which AppDatabase.getDatabase sets to
        // "chat_database".
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Watches writes to all three tables. There are no shadow tables and no views to map.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "discussions", "messages", "attachments");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the database was built to allow that.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Postpones foreign key checks until commit. Rows can then be deleted in any order
            // without failing midway, and by commit every table is empty, so no violation is left.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            _db.execSQL("DELETE FROM `discussions`");
            _db.execSQL("DELETE FROM `messages`");
            _db.execSQL("DELETE FROM `attachments`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends, whether it committed or not. The checkpoint moves
            // the write-ahead log into the main file; VACUUM is skipped if an outer transaction is
            // still open, because SQLite cannot vacuum inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO to the type converters it needs. Both lists are empty, because every
        // column maps directly to a SQLite type.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(ChatDao.class, ChatDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(DiscussionDao.class, DiscussionDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty: no auto-migration specs are declared.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Empty: only schema version 1 exists, so there is nothing to migrate automatically.
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    /**
     * Double-checked locking. The fast path returns without locking once the DAO exists. The
     * second check inside the lock stops two racing threads from each building their own instance.
     */
    @Override
    public ChatDao chatDao() {
        if (_chatDao != null) {
            return _chatDao;
        } else {
            synchronized (this) {
                if (_chatDao == null) {
                    _chatDao = new ChatDao_Impl(this);
                }
                return _chatDao;
            }
        }
    }

    /**
     * Same lazy, lock-guarded creation as chatDao. The lock is on the database object, so the two
     * DAOs share it.
     */
    @Override
    public DiscussionDao discussionDao() {
        if (_discussionDao != null) {
            return _discussionDao;
        } else {
            synchronized (this) {
                if (_discussionDao == null) {
                    _discussionDao = new DiscussionDao_Impl(this);
                }
                return _discussionDao;
            }
        }
    }
}
