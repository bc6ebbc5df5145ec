/*
 * Checks that wrapping a value yields a success result: error code 0, no error text, and the value
 * passed through unchanged.
 */
package com.torbeto.jdvn.cctv.ci;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SecResultWrapperTest {
    @Test
    public void wrapsValueAsSuccess() {
        SecWsResult r = SecResultWrapper.wrapResult("v1");
        assertEquals(0, r.getErrorCode());
        assertEquals("", r.getErrorString());
        assertEquals("v1", r.getResultVal());
    }
}
