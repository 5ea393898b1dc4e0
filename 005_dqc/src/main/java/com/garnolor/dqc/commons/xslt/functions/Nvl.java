/*
 * Implements the nvl XPath extension function, a coalesce over 2 to 10 optional atomic arguments.
 * The call scans the arguments in order and returns the first one whose first item exists and is
 * not a zero-length string. If none qualifies, it returns an empty sequence.
 */
package com.garnolor.dqc.commons.xslt.functions;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.EmptySequence;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * Extension function returning the first argument that is neither an empty sequence nor an empty string.
 *
 */
public class Nvl extends ExtensionFunctionDefinition {

    private final int maxNumberOfArgs = 10;
    private final int minNumberOfArgs = 2;

    private final StructuredQName functionQName = SaxonExtensions.createQName("nvl");

    /**
     * Arguments: 1 2 ... maxNumberOfArgs optional atomic values
     */
    private final SequenceType[] argTypes = new SequenceType[maxNumberOfArgs];
    {
        // This instance initializer runs after argTypes is allocated, since it follows that
        // declaration, and gives every one of the maxNumberOfArgs positions the same optional
        // atomic type.
        for (int i = 0; i < maxNumberOfArgs; i++) {
            argTypes[i] = SequenceType.OPTIONAL_ATOMIC;
        }
    }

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
        return SequenceType.OPTIONAL_ATOMIC;
    }

    @Override
    public int getMinimumNumberOfArguments() {
        return minNumberOfArgs;
    }

    @Override
    public int getMaximumNumberOfArguments() {
        return maxNumberOfArgs;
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
                for (Sequence seq : arguments) {
                    // Only the first item of each argument is looked at; any further items are
                    // ignored.
                    Item item = seq.head();
                    if (item == null) {
                        //check null as value
                        continue;
                    }
                    //empty string check
                    if (item instanceof StringValue && ((StringValue)item).getStringLength() == 0) {
                        continue;
                    }
                    return (Sequence) item;
                }
                return EmptySequence.getInstance();
            }
        };
    }
}
