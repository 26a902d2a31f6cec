/*
 * Receives one channel operation's outcome: success with data, cancel, or error.
 */
package io.lorrerel.channel;

import io.lorrerel.common.LorreRelError;

public interface LorreRelChannelListener<T> {
    void onSuccess(T data);

    void onCancel();

    void onFailure(LorreRelError error);
}
