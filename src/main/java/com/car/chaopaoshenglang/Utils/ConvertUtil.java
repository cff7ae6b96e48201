/*
 * Parses a trimmed float and returns defaultValue for null or non-numeric input.
 */
package com.car.chaopaoshenglang.Utils;

public class ConvertUtil {

    public static float convertToFloat(String value, float defaultValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
