/*
 * Callback that fills a table body by requesting rows from the given creator.
 */
package com.garnolor.dqc.web.page.elements.grid;

public interface IRowProvider {
    void createRows(IRowCreator creator);
}
