/*
 * Reads and writes the discussions table for Room. The constructor builds each insert, delete and
 * update statement once. Every write runs synchronously inside its own transaction on the shared
 * RoomDatabase, and pooled update statements are acquired, bound and released in finally. Reads
 * come either as LiveData that re-queries whenever the table changes or as a blocking query on the
 * calling thread. None of the blocking methods may run inside a suspending transaction. A row's
 * messageCount is set by a full insert or moved one step at a time by id.
 */
package com.ralvanix.seeai.models.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralvanix.seeai.models.entities.DiscussionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class DiscussionDao_Impl implements DiscussionDao {
    /**
     * Owns every transaction and statement pool used below, and supplies the invalidation tracker
     * behind the LiveData queries.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<DiscussionEntity> __insertionAdapterOfDiscussionEntity;
    private final EntityDeletionOrUpdateAdapter<DiscussionEntity> __deletionAdapterOfDiscussionEntity;
    private final SharedSQLiteStatement __preparedStmtOfUpdateDiscussionTitle;
    private final SharedSQLiteStatement __preparedStmtOfIncrementMessageCount;
    private final SharedSQLiteStatement __preparedStmtOfDecrementMessageCount;

    public DiscussionDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // Insert adapter shared by all insertDiscussion calls; Room compiles its createQuery text
        // once and reuses it.
        this.__insertionAdapterOfDiscussionEntity = new EntityInsertionAdapter<DiscussionEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL when the bound id is 0, so a new entity with id 0 gets
                // a generated key instead of key 0. A non-zero id, say 7, makes OR REPLACE
                // overwrite row 7.
                return "INSERT OR REPLACE INTO `discussions` (`id`,`createdAt`,`messageCount`,`previewText`,`maxMessages`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement stmt,
                    @NonNull final DiscussionEntity value) {
                // Bind positions 1 to 5 must follow the column order in createQuery above.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getCreatedAt());
                stmt.bindLong(3, value.getMessageCount());
                // previewText is the only reference-typed field, so a null gets SQL NULL instead
                // of a string bind.
                if (value.getPreviewText() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPreviewText());
                }
                stmt.bindLong(5, value.getMaxMessages());
            }
        };
        // Delete adapter keyed on id alone, so the other fields of the passed entity play no part.
        this.__deletionAdapterOfDiscussionEntity = new EntityDeletionOrUpdateAdapter<DiscussionEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `discussions` WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement stmt,
                    @NonNull final DiscussionEntity value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__preparedStmtOfUpdateDiscussionTitle = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The title argument is written into previewText, the same column both read
                // queries map back to previewText.
                return "UPDATE discussions SET previewText = ? WHERE id = ?";
            }
        };
        this.__preparedStmtOfIncrementMessageCount = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The addition happens inside SQL, so the count is never read into Java first. An
                // id with no row changes nothing.
                return "UPDATE discussions SET messageCount = messageCount + 1 WHERE id = ?";
            }
        };
        this.__preparedStmtOfDecrementMessageCount = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Counterpart of the increment: subtracts one from the stored count of the row
                // with this id.
                return "UPDATE discussions SET messageCount = messageCount - 1 WHERE id = ?";
            }
        };
    }

    @Override
    public long insertDiscussion(final DiscussionEntity discussion) {
        // Fails fast if called from inside a coroutine-based transaction, because this method
        // blocks.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id SQLite reports for the insert, which for id 0 is the newly
            // generated key.
            final long _result = __insertionAdapterOfDiscussionEntity.insertAndReturnId(discussion);
            // If the insert throws, this line is skipped and endTransaction rolls back before the
            // exception propagates.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteDiscussion(final DiscussionEntity discussion) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of deleted rows, which is dropped, so deleting an unknown
            // id is not an error.
            __deletionAdapterOfDiscussionEntity.handle(discussion);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<DiscussionEntity>> getAllDiscussions() {
        // Newest discussions come first, by createdAt.
        final String _sql = "SELECT * FROM discussions ORDER BY createdAt DESC";
        // Acquired once and reused for every re-query the LiveData runs; it goes back to the pool
        // only in finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room re-runs call() each time a write invalidates the discussions table; false means the
        // query does not run inside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"discussions"}, false, new Callable<List<DiscussionEntity>>() {
            @Override
            public List<DiscussionEntity> call() throws Exception {
                // Each run opens a fresh cursor and closes it in finally, even when mapping
                // throws.
                Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Indexes are looked up by name, so SELECT * still maps correctly if the
                    // column order differs; a missing column throws IllegalArgumentException.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    int _cursorIndexOfMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCount");
                    int _cursorIndexOfPreviewText = CursorUtil.getColumnIndexOrThrow(_cursor, "previewText");
                    int _cursorIndexOfMaxMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "maxMessages");
                    // Sized from getCount. An empty table yields an empty list, never null.
                    List<DiscussionEntity> _result = new ArrayList<DiscussionEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DiscussionEntity _item;
                        _item = new DiscussionEntity();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final long _tmpCreatedAt;
                        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _item.setCreatedAt(_tmpCreatedAt);
                        final int _tmpMessageCount;
                        _tmpMessageCount = _cursor.getInt(_cursorIndexOfMessageCount);
                        _item.setMessageCount(_tmpMessageCount);
                        final String _tmpPreviewText;
                        // SQL NULL in previewText stays a Java null instead of an empty string.
                        if (_cursor.isNull(_cursorIndexOfPreviewText)) {
                            _tmpPreviewText = null;
                        } else {
                            _tmpPreviewText = _cursor.getString(_cursorIndexOfPreviewText);
                        }
                        _item.setPreviewText(_tmpPreviewText);
                        final int _tmpMaxMessages;
                        _tmpMaxMessages = _cursor.getInt(_cursorIndexOfMaxMessages);
                        _item.setMaxMessages(_tmpMaxMessages);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<DiscussionEntity> getDiscussionById(final long id) {
        final String _sql = "SELECT * FROM discussions WHERE id = ?";
        // The id is bound once here, so this LiveData follows only that id for its whole life.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return __db.getInvalidationTracker().createLiveData(new String[]{"discussions"}, false, new Callable<DiscussionEntity>() {
            @Override
            public DiscussionEntity call() throws Exception {
                Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    int _cursorIndexOfMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCount");
                    int _cursorIndexOfPreviewText = CursorUtil.getColumnIndexOrThrow(_cursor, "previewText");
                    int _cursorIndexOfMaxMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "maxMessages");
                    final DiscussionEntity _result;
                    // Only the first row is read. When no row has this id, the LiveData emits
                    // null.
                    if (_cursor.moveToFirst()) {
                        _result = new DiscussionEntity();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final long _tmpCreatedAt;
                        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _result.setCreatedAt(_tmpCreatedAt);
                        final int _tmpMessageCount;
                        _tmpMessageCount = _cursor.getInt(_cursorIndexOfMessageCount);
                        _result.setMessageCount(_tmpMessageCount);
                        final String _tmpPreviewText;
                        if (_cursor.isNull(_cursorIndexOfPreviewText)) {
                            _tmpPreviewText = null;
                        } else {
                            _tmpPreviewText = _cursor.getString(_cursorIndexOfPreviewText);
                        }
                        _result.setPreviewText(_tmpPreviewText);
                        final int _tmpMaxMessages;
                        _tmpMaxMessages = _cursor.getInt(_cursorIndexOfMaxMessages);
                        _result.setMaxMessages(_tmpMaxMessages);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public void updateDiscussionTitle(final long id, final String title) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDiscussionTitle.acquire();
        int _argIndex = 1;
        if (title == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, title);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction in finally, so the pooled statement returns even when
            // the update throws.
            __preparedStmtOfUpdateDiscussionTitle.release(_stmt);
        }
    }

    @Override
    public int getMessageCount(final long discussionId) {
        final String _sql = "SELECT messageCount FROM discussions WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, discussionId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                // Column 0 is messageCount, the only column selected.
                _result = _cursor.getInt(0);
            } else {
                // An unknown id yields 0, the same value as a real row whose count is 0.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            // Unlike the LiveData queries, this statement goes back to the pool right after its
            // one use.
            _statement.release();
        }
    }

    @Override
    public void incrementMessageCount(final long id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfIncrementMessageCount.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            // The affected-row count is discarded, so an id with no row passes silently.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfIncrementMessageCount.release(_stmt);
        }
    }

    @Override
    public void decrementMessageCount(final long id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDecrementMessageCount.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            // Same flow as incrementMessageCount: bind the id, run in a transaction, release in
            // finally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDecrementMessageCount.release(_stmt);
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
