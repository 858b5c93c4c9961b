/*
 * Keeps pending callbacks in a list guarded by a lock object; a() sets the done flag, invokes each
 * queued callback in order, then empties the list.
 */
package androidx.activity;

import checks.Preconditions;
import functions.InvokeAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executor;

public final class u_2 {
    public Executor a;
    public boolean c;
    public final Object b;
    public final ArrayList d;

    public u_2(l_2 executor, q_2 owner) {
        Preconditions.checkNotNull(executor, "executor");
        this.b = new Object();
        this.d = new ArrayList();
    }

    // Marks the work as done and runs every pending callback once.
    public final void a() {
        synchronized (this.b) {
            this.c = true;
            Iterator<InvokeAction> it = this.d.iterator();
            while (it.hasNext()) {
                it.next().invoke();
            }
            // Clearing means a later a() call invokes nothing already run.
            this.d.clear();
        }
    }
}
