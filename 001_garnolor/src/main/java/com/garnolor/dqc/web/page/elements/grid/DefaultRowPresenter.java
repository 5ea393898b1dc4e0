/*
 * Buffers the contents of one table row at a time and writes each buffered row as markup when the
 * next row starts or when finish is called. addRow flushes any pending row and opens a new one,
 * addField appends to the pending row, and finish writes the last row. Fields added before the
 * first addRow stay in the buffer and are written with the first flushed row.
 */
package com.garnolor.dqc.web.page.elements.grid;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.IRenderable;
import com.garnolor.dqc.web.page.elements.IRenderingContext;
import com.garnolor.dqc.web.page.elements.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultRowPresenter implements IRowPresenter {

    /**
     * Set by addRow and cleared by flushRow. While it is false, flushRow writes nothing, so
     * calling finish without any addRow emits no row.
     */
    protected boolean inRow = false;
    protected List parts = new ArrayList();

    /**
     * Builds a fresh row with one cell per buffered entry, in insertion order. A null entry still
     * gets an empty cell, so the columns stay aligned.
     */
    protected void renderRow(IMarkupWriter writer, IRenderingContext context) throws IOException {
        Table.TableRow tr = new Table.TableRow();
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            Container c = tr.addCell().getContainer();
            IRenderable r=(IRenderable) it.next();
            if(r!=null) {
                c.add(r);
            }
        }

        tr.render(writer, context);
    }

    @Override
    public void addField(IRenderable content) {
        parts.add(content);
    }

    private void flushRow(IMarkupWriter writer, IRenderingContext context) throws IOException {
        if (inRow) {
            renderRow(writer, context);
            // Clearing the buffer after rendering makes the next row start empty; without it,
            // earlier fields would be repeated in every later row.
            parts.clear();
            inRow = false;
        }
    }

    @Override
    public void addRow(IMarkupWriter writer, IRenderingContext context) throws IOException {
        flushRow(writer, context);
        inRow = true;
    }

    @Override
    public void finish(IMarkupWriter writer, IRenderingContext context) throws IOException {
        flushRow(writer, context);
    }
}
