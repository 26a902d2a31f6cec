/*
 * Encoder variant whose encode takes and returns a String.
 */
package com.talvezo.commons.codec;

public interface StringEncoder extends Encoder
{
	public abstract String encode(String source) throws EncoderException;
}
