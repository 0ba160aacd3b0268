package com.ralvanix.seeai.activities;

import builders.EventBuilder;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralvanix.seeai.auth.FirebaseAuthManager;
import com.ralvanix.seeai.utils.CredentialsHandler;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;

import contexts.EventContextBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import priorities.Priority;

import transition.EffectTransition;

import transport.Event;
import transport.EventContext;

/**
 * Serves several callback interfaces at once. Kind selects the branch only in execute and
 * onComplete, and the types of payload and context change with the path used.
 */
public final class MultiTaskHandler implements OnCompleteListener, signals.CancelListener, sync.GuardedSection, store.DatabaseFunction {

    public final int kind;
    public final Object payload;
    public final Object context;

    public MultiTaskHandler(int mode, Object payload, Object context) {
        this.kind = mode;
        this.payload = payload;
        this.context = context;
    }

    // Verification-email callback: always dispatched as kind 2.
    public MultiTaskHandler(FirebaseAuthManager manager, FirebaseUser user) {
        kind = 2;
        context = manager;
        payload = user;
    }

    /**
     * Cancels the transition held in payload first, and only then runs the object held in context.
     */
    @Override
    public void onCancel() {
        EffectTransition transition = (EffectTransition) payload;
        transition.cancel();
        androidx.fragment.app.h_2 completionRunnable = (androidx.fragment.app.h_2) context;
        completionRunnable.run();
    }

    // Loads events for the context, tops the batch up from the other priorities, then attaches stored metadata.
    @Override
    public Object apply(Object input) {
        SQLiteDatabase db = (SQLiteDatabase) input;
        store.EventStore eventStore = (store.EventStore) payload;
        EventContext criteria = (EventContext) context;

        // The first load uses the requested priority and the full batch size.
        int limit = eventStore.config.batchSize;
        ArrayList events = eventStore.loadEvents(db, criteria, limit);
        int size = 0;
        // Tops up from every other priority in declaration order. For example, with batchSize 50
        // and 30 events loaded, the next priority is asked for 20.
        while (true) {
            Priority[] priorities = Priority.values();
            if (size >= priorities.length) {
                break;
            }
            Priority current = priorities[size];
            if (current != criteria.priority) {
                int currentSize = events.size();
                int needed = eventStore.config.batchSize - currentSize;
                // Stops as soon as the batch is full, so later priorities are not queried.
                if (needed <= 0) {
                    break;
                }
                EventContextBuilder builder = EventContext.builder();
                builder.setName(criteria.name);
                if (current == null) {
                    throw new NullPointerException("Null priority");
                }
                builder.priority = current;
                // The filter keeps the name and payload and changes only the priority.
                builder.payload = criteria.payload;
                EventContext filter = builder.build();
                ArrayList moreEvents = eventStore.loadEvents(db, filter, needed);
                events.addAll(moreEvents);
            }
            size++;
        }

        Map<Long, Set<store.Metadata>> metadataMap = new HashMap<>();
        // Builds one IN clause from the stored ids so all metadata comes from a single query; ids
        // 4, 7 and 9 give "event_id IN (4,7,9)".
        StringBuilder sql = new StringBuilder("event_id IN (");
        for (int i = 0; i < events.size(); i++) {
            sql.append(((store.StoredEvent) events.get(i)).id);
            if (i < events.size() - 1) {
                sql.append(',');
            }
        }
        sql.append(')');

        Cursor cursor = db.query("event_metadata",
                new String[]{"event_id", "name", "value"},
                sql.toString(), null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                // Rows are grouped into one set per event id.
                Set<store.Metadata> set = metadataMap.get(eventId);
                if (set == null) {
                    set = new HashSet<>();
                    metadataMap.put(eventId, set);
                }
                String name = cursor.getString(1);
                String value = cursor.getString(2);
                set.add(new store.Metadata(name, value));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }

        ListIterator eventIter = events.listIterator();
        while (eventIter.hasNext()) {
            store.StoredEvent event = (store.StoredEvent) eventIter.next();
            // Events with no metadata rows are kept exactly as loaded.
            if (!metadataMap.containsKey(event.id)) {
                continue;
            }
            EventBuilder newContext = event.event.toBuilder();
            long id = event.id;
            Set meta = metadataMap.get(id);
            Iterator metaIter = meta.iterator();
            while (metaIter.hasNext()) {
                store.Metadata mdata = (store.Metadata) metaIter.next();
                newContext.addMetadata(mdata.name, mdata.value);
            }
            Event transportContext = newContext.build();
            // Replaced in place through the list iterator, so the result keeps load order along
            // with the original id and context.
            eventIter.set(new store.StoredEvent(id, event.context, transportContext));
        }

        return events;
    }

    @Override
    public Object execute() {
        switch (kind) {
            case 5:
                store.EventStore eventStore = (store.EventStore) ((upload.Uploader) payload).eventStore;
                Iterable ids = (Iterable) context;
                // The statement is skipped when no ids are given, so an empty id list never
                // reaches the DELETE.
                if (ids.iterator().hasNext()) {
                    StringBuilder sql = new StringBuilder("DELETE FROM events WHERE _id in ");
                    String placeholders = store.EventStore.toIdList(ids);
                    sql.append(placeholders);
                    String queryString = sql.toString();
                    SQLiteStatement statement = eventStore.getDatabase().compileStatement(queryString);
                    statement.execute();
                }
                return null;
            default:
                // Every kind other than 5 treats context as a map from key to dropped count and
                // records each count with reason INVALID_PAYLOD.
                upload.Uploader result = (upload.Uploader) payload;
                HashMap errorCounts = (HashMap) context;
                Set entries = errorCounts.entrySet();
                Iterator iterator = entries.iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    int count = ((Integer) entry.getValue()).intValue();
                    // The count is widened to long for the first argument of recordDroppedEvents.
                    long timestamp = (long) count;
                    health.DropReason errorType = health.DropReason.INVALID_PAYLOD;
                    ((store.EventStore) result.counterStore).recordDroppedEvents(timestamp, errorType, key);
                }
                return null;
        }
    }

    @Override
    public void onComplete(Task task) {
        switch (kind) {
            case 0:
                // In kind 0, payload is the FirebaseUser and context is the ProfileActivity.
                FirebaseUser user = (FirebaseUser) payload;
                ProfileActivity activity = (ProfileActivity) context;
                ProfileActivity$setupReAuthCallback$1.invokeReAuthSuccess(user, activity, task);
                return;
            case 1:
                FirebaseAuthManager manager = (FirebaseAuthManager) payload;
                String email = (String) context;
                FirebaseAuthManager.onPasswordResetComplete(manager, email, task);
                return;
            case 2:
                // Kind 2 keeps the manager in context and the user in payload, the reverse of kind
                // 1, matching the two-argument constructor.
                FirebaseAuthManager manager2 = (FirebaseAuthManager) context;
                FirebaseUser user2 = (FirebaseUser) payload;
                FirebaseAuthManager.onVerificationEmailSent(manager2, user2, task);
                return;
            default:
                // Any kind other than 0 to 2 expects a CredentialsHandler in payload and its
                // InitCallback in context.
                CredentialsHandler handler = (CredentialsHandler) payload;
                CredentialsHandler.InitCallback callback = (CredentialsHandler.InitCallback) context;
                CredentialsHandler.onInitTaskComplete(handler, callback, task);
        }
    }
}
