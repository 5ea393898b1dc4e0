/*
 * Implements the indexOf XPath extension function, which finds a substring and reports its
 * position counted from 1, with 0 meaning not found. Saxon accepts two or three arguments, as set
 * by the minimum and maximum counts derived from argTypes. The call object reduces each supplied
 * argument to its first item before handing the search to String.indexOf.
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
 * Extension function to check a index of a substring in a string.
 *
 */
public class IndexOf extends ExtensionFunctionDefinition {

    private final StructuredQName functionQName = SaxonExtensions.createQName("indexOf");

    /**
     * Arguments: 1optional string
     *            2optional string
     *            3optional int
     */
    private final SequenceType[] argTypes = new SequenceType[] {SequenceType.OPTIONAL_STRING, SequenceType.OPTIONAL_STRING,
            SequenceType.OPTIONAL_INT};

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

    @Override
    public int getMinimumNumberOfArguments() {
        // Two of the three arguments are required, so the start offset may be left out.
        return argTypes.length - 1;
    }

    @Override
    public int getMaximumNumberOfArguments() {
        return argTypes.length;
    }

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
                // When only two arguments are supplied the array has length 2, so this guard keeps
                // arguments[2] from going out of bounds.
                if (arguments.length > 2) {
                    arguments[2] = arguments[2].head();
                }

                //one of string is null
                if (arguments[0] == null || arguments[1] == null) {
                    // An empty text or substring yields 0, the same value as not found.
                    return Int64Value.ZERO;
                }

                String text = ((StringValue)arguments[0]).asString();
                String what = ((StringValue)arguments[1]).asString();

                //optional argument
                if (arguments.length > 2 && arguments[2] != null) {
                    // The offset is passed on as a zero-based Java index, while the result is
                    // one-based: text 'abcabc', what 'c' and offset 3 give indexOf 5, returned as
                    // 6.
                    int indexFrom = (int)((Int64Value)arguments[2]).longValue();
                    return Int64Value.makeIntegerValue(text.indexOf(what, indexFrom) + 1);
                } else {
                    // 'abcabc' and 'c' give indexOf 2, returned as 3; a miss gives -1 + 1 = 0.
                    return Int64Value.makeIntegerValue(text.indexOf(what) + 1);
                }
            }
        };
    }
}
