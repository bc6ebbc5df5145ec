/*
 * Result codes plus response element names and message texts for replies. CODE_SUCCESS is 0 and
 * CODE_FAIL is -1.
 */
package com.torbeto.jdvn.cctv.ci.constants;

public class ResponseConstants {
    /**
     * SecResultWrapper.wrapResult puts CODE_SUCCESS on every result it builds, so changing it
     * changes that code.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = -1;
    
    public static final String DOC_RESPONSE_ROOT = ""; 
    
    public static final String DOC_ERROR_CODE = ""; 
    public static final String DOC_ERROR_MSG = ""; 
    public static final String DOC_RETURN_VALUE =  ""; 
    public static final String DOC_RECORD_COUNT = ""; 
    public static final String DOC_RECORD_ROW = ""; 
    public static final String DOC_SESSION_ID = ""; 
    
    /**
     * The MSG_ constants hold message texts, while the DOC_ constants above name elements of the
     * response document.
     */
    public static final String MSG_SUCCESS = ""; 
    public static final String MSG_PARSE_DOCUMENT_EXCEPTION = ""; 
    public static final String MSG_QUERY_NO_RESULT = ""; 
    public static final String MSG_ERROR = ""; 
    public static final String MSG_USERNAME_PWD_DISMATCH = ""; 
    public static final String MSG_NO_LOGIN_SESSOIN_ID = ""; 
    public static final String MSG_IP_LOGIN_KEY_DISMATCH = ""; 
    public static final String MSG_PARA_ILLEGAL = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"; 
    public static final String MSG_PARA_NO_SSO = ""; 
    public static final String MSG_PARA_NO_DATA = ""; 
    public static final String MSG_SSO_DATAS_USER_NAME_DISMATCH = ""; 
    public static final String MSG_LOGIN_SESSOIN_ID_DISMATCH = ""; 
    public static final String MSG_USER_NAME_MUST_EXIST = ""; 
    public static final String MSG_NO_SSO_INFO = ""; 
}
