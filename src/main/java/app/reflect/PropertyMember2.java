/*
 * Adds const and lateinit flags to any CallableMember it extends.
 */
package app.reflect;

public interface PropertyMember2 extends CallableMember {
    boolean isConst();

    boolean isLateinit();
}
