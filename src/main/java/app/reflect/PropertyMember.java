/*
 * Property read from a receiver, which can also give its delegate and GetterMember.
 */
package app.reflect;

import lambdas.Compat;

public interface PropertyMember extends PropertyMember2, Compat {
    Object get(Object receiver);

    Object getDelegate(Object receiver);

    GetterMember getGetter();
}
