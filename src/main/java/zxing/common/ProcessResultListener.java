/*
 * A receiver tells the sender through this callback whether its result was accepted.
 */
package zxing.common;

public interface ProcessResultListener {
    void onResult(boolean success);
}
