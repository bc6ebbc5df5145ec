/*
 * Element names used in request XML documents whose root is DOC_REQUEST_ROOT. They are grouped by
 * topic: SSO and data sections, login and session, users and groups, roles and resources, record
 * skipping and limits, quotas, and disk.
 */
package com.torbeto.jdvn.cctv.ci.constants;

public class RequestConstants {
    //Request XML Section
    public static final String DOC_REQUEST_ROOT = "JDVN_REQUEST";
    
    public static final String DOC_SSO = "";
    public static final String DOC_DATAS = "DATAS";
    
    public static final String DOC_USER_NAME = "USER_NAME";
    public static final String DOC_USER_PWD = "";
    
    public static final String DOC_SESSION_ID = "SESSION_ID";
    /**
     * DOC_SYSCONFIG_TYPE and DOC_USERGROUP_TYPE share the element name TYPE, so the name alone
     * cannot tell them apart.
     */
    public static final String DOC_SYSCONFIG_TYPE = "TYPE";
    
    public static final String DOC_USER_ID = "USER_ID";
    
    public static final String DOC_RESOURCE_SCOPE_TYPE = "SCOPE_TYPE";
    public static final String DOC_RESOURCE_TOP_MODULE_SCOPE_ID = "TOP_MODULE_SCOPE_ID";
    
    public static final String DOC_USERGROUP_PARENT_ID = "PARENT_ID";
    public static final String DOC_USERGROUP_ID = "GROUP_ID";
    
    public static final String DOC_SKIPPED_RECORDS = "SKIPPED_RECORDS";
    public static final String DOC_MAXNUM_RECORDS = "MAXNUM_RECORDS";
    
    public static final String DOC_FLAG = "FLAG";
    public static final String DOC_USERGROUP_TYPE = "TYPE";
    
    public static final String DOC_ROLE_ID = "ROLE_ID";
    
    public static final String DOC_OPT_RESOURCE_ID = "RESOURCE_ID";
    
    /**
     * ResponseConstants has a field with this same name, but its value is set separately from this
     * one.
     */
    public static final String DOC_RECORD_ROW = "RECORD_ROW";
    public static final String DOC_USERGROUP_NAME = "GROUP_NAME";
    
    //arrayquota & tapepool quota
    public static final String DOC_ARRAY_QUOTA_SIZE = "ARRAY_QUOTA_SIZE";
    public static final String DOC_TAPEPOOL_QUOTA_SIZE = "TAPEPOOL_QUOTA_SIZE";
    
    //Disk section
    public static final String DOC_DISK_SECTION = "DISK_SECTION";
}
