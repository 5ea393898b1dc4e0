package com.garnolor.dqc.system.api;

/**
 * Maps Java enum types and constant names to core enum objects.
 */
public interface IRuntimeEnumSupport {

    /**
     * Identifier of this contract, the highest in the 10x system range shown.
     */
    long apiId = 106L;

    /**
     * Get core enum by enum name of supplied type
     * 
     * @param javaType
     *            java enum type
     * @param name
     *            core enum name
     * @return core enum
     */
    public Object getCoreEnum(Class javaType, String name);

    /**
     * Takes the same Java type and name as getCoreEnum but is kept as a separate call, so the two
     * are not interchangeable by signature alone.
     */
    public Object getCoreEnumToProxy(Class javaType, String name);
}
