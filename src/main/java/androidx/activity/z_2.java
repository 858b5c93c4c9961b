/*
 * Abstract base with a constructor-set enabled flag, a copy-on-write list and an action field;
 * subclasses implement a().
 */
package androidx.activity;

import functions.InvokeAction;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class z_2 {
    public InvokeAction c;
    public boolean a;
    public final CopyOnWriteArrayList b;

    public z_2(boolean enabled) {
        this.a = enabled;
        this.b = new CopyOnWriteArrayList();
    }

    public abstract void a();
}
