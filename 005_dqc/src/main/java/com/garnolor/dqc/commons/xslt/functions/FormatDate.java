/*
 * Defines the formatDate XPath extension function in the shared namespace that SaxonExtensions
 * supplies. Saxon reads the name, argument types and result type from this definition. It then
 * calls the ExtensionFunctionCall built by makeCallExpression, which turns an optional xs:dateTime
 * into a java.util.Date and formats it with the pattern in the second argument. An empty first
 * argument gives an empty sequence rather than a string.
 */
package com.garnolor.dqc.commons.xslt.functions;

import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;

import java.util.Date;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.DateTimeValue;
import net.sf.saxon.value.EmptySequence;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * Extension function to format XPath {@link DateTimeValue} value to a string with the given format
 *
 */
public class FormatDate extends ExtensionFunctionDefinition {

    private final StructuredQName functionQName = SaxonExtensions.createQName("formatDate");

    /**
     * The date may be empty, but the pattern is declared single, so the call relies on
     * arguments[1].head() holding an item.
     */
    private final SequenceType[] argTypes = new SequenceType[] {SequenceType.OPTIONAL_DATE_TIME, SequenceType.SINGLE_STRING};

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
     * Returning true lets Saxon skip checking the returned value against OPTIONAL_STRING, so the
     * call must return only a string or an empty sequence.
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
                //Set very first arg
                arguments[0] = arguments[0].head();

                //return null if first parameter is null
                if (arguments[0] == null) {
                    return EmptySequence.getInstance();
                }

                //cast first argument to Java Date
                Date dateTime = ((DateTimeValue)arguments[0]).getCalendar().getTime();

                //get format of date time
                String format = ((StringValue)arguments[1].head()).asString();
                // A new formatter is built on each call because each call may pass a different
                // pattern.
                ThreadSafeSimpleDateFormat formatter = new ThreadSafeSimpleDateFormat(format);
                return StringValue.makeStringValue(formatter.format(dateTime));
            };
        };
    }
}
