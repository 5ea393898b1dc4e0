/*
 * Renders a table whose body is made of its own child elements followed by rows that an optional
 * IRowProvider creates on demand. renderBody writes the children first, then passes a RowCreator
 * to the provider. The RowCreator streams rows: each new row request writes the previous row
 * straight to the writer, so at most one row is pending. After the provider returns, the last row
 * is written and the row presenter is told to finish.
 */
package com.garnolor.dqc.web.page.elements.grid;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.page.elements.IRenderable;
import com.garnolor.dqc.web.page.elements.IRenderingContext;
import com.garnolor.dqc.web.page.elements.Table;

import java.io.IOException;
import java.util.Iterator;

public class Grid extends Table {
    /**
     * Defaults to DefaultRowPresenter. Within this class only its finish method is called, after
     * all provider rows are written.
     */
    private IRowPresenter presenter = new DefaultRowPresenter();
    private IRowProvider rowProvider;

    public Grid() {
        setCssClass("table gridTable");
        setAttribute("data-toggle", "table");
    }

    public void setRowPresenter(IRowPresenter acceptor) {
        this.presenter = acceptor;
    }

    public void setRowProvider(IRowProvider rowProvider) {
        this.rowProvider = rowProvider;
    }

    @Override
    protected void renderBody(IMarkupWriter writer, IRenderingContext context) throws IOException {
        {
            // Child elements are rendered before any provider rows. A child that is not an
            // IRenderable aborts rendering with IllegalArgumentException.
            Iterator it = container.iterator();
            while (it.hasNext()) {
                Object o = it.next();
                if (o instanceof IRenderable) {
                    ((IRenderable) o).render(writer, context);
                } else {
                    throw new IllegalArgumentException("Invalid argument type " + o.getClass());
                }
            }
        }
        // Without a provider, the body holds only the child elements.
        if (rowProvider != null) {
            RowCreator rc = new RowCreator(writer, context);
            rowProvider.createRows(rc);
            // The order matters: rc.finish writes the provider's last pending row before
            // presenter.finish writes whatever row the presenter still holds.
            rc.finish();
            presenter.finish(writer, context);

        }
    }

    /**
     * Holds at most one unwritten row; createRow writes it before adding the next one through
     * addTableRow. IOException is wrapped in RuntimeException because createRow and finish declare
     * no checked exceptions.
     */
    private class RowCreator implements IRowCreator {

        private TableRow currentRow;
        private final IMarkupWriter writer;
        private final IRenderingContext context;

        public RowCreator(IMarkupWriter writer, IRenderingContext context) {
            super();
            this.writer = writer;
            this.context = context;
        }

        public Table.TableRow createRow() {
            try {
                if (currentRow != null) {
                    currentRow.render(writer, context);
                }
                return currentRow = addTableRow();
            }
            catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public void finish() {
            try {
                if (currentRow != null) {
                    currentRow.render(writer, context);
                    // Dropping the reference keeps a repeated finish call from writing the same
                    // row twice.
                    currentRow = null;
                }
            }
            catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Only valid after createRow has been called; before that there is no row to add to, so it
         * throws IllegalStateException.
         */
        public Table.TableCell addCell() {
            if (currentRow == null) {
                throw new IllegalStateException("No current row");
            }
            return currentRow.addCell();
        }
    }
}
