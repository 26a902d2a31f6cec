/*
 * Checks that StringEncoderComparator orders strings by their encoded forms and returns 0 when
 * encoding fails.
 */
package com.talvezo.commons.codec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StringEncoderComparatorTest {
    @Test
    public void ordersByEncodedFormAndTreatsEncoderFailureAsEqual() {
        StringEncoder reversed = new StringEncoder() {
            @Override
            public String encode(String source) {
                return new StringBuilder(source).reverse().toString();
            }

            @Override
            public Object encode(Object source) throws EncoderException {
                if (!(source instanceof String)) {
                    throw new EncoderException("not a string: " + source);
                }
                return encode((String) source);
            }
        };
        StringEncoderComparator comparator = new StringEncoderComparator(reversed);
        List<String> words = new ArrayList<>(Arrays.asList("ab", "ca", "ba"));
        // The encoder reverses each word: ab becomes ba, ca becomes ac, ba becomes ab; sorting
        // those forms as ab, ac, ba gives ba, ca, ab.
        Collections.sort(words, comparator);

        assertEquals(Arrays.asList("ba", "ca", "ab"), words);
        // 42 is not a String, so the encoder throws and the comparator answers 0; the no-argument
        // constructor also answers 0 for two different strings.
        assertEquals(0, comparator.compare("ab", 42));
        assertEquals(0, new StringEncoderComparator().compare("ab", "ba"));
    }
}
