/*
 * Implements the removeAccents XPath extension function, which hands its single optional string
 * argument to TextUtils.removeAccents and wraps the result as a string value. An empty argument is
 * returned as an empty sequence without calling TextUtils, in line with the declared
 * OPTIONAL_STRING result.
 */
package com.garnolor.dqc.commons.xslt.functions;

import com.garnolor.dqc.commons.util.TextUtils;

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
 * Extension function to remove all accents from a string.
 *
 * @see TextUtils#removeAccents(String)
 *
 */
public class RemoveAccents extends ExtensionFunctionDefinition {

    private final StructuredQName functionQName = SaxonExtensions.createQName("removeAccents");

    /**
     * Arguments: 1optional string
     */
    private final SequenceType[] argTypes = new SequenceType[] {SequenceType.OPTIONAL_STRING};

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
        return SequenceType.OPTIONAL_STRING;
    }

    /**
     * Saxon does not check the returned value against OPTIONAL_STRING, so only a string or an
     * empty sequence may be returned.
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
                // The argument slot is overwritten with its first item, so a null here means the
                // sequence was empty.
                arguments[0] = arguments[0].head();

                //return null if first parameter is null
                if (arguments[0] == null) {
                    return EmptySequence.getInstance();
                }

                String str = ((StringValue)arguments[0]).asString();
                return StringValue.makeStringValue(TextUtils.removeAccents(str));
            };
        };
    }
}
