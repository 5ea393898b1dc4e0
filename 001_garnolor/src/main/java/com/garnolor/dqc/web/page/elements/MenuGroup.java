/*
 * A menu entry that groups child entries. It renders its own localized label as an anchor with
 * class menuLinkGroup, then a div with class menuSub holding each child followed by a line break.
 * Its default URL is its own link, or else the first one found depth first among its children.
 */
package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuGroup extends AbstractMenuItem {

    private List<AbstractMenuItem> children = new ArrayList<AbstractMenuItem>();

    public MenuGroup(String menuKey) {
        super(menuKey, null);
    }

    public MenuGroup(final String menuKey, String linkTo) {
        super(menuKey, linkTo);
    }

    public void addChild(AbstractMenuItem item) {
        // Null items are dropped, so rendering and the default-URL lookup need no null checks on
        // children.
        if (item != null) {
            children.add(item);
        }
    }

    @Override
    public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
        setAttribute("class", "menuLinkGroup");
        // When the group has no link, no href is set, and the anchor only shows the label.
        if (linkTo != null) {
            setAttribute("href", linkTo);
        }

        writer.startTag("a", getAttributes());
        writer.text(context.getMessageResources().getMessage(menuKey));
        writer.endTag("a");
        Map<String, String> attrs = new HashMap<String, String>();
        attrs.put("class", "menuSub");
        writer.startTag("div", attrs);
        for (AbstractMenuItem ami : children) {
            ami.render(writer, context);
            new LineBreak().render(writer, context);
        }
        writer.endTag("div");
    }

    @Override
    public String getDefaultUrl() {
        if (linkTo != null) {
            return linkTo;
        }
        for (AbstractMenuItem ami : children) {
            String r = ami.getDefaultUrl();
            if (r != null) {
                return r;
            }
        }
        return null;

    }

}
