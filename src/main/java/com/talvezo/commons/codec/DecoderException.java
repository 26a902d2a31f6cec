package com.talvezo.commons.codec;

/**
 * Thrown when a decoder in this package cannot decode its input.
 */
public class DecoderException extends Exception
{
	public DecoderException(String message)
	{
		super(message);
	}
}
