/*
 * Base decoding contract: Object in, decoded Object out, or DecoderException.
 */
package com.talvezo.commons.codec;

public interface Decoder
{
	public abstract Object decode(Object source) throws DecoderException;
}
