/*
 * Maps ChatDao onto SQL over the messages and attachments tables. The constructor prepares one
 * reusable adapter or statement for each insert, delete and update. The two inserts run on Room's
 * coroutine path. The deletes, the update and the discussion read are blocking, and each opens its
 * own transaction. Both reads feed their message cursor to __readMessagesWithAttachments, which
 * gathers the message ids, loads every matching attachment in one IN query, and pairs each message
 * with its list. The LiveData read re-runs whenever either table is written while it is being
 * observed.
 */
package com.ralvanix.seeai.models.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralvanix.seeai.models.entities.AttachmentEntity;
import com.ralvanix.seeai.models.entities.MessageEntity;
import com.ralvanix.seeai.models.entities.MessageWithAttachments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The two inserts suspend (they run inside withTransaction); the reads load each message's
 * attachments with a second query in the same transaction.
 */
public final class ChatDao_Impl implements ChatDao {
    /**
     * Every adapter is bound to this database, and every transaction below is opened on it.
     */
    private final RoomDatabase __db;
    /**
     * Created once in the constructor; each adapter reuses one compiled statement whenever that
     * statement is not already in use.
     */
    private final EntityInsertionAdapter<MessageEntity> __insertionAdapterOfMessageEntity;
    private final EntityInsertionAdapter<AttachmentEntity> __insertionAdapterOfAttachmentEntity;
    private final EntityDeletionOrUpdateAdapter<MessageEntity> __deletionAdapterOfMessageEntity;
    private final EntityDeletionOrUpdateAdapter<AttachmentEntity> __deletionAdapterOfAttachmentEntity;
    private final SharedSQLiteStatement __preparedStmtOfUpdateServerUriAndMimeType;

    public ChatDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMessageEntity = new EntityInsertionAdapter<MessageEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next
                // AUTOINCREMENT id. For example, inserting a new message after id 6 yields 7, and
                // insertAndReturnId returns 7. A nonzero id that already exists hits the REPLACE
                // path instead.
                return "INSERT OR REPLACE INTO `messages` (`id`,`content`,`timestamp`,`isUserMessage`,`status`,`discussionId`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement stmt,
                    @NonNull final MessageEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getContent());
                stmt.bindLong(3, value.getTimestamp());
                // Booleans are stored as 1 or 0, and the read path turns them back with != 0.
                stmt.bindLong(4, value.isUserMessage() ? 1 : 0);
                stmt.bindString(5, value.getStatus());
                stmt.bindLong(6, value.getDiscussionId());
            }
        };
        this.__insertionAdapterOfAttachmentEntity = new EntityInsertionAdapter<AttachmentEntity>(__db) {
            @Override
            public String createQuery() {
                // Same id handling as messages. The messageId bound in position 2 must name an
                // existing message, because of the foreign key.
                return "INSERT OR REPLACE INTO `attachments` (`id`,`messageId`,`filePath`,`type`,`fileName`,`size`,`serverUri`,`serverMimeType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement stmt,
                    @NonNull final AttachmentEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getMessageId());
                stmt.bindString(3, value.getFilePath());
                stmt.bindString(4, value.getType());
                stmt.bindString(5, value.getFileName());
                stmt.bindString(6, value.getSize());
                // The two server columns are nullable, so a null value is bound as SQL NULL rather
                // than passed to bindString.
                if (value.getServerUri() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getServerUri());
                }
                if (value.getServerMimeType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getServerMimeType());
                }
            }
        };
        this.__deletionAdapterOfMessageEntity = new EntityDeletionOrUpdateAdapter<MessageEntity>(__db) {
            @Override
            public String createQuery() {
                // Only the id is bound; the rest of the entity is ignored. An id that matches no
                // row deletes nothing and raises no error.
                return "DELETE FROM `messages` WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement stmt,
                    @NonNull final MessageEntity value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__deletionAdapterOfAttachmentEntity = new EntityDeletionOrUpdateAdapter<AttachmentEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `attachments` WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement stmt,
                    @NonNull final AttachmentEntity value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__preparedStmtOfUpdateServerUriAndMimeType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Affects at most one row, because id is the primary key. An unknown attachmentId
                // changes nothing.
                return "UPDATE attachments SET serverUri = ?, serverMimeType = ? WHERE id = ?";
            }
        };
    }

    @Override
    public Object insertMessage(final MessageEntity message,
            final Continuation<? super Long> $completion) {
        // The second argument asks CoroutinesRoom.execute to run the callable on Room's
        // transaction executor. The explicit begin and end inside it then nest within any
        // surrounding transaction.
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            @NonNull
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    final Long _result = __insertionAdapterOfMessageEntity.insertAndReturnId(message);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object insertAttachment(final AttachmentEntity attachment,
            final Continuation<? super Long> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            @NonNull
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    final Long _result = __insertionAdapterOfAttachmentEntity.insertAndReturnId(attachment);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public void deleteMessage(final MessageEntity message) {
        // Throws if called from inside a suspending transaction block, where blocking DAO calls
        // are not allowed.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfMessageEntity.handle(message);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAttachment(final AttachmentEntity attachment) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfAttachmentEntity.handle(attachment);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateServerUriAndMimeType(final long attachmentId, final String uri,
            final String mimeType) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired and bound before the transaction opens. The finally
        // block below releases it for reuse even if the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateServerUriAndMimeType.acquire();
        _stmt.bindString(1, uri);
        _stmt.bindString(2, mimeType);
        _stmt.bindLong(3, attachmentId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateServerUriAndMimeType.release(_stmt);
        }
    }

    @Override
    public LiveData<List<MessageWithAttachments>> getMessagesWithAttachments() {
        // There is no ORDER BY, so list order is whatever SQLite returns.
        final String _sql = "SELECT * FROM messages";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The statement is acquired once and reused each time the tracker re-runs this callable
        // after a write to attachments or messages. The true flag runs each query inside a
        // transaction, so the message rows and their attachments are read from one consistent
        // state.
        return __db.getInvalidationTracker().createLiveData(new String[]{"attachments", "messages"}, true, new Callable<List<MessageWithAttachments>>() {
            @Override
            public List<MessageWithAttachments> call() throws Exception {
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        final List<MessageWithAttachments> _result = __readMessagesWithAttachments(_cursor);
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            @Override
            protected void finalize() {
                // The shared query object is released only when this callable is finalized,
                // because it must stay usable for every re-run.
                _statement.release();
            }
        });
    }

    @Override
    public List<MessageWithAttachments> getMessagesWithAttachmentsForDiscussion(final long discussionId) {
        final String _sql = "SELECT * FROM messages WHERE discussionId = ? ORDER BY timestamp ASC, id ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, discussionId);
        // Blocking read: throws if called inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                final List<MessageWithAttachments> _result = __readMessagesWithAttachments(_cursor);
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                // Released in the finally block together with the cursor, since this query object
                // is used only once.
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Walks the cursor twice. The first pass records each message id with an empty list, then one
     * attachment query fills those lists, and the second pass builds the entities. For example,
     * with messages 3 and 5 and attachments 10 and 11 both on message 5, message 3 gets an empty
     * list and message 5 gets [10, 11].
     */
    private List<MessageWithAttachments> __readMessagesWithAttachments(@NonNull final Cursor _cursor) {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        final int _cursorIndexOfIsUserMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isUserMessage");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfDiscussionId = CursorUtil.getColumnIndexOrThrow(_cursor, "discussionId");
        final LongSparseArray<ArrayList<AttachmentEntity>> _collectionAttachments = new LongSparseArray<ArrayList<AttachmentEntity>>();
        while (_cursor.moveToNext()) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
            // Keeps one list per message id even if an id were to appear twice.
            if (!_collectionAttachments.containsKey(_tmpKey)) {
                _collectionAttachments.put(_tmpKey, new ArrayList<AttachmentEntity>());
            }
        }
        // Rewinds to before the first row, so the second pass starts again from the top after the
        // first pass reached the end.
        _cursor.moveToPosition(-1);
        __fetchRelationshipattachmentsAscomRalvanixSeeaiModelsEntitiesAttachmentEntity(_collectionAttachments);
        final List<MessageWithAttachments> _result = new ArrayList<MessageWithAttachments>(_cursor.getCount());
        while (_cursor.moveToNext()) {
            final long _tmpId = _cursor.getLong(_cursorIndexOfId);
            final MessageEntity _tmpMessage = new MessageEntity(_tmpId,
                    _cursor.getString(_cursorIndexOfContent),
                    _cursor.getLong(_cursorIndexOfTimestamp),
                    _cursor.getInt(_cursorIndexOfIsUserMessage) != 0,
                    _cursor.getString(_cursorIndexOfStatus),
                    _cursor.getLong(_cursorIndexOfDiscussionId));
            // The lookup cannot return null, because every id was given a list in the first pass;
            // messages without attachments get an empty list.
            _result.add(new MessageWithAttachments(_tmpMessage, _collectionAttachments.get(_tmpId)));
        }
        return _result;
    }

    private void __fetchRelationshipattachmentsAscomRalvanixSeeaiModelsEntitiesAttachmentEntity(
            @NonNull final LongSparseArray<ArrayList<AttachmentEntity>> _map) {
        // No messages means no ids, so the attachment query is skipped.
        if (_map.isEmpty()) {
            return;
        }
        // When there are more ids than the SQLite bind limit allows, RelationUtil splits the map
        // into chunks of at most MAX_BIND_PARAMETER_CNT and calls this method again for each
        // chunk. Each chunk shares its lists with _map, so results still land in the caller's
        // lists.
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            RelationUtil.recursiveFetchLongSparseArray(_map, true, (map) -> {
                __fetchRelationshipattachmentsAscomRalvanixSeeaiModelsEntitiesAttachmentEntity(map);
                return Unit.INSTANCE;
            });
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The columns are listed explicitly so that the fixed indexes 0 to 7 used below match
        // them.
        _stringBuilder.append("SELECT `id`,`messageId`,`filePath`,`type`,`fileName`,`size`,`serverUri`,`serverMimeType` FROM `attachments` WHERE `messageId` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
        for (int i = 0; i < _inputSize; i++) {
            // Placeholders are numbered from 1, and each one receives a message id taken from the
            // map's keys.
            _stmt.bindLong(i + 1, _map.keyAt(i));
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            while (_cursor.moveToNext()) {
                // Column 1 is messageId. Its list is found by key, and a row whose messageId has
                // no list is skipped.
                final ArrayList<AttachmentEntity> _tmpRelation = _map.get(_cursor.getLong(1));
                if (_tmpRelation != null) {
                    // Only columns 6 and 7 can be NULL, so they alone are checked with isNull
                    // before reading.
                    _tmpRelation.add(new AttachmentEntity(_cursor.getLong(0), _cursor.getLong(1),
                            _cursor.getString(2), _cursor.getString(3), _cursor.getString(4),
                            _cursor.getString(5),
                            _cursor.isNull(6) ? null : _cursor.getString(6),
                            _cursor.isNull(7) ? null : _cursor.getString(7)));
                }
            }
        } finally {
            // Runs on success or on an exception, so the cursor is always closed and the pooled
            // query returned.
            _cursor.close();
            _stmt.release();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Empty, because this DAO binds and reads only longs, strings and a boolean stored as an
        // integer.
        return Collections.emptyList();
    }
}
