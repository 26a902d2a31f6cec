/*
 * Callback for an operation with no result: onSuccess, or onFailure with the error.
 */
package io.lorrerel.common;

public interface LorreRelCommonListener {
    void onSuccess();

    void onFailure(LorreRelError error);
}
