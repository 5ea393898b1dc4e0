/*
 * Holds one configured supporting vector: the dictionary components it needs, a condition
 * expression evaluated on records, and score and proposal-count limits. isApplicable checks the
 * components against those available and matches evaluates the condition. The limits are only
 * stored and returned.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model;

import com.garnolor.dqc.addresses.commons.model.components.DictionaryEntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.expressions.util.IExpression;

/**
 * Instance of definition of supporting vector
 *
 */
public class SupportingVector {
    private final String name;
    private final DictionaryEntityComponent[] components;
    private final IExpression.IExpressionInstance whenInstance;
    private final int maxScoreToAcceptVector;
    private final int maxProposalCount;

    public SupportingVector(String name, DictionaryEntityComponent[] components, IExpression.IExpressionInstance whenInstance, int maxScoreToAccept, int maxProposalCount) {
        this.name = name;
        this.components = components;
        this.whenInstance = whenInstance;
        this.maxScoreToAcceptVector = maxScoreToAccept;
        this.maxProposalCount = maxProposalCount;
    }

    /**
     * True only when every configured component id appears among acs. Null or empty acs is false,
     * while an empty components array with non-empty acs is true. Example: components {city,
     * street} against {city, zip} is false.
     */
    public boolean isApplicable(EntityComponent[] acs) {
        if (acs == null || acs.length == 0) {
            return false;
        }

        for (int i = 0; i < components.length; i++) {
            boolean found = false;
            for (int j = 0; j < acs.length; j++) {
                if (components[i].getId().equals(acs[j].getId())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    public DictionaryEntityComponent[] getAddressComponents() {
        return components;
    }

    @Override
    public String toString() {
        // Component ids are joined by single spaces, for example "city street".
        FastStringBuffer fsb = new FastStringBuffer();
        for (int i = 0; i < components.length; i++) {
            fsb.append(components[i].getId());
            fsb.append(' ');
        }
        return fsb.toString().trim();
    }

    public String getName() {
        return name;
    }


    /* APPLICABILITY RULES PROCESSING */
    public boolean matches(IRecord[] recs) {
        // The expression result is cast to Boolean, so any other result type throws
        // ClassCastException; a null result counts as not matching.
        Boolean res = (Boolean) whenInstance.evaluate(recs);
        if (res != null) {
            return res.booleanValue();
        }
        return false;
    }

    public int getMaxScoreToAcceptVector() {
        return maxScoreToAcceptVector;
    }

    public int getMaxProposalCount() {
        return maxProposalCount;
    }
}
