/*
 * Multiplies, adds and subtracts in BigDecimal and rounds half-up to two places before returning a
 * double.
 */
package com.jalrodex.yunkuaichong.util;

import java.math.BigDecimal;

public class MoneyMath {
	public static double multiply2(double a,double b) {
		// Double.toString keeps the short decimal form, e.g. 0.1 rather than its long binary
		// expansion, so 2.675 times 1 rounds to 2.68.
		BigDecimal b1 = new BigDecimal(Double.toString(a));
        BigDecimal b2 = new BigDecimal(Double.toString(b));
        return b1.multiply(b2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
	
	public static double add2(String a,String b) {
		// The strings are parsed exactly, so "0.1" plus "0.2" gives 0.3. Non-numeric text throws
		// NumberFormatException.
		BigDecimal c = new BigDecimal(a);
		BigDecimal d = new BigDecimal(b);
		return c.add(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
	
	public static double subtract2(String a,String b) {
		BigDecimal c = new BigDecimal(a);
		BigDecimal d = new BigDecimal(b);
		return c.subtract(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
