/*
 * Continuation base that keeps an explicit context and lazily wraps itself with the context's
 * interceptor. intercepted() looks up the element under u5.f_2.n, builds a p6.h_2 from it and
 * this, or falls back to this, and caches the result. releaseIntercepted() waits while the
 * wrapper's state holds p6.a_2.d, calls n() on a k6.h_2 state if there is one, and then caches
 * UndecidedMarker.
 */
package app.coroutines.internal;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import k6.v_2;

import u5.j_2;

public abstract class InterceptedContinuation extends BaseContinuation {
    private final j_2 _context;

    private transient u5.e_2 intercepted;

    public InterceptedContinuation(u5.e_2 completion, j_2 context) {
        super(completion);
        this._context = context;
    }

    public InterceptedContinuation(u5.e_2 completion) {
        this(completion, completion != null ? completion.getContext() : null);
    }

    @Override
    public j_2 getContext() {
        j_2 context = this._context;
        x5.b_2.l(context);
        return context;
    }

    public final u5.e_2 intercepted() {
        u5.e_2 it = this.intercepted;
        // After the first call the cached value is reused, so the interceptor is looked up only
        // once.
        if (it == null) {
            u5.g_2 interceptor = (u5.g_2) getContext().m(u5.f_2.n);
            if (interceptor != null) {
                it = new p6.h_2((v_2) interceptor, this);
            } else {
                it = this;
            }
            this.intercepted = it;
        }
        return it;
    }

    @Override
    public void releaseIntercepted() {
        u5.e_2 intercepted = this.intercepted;
        if (intercepted != null && intercepted != this) {
            u5.h_2 element = getContext().m(u5.f_2.n);
            x5.b_2.l(element);
            p6.h_2 dispatched = (p6.h_2) intercepted;
            AtomicReferenceFieldUpdater updater;
            // spins while the state holds the marker value
            do {
                updater = p6.h_2.u;
            } while (updater.get(dispatched) == p6.a_2.d);
            Object state = updater.get(dispatched);
            k6.h_2 cancellable;
            if (state instanceof k6.h_2) {
                cancellable = (k6.h_2) state;
            } else {
                cancellable = null;
            }
            if (cancellable != null) {
                cancellable.n();
            }
        }
        // Set on both paths, so a later intercepted() call returns the marker instead of building
        // a new wrapper.
        this.intercepted = UndecidedMarker.INSTANCE;
    }
}
