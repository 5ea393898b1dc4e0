package com.garnolor.dqc.doc.builder.model;

/**
 * Provides element's human readable name and full class name.
 * Name itself is used for displaying and ordering, class name as a fallback for ordering.
 */
public interface IAlgorithmNames {
    /**
     * @return element's display name
     */
    String getDisplayName();

    /**
     * @return element's class name
     */
    String getClassName();
}
