/*
 * Exposes one parser result through the API interface, reading attribute names, rule name, values
 * and trash strings from the wrapped ParserResult on each call.
 */
package com.garnolor.dqc.api.internal.patterns;

import com.garnolor.dqc.api.model.IParseResultApi;
import com.garnolor.dqc.tasks.common.abp.parser.LookupParsedValue;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResult;

import java.util.List;

/**
 * @see IParseResultApi
 */
public class ParseResultApi implements IParseResultApi {
    private ParserResult result;

    public ParseResultApi(ParserResult parserResult) {
        result = parserResult;
    }

    @Override
    public String[] getAttributes() {
        return result.getResultNames();
    }

    @Override
    public String[] getValues(String attributeName) {
        // Copies only the value text of each parsed entry into a new array, keeping list order; an
        // attribute with two entries gives a two-element array.
        List<LookupParsedValue> values = result.getResult(attributeName);
        String[] ary = new String[values.size()];
        int i = 0;
        for (LookupParsedValue pv : values) {
            ary[i++] = pv.getValue();
        }
        return ary;
    }

    @Override
    public String getRuleName() {
        return result.getRuleName();
    }

    @Override
    public String[] getTrash() {
        return result.getTrash().toArray(new String[result.getTrash().size()]);
    }

}
