package com.talvezo.commons.codec;

import java.util.Comparator;

public class StringEncoderComparator implements Comparator
{
	private final StringEncoder stringEncoder;

	public StringEncoderComparator()
	{
		this.stringEncoder = null;
	}

	public StringEncoderComparator(StringEncoder stringEncoder)
	{
		this.stringEncoder = stringEncoder;
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		int compareCode = 0;
		// Objects are ordered by their encoded forms, which must be Comparable. An
		// EncoderException, or no encoder at all, makes the pair compare as equal (0).
		if (this.stringEncoder == null)
		{
			return compareCode;
		}
		try
		{
			Comparable s1 = (Comparable) this.stringEncoder.encode(o1);
			Comparable s2 = (Comparable) this.stringEncoder.encode(o2);
			compareCode = s1.compareTo(s2);
		}
		catch (EncoderException e)
		{
		}

		return compareCode;
	}
}
