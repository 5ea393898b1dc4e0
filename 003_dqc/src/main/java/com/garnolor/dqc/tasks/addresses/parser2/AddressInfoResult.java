/*
 * Pairs a parsed address with the number of approximate matches still unspent when parsing
 * produced it.
 */
package com.garnolor.dqc.tasks.addresses.parser2;

import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;

public class AddressInfoResult {
    public final ParsedAddressInfo ai;
    public int approxStepsLeft;
    
    public AddressInfoResult(ParsedAddressInfo ai, int approxStepsLeft) {
        this.ai = ai;
        this.approxStepsLeft = approxStepsLeft;
    }
}
