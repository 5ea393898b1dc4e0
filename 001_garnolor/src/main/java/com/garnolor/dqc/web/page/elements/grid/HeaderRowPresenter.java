/*
 * Writes rows the same way as DefaultRowPresenter and reuses its buffering and flushing, but makes
 * the first field of each row a header cell with the widthNumbering CSS class and the remaining
 * fields ordinary cells.
 */
package com.garnolor.dqc.web.page.elements.grid;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.IRenderable;
import com.garnolor.dqc.web.page.elements.IRenderingContext;
import com.garnolor.dqc.web.page.elements.Table;

import java.io.IOException;
import java.util.Iterator;

public class HeaderRowPresenter extends DefaultRowPresenter {

    @Override
    protected void renderRow(IMarkupWriter writer, IRenderingContext context) throws IOException {
        Table.TableRow tr = new Table.TableRow();        
        Iterator it = parts.iterator();
        // Only the first buffered entry becomes a header cell. For example, three fields give one
        // header cell and two ordinary cells, and a null first entry still yields an empty header
        // cell.
        boolean first = true;
        while (it.hasNext()) {
            Container c = null;
            if (first) {
                Table.TableCell hcell = tr.addHeaderCell();
                hcell.addCssClass("widthNumbering");
                c=hcell.getContainer();
                first = false;
            }
            else {
                c=tr.addCell().getContainer();
            }
            IRenderable r=(IRenderable) it.next();
            if(r!=null) {
                c.add(r);
            }
        }

        tr.render(writer, context);
    }

}
