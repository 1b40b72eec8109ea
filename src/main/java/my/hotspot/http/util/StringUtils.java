/*
 * True only for null or zero-length input; whitespace-only strings are not blank.
 */
package my.hotspot.http.util;

public class StringUtils {
    public static boolean isBlank(String str) {
         return (str == null || str.isEmpty());
    }
}
