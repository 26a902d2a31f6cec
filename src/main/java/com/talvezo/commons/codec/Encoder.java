/*
 * Base encoding contract: Object in, encoded Object out, or EncoderException.
 */
package com.talvezo.commons.codec;

public interface Encoder
{
	public abstract Object encode(Object source) throws EncoderException;
}
