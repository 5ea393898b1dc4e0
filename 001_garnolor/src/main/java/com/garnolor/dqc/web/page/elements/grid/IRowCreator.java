/*
 * Supplies new table rows to a row provider; in Grid, each call also writes out the previously
 * created row.
 */
package com.garnolor.dqc.web.page.elements.grid;

import com.garnolor.dqc.web.page.elements.Table;

public interface IRowCreator {
    Table.TableRow createRow();
}
