/*
 * Renders two small beans through BeanViewer into a Container and checks only that something was
 * added: one bean exposes a primitive int array, the other a String array that holds a null.
 */
package com.garnolor.dqc.web.page.elements.bean;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.garnolor.dqc.web.page.elements.Container;

import org.junit.jupiter.api.Test;

public class BeanViewerTest {

    public static class Bean {
        public int[] getValues() {
            return new int[] { 1, 2 };
        }
    }

    public static class BeanWithNull {
        public String[] getNames() {
            // The null second element is the case under test; rendering must not fail on it.
            return new String[] { "a", null };
        }
    }

    @Test
    void arrayWithNullElementIsRendered() throws Exception {
        BeanWithNull bean = new BeanWithNull();
        Container container = new Container();
        // The bean is passed both to the constructor and as the value to render.
        new BeanViewer(bean).renderBeanValue(bean, container);
        assertFalse(container.isEmpty());
    }

    @Test
    void beanWithArrayOfPrimitivesIsRendered() throws Exception {
        Bean bean = new Bean();
        Container container = new Container();
        new BeanViewer(bean).renderBeanValue(bean, container);
        assertFalse(container.isEmpty());
    }
}
