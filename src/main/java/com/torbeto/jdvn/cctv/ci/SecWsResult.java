/*
 * Plain bean for a web-service result: an integer error code, an error string and a result value
 * string, each with an unchecked getter and setter. Until they are set, the code is 0 and both
 * strings are null.
 */
package com.torbeto.jdvn.cctv.ci;

/**
 * A web-service result: the same three values as the wsResult element of D4JUtil.populateRetResultXml.
 */
public class SecWsResult {
    private int errorCode;
    private String errorString;
    private String resultVal;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public String getResultVal() {
        return resultVal;
    }

    public void setResultVal(String resultVal) {
        this.resultVal = resultVal;
    }
}
