/*
 * A single-method callback; implementations here branch on their own kind code.
 */
package app.core;

/**
 * Receives the result of a check, such as whether the network is available.
 */
public interface LoadCallback {

    void onResult(boolean result);
}
