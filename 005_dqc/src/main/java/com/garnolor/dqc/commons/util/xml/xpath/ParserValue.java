package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.util.AssertUtil;

import java.util.List;

/**
 * Union for parser values (used as output value of each parse production).
 *
 */
public class ParserValue {

    /** Expression from nonterminals. */
    public IXPathExpressionStep step;

    /** String contents of terminals. */
    public String identifier;

    /** Helper list for expressions. */
    public List<IXPathExpressionStep> list;

    /**
     * Empty value for productions that carry nothing.
     */
    public ParserValue() {
        // nop
    }

    public ParserValue(String val) {
        AssertUtil.assertNotNull(val, "no identifier?");
        this.identifier = val;
    }

    public ParserValue(IXPathExpressionStep val) {
        AssertUtil.assertNotNull(val, "no expression step?");
        this.step = val;
    }

    public ParserValue(List<IXPathExpressionStep> val) {
        AssertUtil.assertNotNull(val, "no list?");
        this.list = val;
    }

    /**
     * Shallow copy: the step and list references are shared with the source value, not duplicated.
     */
    public ParserValue(ParserValue pv) {
        this.identifier = pv.identifier;
        this.step = pv.step;
        this.list = pv.list;
    }

}
