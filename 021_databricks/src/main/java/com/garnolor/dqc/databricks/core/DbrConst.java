/*
 * Holds string constants: setting keys such as dbr.url, dbr.token and dbr.cluster, and BASIC_AUTH
 * and PERSONAL_TOKEN, the names of the authentication types.
 */
package com.garnolor.dqc.databricks.core;

public class DbrConst {
	 // cluster name
    public static final String DBR_CLUSTER	            = "dbr.cluster";
	
	// API url
    public static final String DBR_URL          	    = "dbr.url";
    
    // API authentication token
    public static final String DBR_PERSONAL_TOKEN       = "dbr.token";
    /**
     * The value kept for dbr.timeout has no unit fixed here.
     */
    public static final String DBR_USER                 = "dbr.user";
    public static final String DBR_PASSWORD             = "dbr.password";
    public static final String DBR_TIMEOUT              = "dbr.timeout";
    public static final String DBR_AUTHTYPE             = "dbr.authType";
    
    /**
     * A separate key from dbr.authType above.
     */
    public static final String DBR_AAD_AUTHTYPE           = "dbr.aad.authType";

    // runtime classpath
    public static final String DBR_CLASSPATH_RUNTIME    = "cp.runtime";

    // authentication types
    public static final String BASIC_AUTH	                = "BASIC_AUTH";
    public static final String PERSONAL_TOKEN	            = "PERSONAL_TOKEN";

    public static final String MOUNT_POINT	            	= "mount.point";
    
    public static final String MOUNT_URL	                = "mount.url";
    
    /**
     * This constant and JOB_CONF_PREFIX are prefixes, not full keys, and carry no trailing dot.
     */
    public static final String MOUNT_CONF_PREFIX	        = "mount.conf";
    
    public static final String JOB_CONF_PREFIX	            = "dbr.job";
}
