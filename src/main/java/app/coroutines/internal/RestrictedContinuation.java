/*
 * Continuation base whose context is always k_2.n; the constructor throws IllegalArgumentException
 * for a completion with any other context, while a null completion is accepted.
 */
package app.coroutines.internal;

import u5.j_2;
import u5.k_2;

public abstract class RestrictedContinuation extends BaseContinuation {
    public RestrictedContinuation(u5.e_2 completion) {
        super(completion);
        if (completion != null && completion.getContext() != k_2.n) {
            throw new IllegalArgumentException(
                    "Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
        }
    }

    @Override
    public final j_2 getContext() {
        return k_2.n;
    }
}
