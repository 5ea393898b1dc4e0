/*
 * Compiles expression strings into step trees through XPathParser and wraps each tree in an inner
 * expression object that evaluates it against a DOM node. Namespace prefixes come from nsContext
 * at compile time, while parameter lookups go through an IXPathContext built around the
 * XPathVariableResolver. Each evaluation starts the root step with a one-item list holding the
 * context node, and the typed evaluate methods then pick or convert items from that generic
 * result, using resultObjectToString for text.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.xml.MapNamespaceContext;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Main XPath class - produces expressions which can be evaluated on DOM nodes or on document itself.
 *
 */
public class XPath {

    /** Namespace context for preparing XPath (used for resolving prefixes). */
    private NamespaceContext nsContext = new MapNamespaceContext();

    /**
     * Consulted on each parameter lookup; while null, every parameter resolves to null.
     */
    private XPathVariableResolver variableResolver;

    /**
     * Passed to every step during evaluation; it stays null until setXPathVariableResolver runs,
     * since nothing else assigns it.
     */
    private IXPathContext xpathContext;

    /**
     * Sets namespace context for preparing XPath (used for resolving prefixes).
     *
     * @param nsContext namespace context for preparing XPath (used for resolving prefixes)
     */
    public void setNamespaceContext(NamespaceContext nsContext) {
        // Only compile reads this field, handing it to the parser.
        this.nsContext = nsContext;
    }

    public void setXPathVariableResolver(XPathVariableResolver variableResolver) {
        this.variableResolver = variableResolver;
        this.xpathContext = createXPathContext();
    }

    private IXPathContext createXPathContext() {
        IXPathContext context = new IXPathContext() {
            @Override
            public Object getParameter(String name) {
                if (variableResolver != null) {
                    // The anonymous context reads the outer variableResolver field at each call,
                    // and names are wrapped in a QName with no namespace.
                    return variableResolver.resolveVariable(new QName(name));
                }
                else {
                    return null;
                }
            }
        };

        return context;
    }

    /**
     * Prepares internal representation of XPath, which can be evaluated.
     *
     * @param expression XPath
     * @return compiled expression
     * @throws XPathSyntaxException when XPath is not valid
     */
    public IXPathExpression compile(String expression) throws XPathSyntaxException {
        XPathParser parser = new XPathParser(expression, nsContext);
        // getOut supplies the root step that the returned expression evaluates.
        return new XPathExpression(parser.getOut());
    }

    /**
     * Helper method which converts value from {@link IXPathExpression#evaluateGeneric(Node)} to string.
     *
     * @param result value
     * @return string value
     */
    public String resultObjectToString(Object result) {
        if (result instanceof String) {
            return (String)result;
        }
        else if (result instanceof Number) {
            Number number = (Number)result;
            // Whole numbers print without a fraction: 3.0 becomes "3" while 2.5 stays "2.5".
            if (number.doubleValue() == number.longValue()) {
                return String.valueOf(number.longValue());
            }
            return String.valueOf(number.doubleValue());
        }
        else if (result instanceof Boolean) {
            return result.toString();
        }
        else if (result instanceof Attr) {
            Attr a = (Attr)result;
            return a.getValue();
        }
        else if (result instanceof Element) {
            Element e = (Element)result;
            return XmlDomUtil.getTextFromChildsDeep(e);
        }
        // Other values, including documents, text nodes and null, give null.
        return null;
    }

    /**
     * Internal implementation of compiled XPath expression.
     *
     */
    private class XPathExpression implements IXPathExpression {

        /**
         * Root of the step tree, reused by every evaluation of this expression.
         */
        private final IXPathExpressionStep step;

        /**
         * Main constructor.
         * @param step root step of the compiled expression
         */
        public XPathExpression(IXPathExpressionStep step) {
            this.step = step;
        }

        @Override
        public Node evaluateSingle(Node contextNode) {
            // Returns the first Node in the result, passing over numbers, strings or booleans that
            // come before it.
            List<Object> l = evaluateGeneric(contextNode);
            for (Object o: l) {
                if (o instanceof Node) {
                    return (Node)o;
                }
            }
            return null;
        }

        @Override
        public Attr evaluateSingleAsAttribute(Node contextNode) {
            List<Object> l = evaluateGeneric(contextNode);
            for (Object o: l) {
                if (o instanceof Attr) {
                    return (Attr)o;
                }
            }
            return null;
        }

        @Override
        public Element evaluateSingleAsElement(Node contextNode) {
            List<Object> l = evaluateGeneric(contextNode);
            for (Object o: l) {
                if (o instanceof Element) {
                    return (Element)o;
                }
            }
            return null;
        }

        @Override
        public String evaluateSingleAsString(Node contextNode) {
            List<Object> l = evaluateGeneric(contextNode);
            // Unlike evaluateSingle, the first item is converted whatever its type, so a leading
            // Boolean yields "true" or "false".
            if (l.size() == 0) {
                return null;
            }
            return resultObjectToString(l.get(0));
        }

        @Override
        public List<Node> evaluateList(Node contextNode) {
            List<Object> l = evaluateGeneric(contextNode);
            List<Node> ret = new ArrayList<Node>();
            for (Object o: l) {
                if (o instanceof Node) {
                    ret.add((Node)o);
                }
            }
            return ret;
        }

        @Override
        public List<Object> evaluateGeneric(Node contextNode) {
            // A null context node is rejected through AssertUtil before any step runs.
            AssertUtil.assertNotNull(contextNode, "no context node given");
            return step.execute(Collections.singletonList((Object)contextNode), xpathContext);
        }

        @Override
        public List<String> evaluateListString(Node contextNode) {
            List<Object> l = evaluateGeneric(contextNode);
            List<String> ret = new ArrayList<String>();
            for (Object o: l) {
                // Items that resultObjectToString cannot convert become null entries, so the list
                // keeps the same size as the generic result.
                ret.add(resultObjectToString(o));
            }
            return ret;
        }

        @Override
        public String toString() {
            return "XPathExpression: " + step;
        }

    }

}
