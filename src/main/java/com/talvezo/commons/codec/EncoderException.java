package com.talvezo.commons.codec;

/**
 * Thrown when an encoder in this package cannot encode its input.
 */
public class EncoderException extends Exception
{
	public EncoderException(String message)
	{
		super(message);
	}
}
