package com.garnolor.dqc.doc.builder.classes.info;

/**
 * Provides information about classes from core module.
 */
public interface ICoreClassesInfoProvider
{
    /**
     * Determines whether given class is a filter.
     *
     * @param className class full name
     * @return <code>true</code> for filter
     */
    boolean isFilter(String className);
    /**
     * Gets value of algorithm's displayName attribute.
     *
     * @param className name of particular algorithm (full class name)
     * @return displayName value or <code>null</code> value if displayName is not defined in algorithm definition
     */
    String getDisplayNameValue(String className);
    /**
     * Gets display name for particular property - defined in messages.
     *
     * @param className class name
     * @param propName property name
     * @return display name or <code>null</code> if display name is not defined for property
     */
    String getDisplayNameForProperty(String className, String propName);
    /**
     * Determines whether algorithm provides endpoint for given property.
     *
     * @param propName property name
     * @param className class name
     * @return <code>true</code> if has endpoint
     */
    boolean hasEndpoint(String propName, String className);
    /**
     * Determine function enabled status. Get if func is disabled.
     *
     * @param func check if function is disabled
     * @return <code>true</code> if function is disabled
     */
    boolean isFunctionDisabled(String func);
    
    /**
     * Tells whether the class is invisible; the shown code never calls this, so what follows from
     * the answer is left to other callers.
     */
    boolean isInvisible(String className);

    /**
     * Loads class.
     *
     * @see Class#forName(String)
     * @param className class to load
     * @return class
     * @throws ClassNotFoundException
     */
    Class<? extends Object> loadCoreClass(String className) throws ClassNotFoundException;

    /**
     * Gets category of particular algorithm.
     *
     * @param className name of particular algorithm (full class name)
     * @return category or <code>null</code> if category is not defined in algorithm definition
     * @throws ClassNotFoundException
     */
    String getAlgCategory(String className) throws ClassNotFoundException;

    /**
     * Gets algorithm's image for wiki compilation.
     *
     * @param className class name
     * @return path to image or <code>null</code>
     * @throws ClassNotFoundException
     */
    String getAlgLargeIcon(String className) throws ClassNotFoundException;

    /**
     * Gets all algorithm classes.
     *
     * @return all algorithm classes
     */
    Class<?>[] getAllAlgorithmsClasses();

    /**
     * Gets formatted (including parameters {0}, {1}...) message by key <code>key</code> from BundleKeys.properties
     * @param key message key or <code>null</code>
     * @return formatted message
     */
    String getMessage(String key);

    /**
     * Gets formatted (including parameters {0}, {1}...) message by key from BundleKeys.properties
     * @param key message key or <code>null</code>
     * @param params params to format the message with
     * @return formatted message
     */
    String getMessage(String key, Object... params);
}
