/*
 * Kinds of license, with two ways to turn text into a constant.
 */
package com.garnolor.dqc.commons.license;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.EnumHelper;

public enum LicenseType {
    INTERNAL,
    TRIAL,
    TEST,
    DEVELOPMENT,
    PRODUCTION;

    public static LicenseType parseType(String name) {
    	return LicenseType.valueOf(StringUtil.nvl(name, "").toUpperCase());
    }
    
    /**
     * name must be non-null; it is matched case-insensitively against the first column of
     * EnumHelper's rows, and a miss returns defaultType rather than throwing.
     */
    public static LicenseType parseType(String name, LicenseType defaultType) {
        String[][] names = EnumHelper.getPossibleValues(LicenseType.class);
        for (int i = 0 ; i<names.length ; i++) {
            if (name.equalsIgnoreCase(names[i][0])) {
                return parseType(name);
            }
        }
        
        return defaultType;
    }
}
