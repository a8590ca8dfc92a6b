/*
 * Static helpers for emptiness checks, MD5 hex digests and dp-to-pixel conversion.
 */
package com.draroren.jdpersonnel.utils;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    /**
     * null、空串、只有空白或 "null" 都算空
     */
    public static boolean isEmpty(String str) {
        // The null check is exact and untrimmed, so " null" and "NULL" count as not empty.
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    /**
     * 32 位小写十六进制 md5
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives the byte's unsigned value 0–255, printed as two hex digits, e.g.
                // -1 as ff. The 16 digest bytes make 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. E.g. 3 dp at density 1.5 is 4.5, plus 0.5 gives
        // 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
