package io.lorrerel.channel;

/**
 * Sign-in channels. A channel's sign-in request code is 39720 + its ordinal.
 */
public enum LorreRelChannelType {
    NONE,
    GOOGLE,
    FACEBOOK,
    NAVER,
    GOOGLEPLAY,
    LINE
}
