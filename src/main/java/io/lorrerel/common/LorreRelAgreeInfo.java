package io.lorrerel.common;

/**
 * The answer of the agreement dialog: agreed when the terms and privacy boxes were ticked and the
 * footer button pressed; not agreed when the dialog was closed.
 */
public class LorreRelAgreeInfo {
    private final boolean agree;

    LorreRelAgreeInfo(boolean agree) {
        this.agree = agree;
    }

    public boolean isAgree() {
        return agree;
    }
}
