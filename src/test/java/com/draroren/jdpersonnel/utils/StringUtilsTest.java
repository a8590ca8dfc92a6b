package com.draroren.jdpersonnel.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

    /** The login sends the password as 32 lower-case hex digits of its md5. */
    @Test
    public void md5OfAPasswordIsTheKnownDigest() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", StringUtils.md5("123456"));
    }
}
