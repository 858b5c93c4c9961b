/*
 * Runs one events query inside a transaction on the store's EventStore. kind decides the query
 * flag and the result: a Boolean for 0, an Iterable otherwise.
 */
package app.sync;

public final class DbQueryCallable implements app.concurrent.Callable {
    public final int kind;
    public final AppContext store;
    public final app.model.EventRecord request;

    /**
     * kind 0 passes flag 0 to QueryEventsAction; any other value passes flag 1.
     */
    public DbQueryCallable(AppContext store, app.model.EventRecord request, int kind) {
        this.kind = kind;
        this.store = store;
        this.request = request;
    }

    // Kind 0 yields a boolean query result, any other kind an iterable of results.
    @Override
    public final Object call() {
        int kind = this.kind;
        app.model.EventRecord request = this.request;
        AppContext store = this.store;
        switch (kind) {
            case 0:
                {
                    app.persistence.EventStore eventStore = (app.persistence.EventStore) store.databaseHelper;
                    // getClass() throws if databaseHelper is null, so no transaction is started.
                    eventStore.getClass();
                    // The transaction result is cast to Boolean and unboxed, then boxed again as
                    // the Object return.
                    return ((Boolean) eventStore.runInTransaction(new app.persistence.QueryEventsAction(eventStore, request, 0))).booleanValue();
                }
            default:
                {
                    app.persistence.EventStore eventStore = (app.persistence.EventStore) store.databaseHelper;
                    eventStore.getClass();
                    return (Iterable) eventStore.runInTransaction(new app.persistence.QueryEventsAction(eventStore, request, 1));
                }
        }
    }
}
