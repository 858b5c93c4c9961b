/*
 * Joins LayoutAnimatorListener with Compat and declares no members of its own.
 */
package app.reflect;

import lambdas.Compat;

public interface GetterMember extends LayoutAnimatorListener, Compat {
}
