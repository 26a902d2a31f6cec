package io.lorrerel.common;

/**
 * Answers of the app status popup: onClose when it is closed, onNext with the signed-in user when
 * an update may be skipped.
 */
public interface LorreRelAppCloseListener {
    void onClose();

    void onNext(Object o);
}
