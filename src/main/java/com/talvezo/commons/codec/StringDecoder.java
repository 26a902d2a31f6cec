/*
 * Decoder variant whose decode takes and returns a String.
 */
package com.talvezo.commons.codec;

public interface StringDecoder extends Decoder
{
	public abstract String decode(String source) throws DecoderException;
}
