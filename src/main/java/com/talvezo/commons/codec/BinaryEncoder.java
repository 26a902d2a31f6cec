/*
 * Encoder variant mapping a byte array to an encoded byte array.
 */
package com.talvezo.commons.codec;

public interface BinaryEncoder extends Encoder
{
	public abstract byte[] encode(byte[] data) throws EncoderException;
}
