/*
 * Implements the trim XPath extension function: an optional string is stripped of leading and
 * trailing whitespace with String.trim, and an empty argument gives an empty sequence.
 */
package com.garnolor.dqc.commons.xslt.functions;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.EmptySequence;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * Extension function that trims string (removes ending or beginning whitespaces) passed in first parameter.
 *
 */
public class Trim extends ExtensionFunctionDefinition {
    private final StructuredQName functionQName = SaxonExtensions.createQName("trim");

    private final SequenceType[] argTypes = new SequenceType[] { SequenceType.OPTIONAL_STRING };

    @Override
    public StructuredQName getFunctionQName() {
        return functionQName;
    }

    @Override
    public SequenceType[] getArgumentTypes() {
        return argTypes;
    }

    @Override
    public SequenceType getResultType(SequenceType[] sequenceTypes) {
        // The result is optional because empty input is returned as an empty sequence.
        return SequenceType.OPTIONAL_STRING;
    }

    @Override
    public boolean trustResultType() {
        //can be trusted
        return true;
    }

    @Override
    public ExtensionFunctionCall makeCallExpression() {
        //custom call
        return new ExtensionFunctionCall() {

            @Override
            public Sequence call(XPathContext xPathContext, Sequence[] arguments) throws XPathException {
                // Storing the first item back in the array means null here stands for an empty
                // argument.
                arguments[0] = arguments[0].head();
                if (arguments[0] == null) {
                    return EmptySequence.getInstance();
                }

                //get string and trim
                String str = ((StringValue)arguments[0]).asString();
                // String.trim removes leading and trailing characters up to U+0020, so '  ab c '
                // becomes 'ab c' while the inner space stays.
                return StringValue.makeStringValue(str.trim());
            }
        };
    }
}
