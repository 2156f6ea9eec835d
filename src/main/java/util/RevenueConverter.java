package util;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * Text helpers for reports: empty checks, revenue as plain decimal text, and fresh unique keys.
 */
public class RevenueConverter {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Plain decimal text with no exponent: 1.0E-5 gives "0.00001".
     */
    public static String convert(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    public static String format(double value) {
        return convert(value);
    }

    public static String generateKey() {
        return UUID.randomUUID().toString();
    }

    public static String createSessionId() {
        return generateKey();
    }

    public static String createCustomKey() {
        return generateKey();
    }
}
