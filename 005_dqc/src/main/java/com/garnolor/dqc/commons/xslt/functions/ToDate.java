/*
 * Implements the toDate XPath extension function, which parses a string with a given pattern and
 * returns an xs:dateTime. Both arguments are declared as single strings. A string that the
 * formatter cannot parse produces an empty sequence instead of an error, which is why the result
 * type is optional.
 */
package com.garnolor.dqc.commons.xslt.functions;

import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;

import java.text.ParseException;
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
 * Extension function to parse xpath {@link StringValue} value with given format to {@link DateTimeValue} value
 *
 */
public class ToDate extends ExtensionFunctionDefinition {

    private final StructuredQName functionQName = SaxonExtensions.createQName("toDate");

    private final SequenceType[] argTypes = new SequenceType[] {SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING};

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
        return SequenceType.OPTIONAL_DATE_TIME;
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
                // head() is used without a null check because SINGLE_STRING requires exactly one
                // item in each argument.
                String dateTime = ((StringValue)arguments[0].head()).asString();
                String format = ((StringValue)arguments[1].head()).asString();

                // A fresh formatter is built on each call because the pattern comes from the
                // caller.
                ThreadSafeSimpleDateFormat formatter = new ThreadSafeSimpleDateFormat(format);

                try {
                    Date date = formatter.parse(dateTime);
                    return DateTimeValue.fromJavaDate(date);
                } catch (ParseException e) {
                    // Only ParseException is caught, turning unparseable input into an empty
                    // sequence; other exceptions propagate.
                    return EmptySequence.getInstance();
                }
            };
        };
    }
}
