/*
 * Holds the top-level menu entries and renders them in order inside a div with class menuSection.
 * An entry added with a category key goes under the MenuGroup with that key. The group is created
 * and appended on first use, so groups appear in the order their first item arrived. Entries added
 * without a key sit directly in the list.
 */
package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MenuContainer extends AbstractPageElement {

    private List<AbstractMenuItem> elements = new ArrayList<AbstractMenuItem>();

    /**
     * Returns the first MenuGroup whose key equals the category. Plain items sharing that key are
     * skipped, and a null category matches nothing.
     */
    private MenuGroup findCategoryByKey(String category) {
        if (category == null) {
            return null;
        }
        for (AbstractMenuItem mi : elements) {
            if (category.equals(mi.getKey()) && (mi instanceof MenuGroup)) {
                return (MenuGroup) mi;
            }
        }
        return null;
    }

    private MenuGroup createCategory(String categoryKey) {
        MenuGroup mg = new MenuGroup(categoryKey, null);
        elements.add(mg);
        return mg;
    }

    public void add(String categoryKey, AbstractMenuItem item) {
        // let's find a category first
        AbstractMenuItem mi = findCategoryByKey(categoryKey);
        if (categoryKey == null) {
            elements.add(item);
        } else if (mi == null) {
            MenuGroup mg = createCategory(categoryKey);
            mg.addChild(item);
        } else {
            ((MenuGroup) mi).addChild(item);
        }
    }

    /**
     * Returns the first non-null default URL in list order, or null when the list is empty or no
     * entry yields one.
     */
    public String getDefaultTargetUrl() {
        for (AbstractMenuItem ami : elements) {
            String url = ami.getDefaultUrl();
            if (url != null) {
                return url;
            }
        }
        return null;

    }

    @Override
    public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
        setAttribute("class", "menuSection");
        writer.startTag("div", getAttributes());
        for (AbstractMenuItem ami : elements) {
            ami.render(writer, context);
        }
        writer.endTag("div");
    }

}
