/*
 * Implements the lastIndexOf XPath extension function, which returns the one-based position of the
 * last occurrence of a substring. It returns 0 when the substring does not occur or either
 * argument is empty. Both arguments are optional strings and are reduced to their first item
 * before the search.
 */
package com.garnolor.dqc.commons.xslt.functions;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.Int64Value;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * Extension function to get last index of a substring in a string.
 *
 */
public class LastIndexOf extends ExtensionFunctionDefinition {

    private final StructuredQName functionQName = SaxonExtensions.createQName("lastIndexOf");

    /**
     * Arguments: 1optional string
     *            2optional string
     */
    private final SequenceType[] argTypes = new SequenceType[] {SequenceType.OPTIONAL_STRING, SequenceType.OPTIONAL_STRING};

    @Override
    public StructuredQName getFunctionQName() {
        return functionQName;
    }

    @Override
    public SequenceType[] getArgumentTypes() {
        return argTypes;
    }

    @Override
    public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
        return SequenceType.SINGLE_INT;
    }

    /**
     * Returning true means Saxon does not check the Int64Value results against SINGLE_INT.
     */
    @Override
    public boolean trustResultType() {
        return true;
    }

    @Override
    public ExtensionFunctionCall makeCallExpression() {
        return new ExtensionFunctionCall() {
            @Override
            public Sequence call(XPathContext xPathContext, Sequence[] arguments) throws XPathException {
                arguments[0] = arguments[0].head();
                arguments[1] = arguments[1].head();

                //one of string is null
                if (arguments[0] == null || arguments[1] == null) {
                    return Int64Value.ZERO;
                }

                String text = ((StringValue)arguments[0]).asString();
                String what = ((StringValue)arguments[1]).asString();
                // 'abcabc' and 'b' give lastIndexOf 4, returned as 5; a miss gives -1 + 1 = 0.
                return Int64Value.makeIntegerValue(text.lastIndexOf(what) + 1);
            }
        };
    }
}
