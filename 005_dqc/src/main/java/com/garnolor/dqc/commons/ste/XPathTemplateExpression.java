/*
 * Evaluates one XPath expression, compiled once into an XPathRuntime, against a DOM context node,
 * and resolves XPath variables from the TemplateContext passed to each call. One VariableResolver
 * serves every evaluation of an instance. Each evaluate method therefore locks it, installs the
 * current context and evaluates while still holding the lock, which keeps concurrent callers from
 * reading each other's values.
 */
package com.garnolor.dqc.commons.ste;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.xpath.XPathRuntime;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.Node;

/**
 * Template expression which uses the {@link XPathRuntime} class.
 */
public class XPathTemplateExpression implements ITemplateExpression {

    /**
     * Looks up only variables whose namespace URI StringUtil.trimToNull reduces to null, using the
     * local name as the TemplateContext key; any other namespaced variable resolves to null.
     */
    private class VariableResolver implements XPathVariableResolver {
        private TemplateContext context;

        public void setContext(TemplateContext context) {
            this.context = context;
        }

        @Override
        public Object resolveVariable(QName variableName) {
            if (StringUtil.trimToNull(variableName.getNamespaceURI()) == null) {
                String name = variableName.getLocalPart();
                return context.getValue(name);
            } else {
                return null;
            }
        }
    }

    private final String expression;
    private final XPathRuntime xpathRuntime;
    private final VariableResolver variableResolver;

    public XPathTemplateExpression(String expression, Set<String> variables) {
        this.expression = expression;
        this.variableResolver = new VariableResolver();
        this.xpathRuntime = new XPathRuntime(expression, variableResolver);
    }

    /**
     * Adapts a TemplateContext to IXPathContext, answering each parameter lookup from the
     * context's values.
     */
    public IXPathContext createXPathContext(final TemplateContext context) {
        return new IXPathContext() {
            @Override
            public Object getParameter(String name) {
                return context.getValue(name);
            }
        };
    }

    @Override
    public Object evaluate(Object contextNode, TemplateContext context) {
        synchronized (variableResolver) { // the resolver's context is shared between calls
            variableResolver.setContext(context);
            // contextNode must be a DOM Node, otherwise the cast throws ClassCastException; the
            // same holds in the other evaluate methods.
            return xpathRuntime.evaluateGeneric((Node) contextNode);
        }
    }

    @Override
    public boolean evaluateAsBoolean(Object contextNode, TemplateContext context) {
        synchronized (variableResolver) { // the resolver's context is shared between calls
            variableResolver.setContext(context);
            return xpathRuntime.evaluateAsBoolean((Node) contextNode);
        }
    }

    @Override
    public String evaluateAsString(Object contextNode, TemplateContext context) {
        synchronized (variableResolver) { // the resolver's context is shared between calls
            variableResolver.setContext(context);
            return xpathRuntime.evaluteToString((Node) contextNode);
        }
    }

    @Override
    public List<Node> evaluateAsList(Object contextNode, TemplateContext context) {
        synchronized (variableResolver) { // the resolver's context is shared between calls
            variableResolver.setContext(context);
            Node[] nodes = xpathRuntime.evaluteToNodes((Node) contextNode);
            // Arrays.asList returns a fixed-size list backed by the node array.
            return Arrays.asList(nodes);
        }
    }

    @Override
    public String toString() {
        return expression;
    }
}
