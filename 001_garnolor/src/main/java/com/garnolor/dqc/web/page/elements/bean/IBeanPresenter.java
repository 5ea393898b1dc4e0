package com.garnolor.dqc.web.page.elements.bean;

import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.IRenderable;

/**
 * Used by {@link BeanViewer} to layout components of page elements
 * see {@link TableKeyValueAttributePresenter} for example.
 */
public interface IBeanPresenter {
    /**
     * Creates the top-level element under the parent; later calls receive it as their parent
     * argument.
     */
    IRenderable createRoot(Container parent, Object o);
    IRenderable nextAttribute(IRenderable parent);
    void attKey(IRenderable parent, String name);
    Container attValueContainer(IRenderable parent, String attributeName);
    /**
     * Returns the renderable that holds one array element's cells.
     */
    IRenderable nextElement(IRenderable parent, Object o);
}
