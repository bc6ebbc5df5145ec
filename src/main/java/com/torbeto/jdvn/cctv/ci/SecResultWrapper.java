package com.torbeto.jdvn.cctv.ci;

public class SecResultWrapper {
    public static SecWsResult wrapResult(String resultVal) {
        SecWsResult result = new SecWsResult();
        result.setErrorCode(0);
        result.setErrorString("");
        result.setResultVal(resultVal);
        return result;
    }
}
