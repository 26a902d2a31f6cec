/*
 * Callback that receives a typed result on success or an error on failure.
 */
package io.lorrerel.common;

public interface LorreRelListener<T> {
    void onSuccess(T data);

    void onFailure(LorreRelError error);
}
