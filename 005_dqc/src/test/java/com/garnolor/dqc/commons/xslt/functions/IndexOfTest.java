/*
 * Calls the IndexOf function through its call expression with a null context and two string
 * arguments. It expects 3 for "c" in "abcabc", which is the first match counted from 1.
 */
package com.garnolor.dqc.commons.xslt.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.sf.saxon.om.Sequence;
import net.sf.saxon.value.Int64Value;
import net.sf.saxon.value.StringValue;
import org.junit.jupiter.api.Test;

class IndexOfTest {

    @Test
    void twoArgumentsSearchFromStart() throws Exception {
        Sequence result = new IndexOf().makeCallExpression().call(null,
                new Sequence[] {new StringValue("abcabc"), new StringValue("c")});
        assertEquals(3, ((Int64Value) result).longValue());
    }
}
