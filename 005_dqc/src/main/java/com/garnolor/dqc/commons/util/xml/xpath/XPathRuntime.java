package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.MapNamespaceContext;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import net.sf.saxon.xpath.XPathFactoryImpl;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provides utility methods which evaluates XPath expressions and paths. XPathRuntime allows ability to use CIF XPath
 * or native XPath.
 */
public class XPathRuntime {

    /** Java xpath */
    private XPathExpression javaXpathExpr;
    /** CIF xpath */
    private IXPathExpression cifXpathExpr;

    /**
     * Creates runtime with specified XPath expression.
     *
     * @param xpath
     *            to compile
     */
    public XPathRuntime(String xpath) {
        this(xpath, new MapNamespaceContext());
    }

    /**
     * Creates runtime with specified XPath expression and {@link XPathVariableResolver}.
     *
     * @param xpath
     * @param variableResolver
     *            to resolve variable in XPath
     */
    public XPathRuntime(String xpath, XPathVariableResolver variableResolver) {
        this(xpath, new MapNamespaceContext(), variableResolver);

    }

    /**
     * Creates runtime with specified XPath expression and namespace context.
     *
     * @param xpath
     * @param namespaceContext
     *            to be used
     */
    public XPathRuntime(String xpath, NamespaceContext namespaceContext) {
        this(xpath, namespaceContext, null);
    }

    /**
     * Creates runtime with specified XPath expression and namespace context and {@link XPathVariableResolver}.
     *
     * @param xpath
     * @param namespaceContext
     *            to be used
     * @param variableResolver
     *            to resolve variable in XPath
     */
    public XPathRuntime(String xpath, NamespaceContext namespaceContext, XPathVariableResolver variableResolver) {
        // The CIF compiler is tried first and only an XPathSyntaxException falls back to Saxon, so
        // exactly one of the two expression fields is non-null after construction.
        try {
            // try cif xpath
            XPath xp = new XPath();
            xp.setNamespaceContext(namespaceContext);
            if (variableResolver != null) {
                xp.setXPathVariableResolver(variableResolver);
            }

            // Compile failures of any other kind propagate, and the Java fallback is not
            // attempted.
            cifXpathExpr = xp.compile(xpath);

        } catch (XPathSyntaxException e1) {
            // try java xpath
            XPathFactory xpf = new XPathFactoryImpl();
            javax.xml.xpath.XPath xp = xpf.newXPath();
            // The CIF path passes the context unchecked, while the Java path skips a null context
            // and keeps the factory default.
            if (namespaceContext != null) {
                xp.setNamespaceContext(namespaceContext);
            }

            if (variableResolver != null) {
                xp.setXPathVariableResolver(variableResolver);
            }

            try {
                javaXpathExpr = xp.compile(xpath);
            } catch (XPathExpressionException e) {
                // Wrapped as unchecked so that a string neither compiler accepts fails at
                // construction, not at evaluation.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Evaluates XPath expression and tries to return the best result type while possibly we don't know the result type
     * (unknown to the caller).
     *
     * @param el
     *            source element
     * @return evaluated expression, it may be a list of elements, element, atribute element, string, number, boolean
     *         etc.
     */
    public Object evaluateGeneric(Node el) {
        // With the CIF engine, an empty result gives null and a single result is unwrapped; a lone
        // attribute becomes its string value, and two or more results are returned as the list
        // itself.
        if (cifXpathExpr != null) {
            List<Object> list = this.cifXpathExpr.evaluateGeneric(el);
            if (list.size() == 0) {
                return null;
            } else if (list.size() == 1) {
                Object node = list.get(0);
                if (node instanceof Attr) {
                    return ((Attr) node).getValue();
                }

                return list.get(0);
            } else {
                return list;
            }
        } else {
            try {
                // The Java engine has no generic result type, so the result types are tried in
                // turn: NODESET, then NODE, then STRING. Only an exception moves on to the next
                // type.
                return javaXpathExpr.evaluate(el, XPathConstants.NODESET);
            } catch (XPathExpressionException e1) {
                // try node
                try {

                    return javaXpathExpr.evaluate(el, XPathConstants.NODE);
                } catch (XPathExpressionException e2) {
                    // try string
                    try {
                        return javaXpathExpr.evaluate(el, XPathConstants.STRING);
                    } catch (XPathExpressionException e3) {
                        // Only a failure of the last (STRING) attempt escapes, and the earlier
                        // exceptions are discarded.
                        throw new RuntimeException(e3);
                    }
                }

            }

        }
    }

    /**
     * Evaluates Xpath expression and returns the result as a string.
     *
     * @param el
     *            to be used for evaluation
     * @return string representation of the evaluated XPath expression
     */
    public String evaluteToString(Node el) {
        if (cifXpathExpr != null) {
            return cifXpathExpr.evaluateSingleAsString(el);
        } else {
            try {
                return javaXpathExpr.evaluate(el);
            } catch (XPathExpressionException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Evaluates Xpath expression and returns the result as an element array. Element result is filtered out from
     * generic {@link #evaluteToNodes(Node)} method.
     * <p>
     * <b>Be warry evaluated result may not be only elements!</b> e.g. /some/xpath/expr may result in an array in a list
     * of attribute/element values...
     *
     * @param el
     *            to be used for evaluation
     * @return array of evaluated XPath expression
     */
    public Element[] evaluteToElements(Node el) {
        // Only element and document nodes are kept. A document contributes its root element, and a
        // document without a root element is dropped. All other node types are silently skipped.
        Node[] nodes = evaluteToNodes(el);
        List<Element> ret = new ArrayList<Element>();
        for (Node node : nodes) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                ret.add((Element) node);
            } else if (node.getNodeType() == Node.DOCUMENT_NODE) {
                Element docEl = ((Document) node).getDocumentElement();
                if (docEl != null) {
                    ret.add(docEl);
                }
            }
        }
        return ret.toArray(new Element[ret.size()]);
    }

    /**
     * Evaluates Xpath expression and returns the result as an node array. Evaluated expression may not be return only
     * an array! function like last() may thrown an exception.
     *
     * @param el
     *            to be used for evaluation
     * @return array of evaluated XPath expression
     */
    public Node[] evaluteToNodes(Node el) {
        if (cifXpathExpr != null) {
            // The CIF list is returned as an array without any filtering by node type.
            List<Node> nodes = cifXpathExpr.evaluateList(el);
            return nodes.toArray(new Node[nodes.size()]);
        } else {
            try {
                // The cast fails with ClassCastException, not RuntimeException, if the result is
                // not a NodeList.
                NodeList nodes = (NodeList) javaXpathExpr.evaluate(el, XPathConstants.NODESET);
                final List<Node> ret = new ArrayList<Node>();
                final int length = nodes.getLength();
                for (int i = 0; i < length; i++) {
                    Node n = nodes.item(i);
                    ret.add(n);
                }
                return ret.toArray(new Node[ret.size()]);

            } catch (XPathExpressionException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Evaluates XPath expression and resolves result as a boolean.
     *
     * @param el
     *            to be used for evaluation
     * @return boolean value of the evaluated XPath expression
     */
    public boolean evaluateAsBoolean(Node el) {
        if (cifXpathExpr != null) {
            List<Object> res = cifXpathExpr.evaluateGeneric(el);
            // A single Boolean result is used as is, a single number is true unless it is 0 or NaN,
            // a single string is true unless it is empty, and any other single value counts as
            // true. Otherwise the result is true exactly when the list is non-empty.
            if (res.size() == 1) {
                if (res.get(0) instanceof Boolean) {
                    return (Boolean) res.get(0);
                } else if (res.get(0) instanceof Number) {
                    double d = ((Number) res.get(0)).doubleValue();
                    return d != 0 && !Double.isNaN(d);
                } else if (res.get(0) instanceof String) {
                    return ((String) res.get(0)).length() > 0;
                } else {
                    return true;
                }
            }
            return (res.size() > 0);

        } else {
            try {
                // Here the standard XPath boolean conversion applies, which the CIF branch above
                // follows for single numbers and strings.
                return (Boolean) javaXpathExpr.evaluate(el, XPathConstants.BOOLEAN);
            } catch (XPathExpressionException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Splits path by '/', ignoring a leading and a trailing slash.
     *
     * @param path to splits
     * @return normalized path array
     */
    public static String[] splitPath(String path) {
        // At most one slash is stripped from each end, so "//a//" still yields empty segments. A
        // null path throws NullPointerException.
        String normalizedRootPath = path;
        if (normalizedRootPath.startsWith("/")) {
            normalizedRootPath = normalizedRootPath.substring(1);
        }
        if (normalizedRootPath.endsWith("/")) {
            normalizedRootPath = normalizedRootPath.substring(0, normalizedRootPath.length() - 1);
        }
        return StringUtil.split(normalizedRootPath, '/');
    }

    /**
     * Checks if path element is not empty and contains only letters, digits, ':', '.', '-', '_'
     *
     * @param elName to check
     * @return if element could be part of XPath
     *
     */
    private static boolean isValidPathElement(String elName) {
        char[] elNameChars = elName.toCharArray();
        // An empty segment, such as one produced by "a//b", makes the path not simple.
        if (elNameChars.length == 0) {
            return false;
        }

        for (int i = 0; i < elNameChars.length; i++) {
            char c = elNameChars[i];
            // Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII.
            if (Character.isLetterOrDigit(c) || (c == ':') || (c == '.') || (c == '-') || (c == '_')) {
                continue;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Validate if path could be "standard" XPath
     *
     * @param xpath
     * @return true if every path element contains only letters, digits, ':', '.', '-', '_'
     */
    public static boolean isValidSimple(String xpath) {
        String[] normalizedRootPath = splitPath(xpath);
        for (int i = 0; i < normalizedRootPath.length; i++) {
            if (!isValidPathElement(normalizedRootPath[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * outMsg must have at least one element. It is left untouched for a valid CIF expression. For
     * a valid Java expression it holds the CIF syntax error, and for an invalid one it holds the
     * Java error.
     */
    public static XPATH_TYPE validate(String xpath, NamespaceContext namespaceContext, String[] outMsg) {
        try {
            XPath xPath = new XPath();
            xPath.setNamespaceContext(namespaceContext);
            xPath.compile(xpath);
            return XPATH_TYPE.VALID_CIF_XPATH;
        } catch (XPathSyntaxException e) {
            try {
                XPathFactory xpf = new XPathFactoryImpl();
                javax.xml.xpath.XPath xp = xpf.newXPath();
                // Unlike the constructor, a null context is passed to Saxon here unchecked.
                xp.setNamespaceContext(namespaceContext);
                xp.compile(xpath);
                outMsg[0] = ExceptionUtil.getFirstLocalizedMessage(e);
                return XPATH_TYPE.VALID_JAVA_XPATH;
            } catch (XPathExpressionException ex) {
                outMsg[0] = ExceptionUtil.getFirstLocalizedMessage(ex);
                return XPATH_TYPE.NOT_VALID_XPATH;
            }
        }
    }

    public enum XPATH_TYPE {

        VALID_CIF_XPATH, VALID_JAVA_XPATH, NOT_VALID_XPATH;

    }

}
