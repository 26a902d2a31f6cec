/*
 * Payment stores known to the SDK; GOOGLE is the only value.
 */
package io.lorrerel.common;

public enum LorreRelPaymentType {
    GOOGLE
}
