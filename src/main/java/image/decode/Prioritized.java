/*
 * An Ordered type whose order can depend on the given Options.
 */
package image.decode;

public interface Prioritized extends Ordered {
    int getOrder(Options options);
}
