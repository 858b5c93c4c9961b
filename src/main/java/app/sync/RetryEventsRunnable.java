/*
 * Retries delivery of one event request. It first runs a task inside the event store's critical
 * section. If no connected network is active, it schedules attempt + 1 inside a database
 * transaction and returns without uploading; otherwise it uploads. A RetryException from this work
 * also schedules attempt + 1, and onDone runs in finally on every path.
 */
package app.sync;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import java.util.Objects;

public final class RetryEventsRunnable implements Runnable {
    public final AppContext store;
    public final app.model.EventRecord request;
    /**
     * The number of the current attempt; each reschedule passes this value plus one.
     */
    public final int attempt;
    public final Runnable onDone;

    public RetryEventsRunnable(AppContext store, app.model.EventRecord request, int attempt, Runnable onDone) {
        this.store = store;
        this.request = request;
        this.attempt = attempt;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        app.model.EventRecord request = this.request;
        int attempt = this.attempt;
        Runnable onDone = this.onDone;
        AppContext store = this.store;
        RetryPolicy retryPolicy = store.retryPolicy;
        app.concurrent.EventStoreBase eventStore = store.eventStore;
        try {
            app.persistence.SqlDatabaseHelper dbHelper = store.databaseHelper;
            Objects.requireNonNull(dbHelper);
            androidx.constraintlayout.core.state.a_2 task = new androidx.constraintlayout.core.state.a_2(dbHelper, 5);
            ((app.persistence.EventStore) eventStore).runCriticalSection(task);
            // "connectivity" is the name of the ConnectivityManager system service.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) store.context.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network, which counts as offline here.
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                app.persistence.EventStore events = (app.persistence.EventStore) eventStore;
                SQLiteDatabase database = events.getDatabase();
                app.util.ExceptionHandler handler = new app.util.ExceptionHandler(22);
                app.time.Clock clock = (app.time.Clock) events.clock;
                long start = clock.getTime();
                // Keep trying to open a transaction while the database is locked, until the timeout elapses.
                while (true) {
                    try {
                        database.beginTransaction();
                    } catch (SQLiteDatabaseLockedException e) {
                        // For example, with lockTimeout 1000 and start 0, a lock seen at time 300
                        // sleeps 50 ms and tries again, while one seen at 1000 or later goes to
                        // the handler.
                        if (clock.getTime() < events.config.lockTimeout + start) {
                            SystemClock.sleep(50L);
                            continue;
                        }
                        handler.apply(e);
                    }
                    int next = attempt + 1;
                    try {
                        ((DelayedClickRunnable) retryPolicy).schedule(request, next, false);
                        // The transaction is marked successful only if schedule returns; if
                        // schedule throws, endTransaction runs without that mark.
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    // Offline runs stop here without uploading, and the finally block still runs
                    // onDone.
                    return;
                }
            }
            store.uploadEvents(request, attempt);
        } catch (app.concurrent.RetryException retry) {
            // For example, a RetryException on attempt 2 schedules attempt 3.
            attempt++;
            ((DelayedClickRunnable) retryPolicy).schedule(request, attempt, false);
        } finally {
            // Runs after every outcome, including exceptions other than RetryException that leave
            // this method.
            onDone.run();
        }
    }
}
