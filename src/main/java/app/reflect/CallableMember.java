/*
 * Reflective view of something callable: it is invoked by position or by a Map of arguments, and
 * exposes parameters, return type, visibility and modifier flags.
 */
package app.reflect;

import java.util.List;
import java.util.Map;

public interface CallableMember extends Annotated {
    Object call(Object... args);

    Object callBy(Map map);

    List getParameters();

    TypeDescriptor getReturnType();

    List getTypeParameters();

    RetryPolicy getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();
}
