/*
 * Carries one error report: severity, element type, a path of names, a message key with its
 * parameters, and a free-text detail. All fields are set once in the constructor and only read
 * through getters. The arrays are stored and returned as given, so a caller that changes them
 * changes what later getters return.
 */
package com.garnolor.dqc.online.core;

import com.garnolor.dqc.commons.error.RuntimeErrorElementType;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;

public class ErrorDetail {
    
    private RuntimeErrorSeverity severity;
    private RuntimeErrorElementType type; 
    private String[] path; 
    private String key; 
    private Object[] params;
    private String detail;
    
    public ErrorDetail(RuntimeErrorSeverity severity, RuntimeErrorElementType type, String[] path, String key, Object[] params, String detail) {
        this.severity = severity;
        this.type = type;
        this.path = path;
        this.key = key;
        this.params = params;
        this.detail = detail;
    }

    public RuntimeErrorSeverity getSeverity() {
        return severity;
    }
    public RuntimeErrorElementType getType() {
        return type;
    }
    public String[] getPath() {
        return path;
    }
    public String getKey() {
        return key;
    }
    public Object[] getParams() {
        return params;
    }
    public String getDetail() {
        return detail;
    }
}
