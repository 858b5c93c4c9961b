/*
 * One class serves three callback roles, and the constructor used decides which one works, because
 * every field is typed Object. Built from an AppContext, call marks pending events as attempted
 * once more and pushes the record's next time ahead by the backoff. handle and onSuccess forward
 * their stored fields to static helpers. Each entry point casts the fields to the types one
 * constructor stored, so calling it on an instance built by another constructor throws
 * ClassCastException.
 */
package app.sync;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.database.connection.PersistentConnectionImpl;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class EventUploadTask implements app.concurrent.Callable, Deferred.DeferredHandler, OnSuccessListener {
    public final Object owner;
    public final long backoffMillis;
    public final Object payload;
    public final Object request;

    public EventUploadTask(PersistentConnectionImpl owner, long backoffMillis, Task payload, Task request) {
        this.owner = owner;
        this.backoffMillis = backoffMillis;
        this.payload = payload;
        this.request = request;
    }

    @Override
    public final Object call() {
        AppContext store = (AppContext) this.owner;
        Iterable pending = (Iterable) this.payload;
        app.model.EventRecord record = (app.model.EventRecord) this.request;
        app.persistence.EventStore eventStore = (app.persistence.EventStore) store.databaseHelper;
        eventStore.getClass();
        if (pending.iterator().hasNext()) {
            // The attempt update runs only when there is at least one pending event, with their
            // ids written out as an IN list.
            String sql = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in " + app.persistence.EventStore.toIdList(pending);
            eventStore.runInTransaction(new androidx.transition.i_2(eventStore, sql,
                    "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", 2));
        }
        // For example, a clock time of 1000 and a backoff of 30000 give a cutoff of 31000 for the
        // record.
        long cutoff = ((app.time.Clock) store.clock).getTime() + backoffMillis;
        eventStore.runInTransaction(new app.persistence.UpdateEventTimeAction(cutoff, record));
        return null;
    }

    @Override
    public final void handle(Provider provider) {
        // Valid only for the String, String, long and StaticSessionData constructor.
        CrashlyticsNativeComponentDeferredProxy.b((String) owner, (String) payload, backoffMillis, (StaticSessionData) request, provider);
    }

    @Override
    public final void onSuccess(Object result) {
        // Valid only for the PersistentConnectionImpl and two Task constructor; the success result
        // is cast to Void.
        PersistentConnectionImpl.e((PersistentConnectionImpl) this.owner, backoffMillis, (Task) payload, (Task) request, (Void) result);
    }

    public EventUploadTask(String owner, String payload, long backoffMillis, StaticSessionData request) {
        this.owner = owner;
        this.payload = payload;
        this.backoffMillis = backoffMillis;
        this.request = request;
    }

    public EventUploadTask(AppContext owner, Iterable payload, app.model.EventRecord request, long backoffMillis) {
        this.owner = owner;
        this.payload = payload;
        this.request = request;
        this.backoffMillis = backoffMillis;
    }
}
