package com.garnolor.dqc.processor.internal.transaction;

import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.model.internal.transaction.ITransactionCoordinator;

/**
 * Factory for creating transaction coordinators according to {@link RuntimeProperties#getProperty(String) property}
 * <code>transaction.coordinator</code>. Possible values are <code>explicit</code>, <code>implicit</code>
 * or <code>immediate</code>. By default, implicit coordinator type is used.
 *
 */
public class TransactionCoordinatorFactory {

    private static final String TC_EXPLICIT = "explicit";

    private static final String TC_IMPLICIT = "implicit";

    private static final String TC_IMMEDIATE = "immediate";

    private static final String TC_TYPE_PROP = "transaction.coordinator";

    private static final String DEFAULT_TC_TYPE = TC_IMPLICIT;

    /**
     * Creates new coordinator instance according to the value of the property.
     *
     * @return new transaction coordinator
     */
    public static ITransactionCoordinator createTransactionCoordinator() {
        // If the property is missing, the implicit coordinator is used. The property is read on
        // each call, so a change applies to coordinators created afterwards.
        String type = RuntimeProperties.getProperty(TC_TYPE_PROP, DEFAULT_TC_TYPE);
        // Matching ignores case, so for example "Explicit" is accepted.
        if (TC_EXPLICIT.equalsIgnoreCase(type)) {
            return new ExplicitTransactionCoordinator();
        } else if (TC_IMPLICIT.equalsIgnoreCase(type)) {
        	return new ImplicitTransactionCoordinator();
        } else if (TC_IMMEDIATE.equalsIgnoreCase(type)) {
        	return new ImmediateTransactionCoordinator();
        }
        // Any other value fails fast instead of falling back to the default.
        throw new IllegalStateException("unknown type of transaction coordinator " + type);
    }
}
