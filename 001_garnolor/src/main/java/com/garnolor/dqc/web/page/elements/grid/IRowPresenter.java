/*
 * Collects fields into rows: addField adds content to the pending row, addRow closes the pending
 * row and opens another, and finish writes the last pending row.
 */
package com.garnolor.dqc.web.page.elements.grid;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.page.elements.IRenderable;
import com.garnolor.dqc.web.page.elements.IRenderingContext;

import java.io.IOException;

public interface IRowPresenter {
    void addField(IRenderable content);

    void addRow(IMarkupWriter writer, IRenderingContext context) throws IOException;

    void finish(IMarkupWriter writer, IRenderingContext context) throws IOException;
}
