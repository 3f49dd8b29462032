/*
 * Builds pseudo-random codes: either a prefix plus the current time plus a random number, or a
 * string of random letters and digits. All the methods share one Random.
 */
package com.quanovio.cms.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Random;

public class CodeUtils {
    private static final Random RANDOM = new Random();
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss:SSS");
    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";

    public static String generateCodeByPrefixAndTimestampAndRandom(String prefix, int count){
        // nextInt(count) returns 0 to count-1 with no padding, so prefix "A" with count 100 gives
        // "A" + millis + "0".."99" and the length varies; count must be positive or nextInt
        // throws.
        return prefix + System.currentTimeMillis() + RANDOM.nextInt(count);
    }

    public static String generateCodeByPrefixAndDatetimeAndRandom(String prefix, int count){
        return prefix + DATE_FORMAT.format(LocalDateTime.now()) + RANDOM.nextInt(count);
    }

    public static String generateCodeByTimestampAndRandom(int count){
        return "" + System.currentTimeMillis() + RANDOM.nextInt(count);
    }

    public static String generateStringCode(int count){
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < count; i++){
            // Each character is drawn from the 62 letters and digits, and a count of 0 gives "".
            sb.append(CHARACTERS.charAt(RANDOM.nextInt(CHARACTERS.length())));
        }
        return sb.toString();
    }

}
