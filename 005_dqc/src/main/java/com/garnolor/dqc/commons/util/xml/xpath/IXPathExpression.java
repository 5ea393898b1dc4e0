/*
 * Declares how a compiled expression is evaluated against a context node. The result can be taken
 * as a single node, attribute, element or string, or as a list of nodes, strings or raw objects.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface IXPathExpression {

    public Node evaluateSingle(Node node);

    public Attr evaluateSingleAsAttribute(Node node);

    public Element evaluateSingleAsElement(Node node);

    public String evaluateSingleAsString(Node node);

    public List<Node> evaluateList(Node node);

    public List<Object> evaluateGeneric(Node node);

    public List<String> evaluateListString(Node node);

}
