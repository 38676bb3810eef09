/*
 * Parses numbers from strings, returning a fixed fallback value instead of throwing, and draws
 * random integers or a random subset of indices. The fallbacks differ by method. parseInt and
 * parseDouble give -1. safeParseDouble gives -1 for bad text and 0 for null. parseLong gives 0 for
 * any exception, and parseFloat gives 0 for bad text.
 */
package net.sytador.common.utils;

import java.util.Random;

public class QMathUtils {

    private QMathUtils() {

    }

	public static int parseInt(String intString) {
		
		int intValue;
		try {
			// An input of "-1" and unparsable input both return -1, so callers cannot tell them
			// apart.
			intValue = Integer.parseInt(intString);
		} catch (NumberFormatException e) {
			intValue = -1;
		}
		
		return intValue;
	}

	public static double parseDouble(String doubleString) {
		double doubleValue;
		try {
			doubleValue = Double.parseDouble(doubleString);
		} catch (NumberFormatException e) {
			doubleValue = -1;
		}

		return doubleValue;
	}

	public static double safeParseDouble(String doubleString) {

		double result = 0.0;

		try {
			result = Double.parseDouble(doubleString);
		} catch (NumberFormatException e) {
			result = -1;
		} catch (NullPointerException e) {
			result = 0;
		}

		return result;
	}


	public static long parseLong(String longString) {
		
		long longValue;
		try {
			longValue = Long.parseLong(longString);
		} catch (Exception e) {
			longValue = 0;
		}
		
		return longValue;
	}

	/**
	 * Returns min(count, randomCount) distinct indices from 0 to count - 1 in random order. For
	 * example, count 5 with randomCount 8 gives all five indices shuffled.
	 */
	public static int[] getRandomIndex(int count, int randomCount) {
		int[] indices = new int[count];
		int[] result;
		Random ran = new Random();
        
        for(int i=0; i<count; i++) 
        	indices[i] = i;
        
        if (count < randomCount)
        	randomCount = count;
        
        // A partial swap shuffle over the first randomCount slots. randomCount is capped at count,
        // and nextInt(count - i) always gets a bound of at least 1. A randomCount of 0
        // performs no swaps.
        for (int i = 0; i < randomCount; i++) {
        	int pos = i + ran.nextInt(count - i);
        	int tmp = indices[pos];
        	indices[pos] = indices[i];
        	indices[i] = tmp;
        }

        result = new int[randomCount];
        for (int i = 0; i < randomCount; i++)
        	result[i] = indices[i];
        
        return result;
    }
	
	public static float parseFloat(String value) {
		float floatValue = 0;
		
		try {
			floatValue = Float.parseFloat(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return floatValue;
	}

	public static int getRandomInt(int maximum) {

		Random random = new Random();

		// The result lies in 0 to maximum - 1; maximum must be positive or Random throws
		// IllegalArgumentException.
		return random.nextInt(maximum);
	}
	
}
