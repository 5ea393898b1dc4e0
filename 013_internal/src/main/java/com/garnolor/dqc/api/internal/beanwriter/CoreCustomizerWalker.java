/*
 * Forwards each of the five walker calls unchanged, with the same arguments, to the wrapped API
 * walker, so the core writer can drive an API-supplied customizer; it keeps no state of its own.
 */
package com.garnolor.dqc.api.internal.beanwriter;

import com.garnolor.dqc.api.beanwriter.ICustomizerWalkerApi;
import com.garnolor.dqc.commons.beanwriter.ICustomizerWalker;
import com.garnolor.dqc.commons.util.AssertUtil;

import org.w3c.dom.Element;

public class CoreCustomizerWalker implements ICustomizerWalker {
    private ICustomizerWalkerApi walkerApi;

    public CoreCustomizerWalker (ICustomizerWalkerApi walker) {
        // A null walker is rejected here rather than on the first forwarded call.
        AssertUtil.assertNotNull(walker, "walker can't be null");
        this.walkerApi = walker;
    }

    public void appendXmlTo (Element el) {
        walkerApi.appendXmlTo(el);
    }

    public void down (Object element, int order) {
        walkerApi.down(element, order);
    }

    public void down (Object element, String propertyName) {
        walkerApi.down(element, propertyName);
    }

    public void progressXml (Element el) {
        walkerApi.progressXml(el);
    }

    public void up (Object element) {
        walkerApi.up(element);
    }
}
