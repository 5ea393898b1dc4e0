/*
 * Variant of the xa source named "xad" that writes the dictionary value instead of the matched
 * value for occurrences found in the tuple. Occurrences found in the second array still give their
 * matched value, because XaSource reads those without calling getValue.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.ds;

import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;

public class XadSouce extends XaSource {

    public static final String NAME = "xad";

    protected XadSouce(ReferenceDataDefinition etalon) {
        super(etalon);
    }

    public String getName() {
        return NAME;
    }

    /**
     * Only tuple entries go through this override, so only they switch to getDictValue.
     */
    @Override
    protected String getValue(ValueOccurence occ) {
        return occ.getDictValue();
    }


}
