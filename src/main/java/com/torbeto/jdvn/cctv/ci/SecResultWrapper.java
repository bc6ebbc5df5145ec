/*
 * Wraps a string into a SecWsResult with CODE_SUCCESS and an empty error string, and never builds
 * a failure.
 */
package com.torbeto.jdvn.cctv.ci;

import com.torbeto.jdvn.cctv.ci.constants.ResponseConstants;

public class SecResultWrapper {
    public static SecWsResult wrapResult(String resultVal) {
        SecWsResult result = new SecWsResult();
        result.setErrorCode(ResponseConstants.CODE_SUCCESS);
        result.setErrorString("");
        result.setResultVal(resultVal);
        return result;
    }
}
