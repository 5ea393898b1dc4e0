/*
 * Product categories with display labels; both parsers delegate name lookup to EnumHelper.
 */
package com.garnolor.dqc.commons.license;

import com.garnolor.dqc.commons.util.reflect.EnumHelper;

public enum ProductType {
    ENGINE("Engine"),
    PORTAL("Portal");
    
    private String label;
    
    private ProductType(String label) {
        this.label = label;
    }
    
    public String getLabel() {
        return this.label;
    }
    
    
    public static ProductType parseType(String name) {
    	return EnumHelper.getEnumValue(ProductType.class, name);
    }
    
    /**
     * A null name skips parsing entirely, and a null result from parseType also falls back to
     * defaultType.
     */
    public static ProductType parseType(String name, ProductType defaultType) {
    	ProductType type = null;
    	if (name != null) {
    		type = parseType(name);
    	}
    	
    	if (type == null) {
    		type = defaultType;
    	}
    	
    	return type;
    }
}
