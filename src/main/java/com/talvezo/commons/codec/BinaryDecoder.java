/*
 * Decoder variant mapping a byte array to a decoded byte array.
 */
package com.talvezo.commons.codec;

public interface BinaryDecoder extends Decoder
{
	public abstract byte[] decode(byte[] data) throws DecoderException;
}
