/*
 * Joins PropertyMember2 with Compat2 and declares no members of its own.
 */
package app.reflect;

import lambdas.Compat2;

public interface MutablePropertyMember extends PropertyMember2, Compat2 {
}
