/*
 * One evaluation stage that maps a list of input items to a list of output items under the given
 * context.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.List;

public interface IXPathExpressionStep {

    public List<Object> execute(List<Object> input, IXPathContext context);

}
