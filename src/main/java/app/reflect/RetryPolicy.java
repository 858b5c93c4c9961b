/*
 * Four visibility levels, returned by CallableMember.getVisibility and named as they stand.
 */
package app.reflect;

public enum RetryPolicy {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE,
}
