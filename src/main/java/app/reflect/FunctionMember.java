/*
 * Function form of CallableMember and Declaration, adding flags such as infix, inline and
 * operator.
 */
package app.reflect;

import functions.Declaration;

public interface FunctionMember extends CallableMember, Declaration {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
