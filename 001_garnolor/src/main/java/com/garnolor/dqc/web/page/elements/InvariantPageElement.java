package com.garnolor.dqc.web.page.elements;

/**
 * Invariant leafs are page elements that does not support attributes (CSS, IDs). This may be limitation if
 * some elements does not accept them in the generated code. We can expect some non-content elements,
 * like &lt;br&gt; (new line), to be implemented with this class.
 */
public abstract class InvariantPageElement extends AbstractPageElement {

    /**
     * This element does not support attributes. Invocation of this method results in
     * {@link IllegalStateException}. Please, avoid using attributes with this kind of
     * elements.
     *
     * @param name name of attribute
     * @param value attribute value
     */
    @Override
    public void setAttribute(String name, String value) {
        // Every attribute setter throws, so these elements always render without attributes;
        // callers must not style them.
        throw new IllegalStateException("leaf element does not support attributes");
    }

    /**
     * This element does not support CSS attribute. Invocation of this method results in
     * {@link IllegalStateException}. Please, avoid using attributes with this kind of
     * elements.
     *
     * @param cssClass CSS selector(s) for use with this element
     */
    @Override
    public void setCssClass(String cssClass) {
        // Blocked separately because setCssClass need not go through setAttribute.
        throw new IllegalStateException("leaf element does not support css formatting");
    }

    /**
     * This element does not support ID attribute. Invocation of this method results in
     * {@link IllegalStateException}. Please, avoid using attributes with this kind of
     * elements.
     *
     * @param value identification marker for this element
     */
    @Override
    public void setId(String value) {
        // Ids are refused as well, so scripts cannot find these elements by id.
        throw new IllegalStateException("leaf element does not support id marking");
    }

    /**
     * This element does not support attributes. Invocation of this method results in
     * {@link IllegalStateException}. Please, avoid using attributes with this kind of
     * elements.
     *
     * @param style value of style attribute
     */
    @Override
    public void setLocalCssStyle(String style) {
        // Inline styles are refused for the same reason as classes.
        throw new IllegalStateException("leaf element does not support css formatting");
    }

}
