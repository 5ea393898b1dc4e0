/*
 * A two-column table where each row pairs a header cell, styled with class head, with a value
 * cell. The overload taking only a header returns the value cell's container, so callers can fill
 * that cell with structured elements instead of text.
 */
package com.garnolor.dqc.web.page.elements;

public class SimpleTable extends Table {
    
    public SimpleTable(){
        addCssClass("table");
    }

    public void addTableRow(String header, String value) {
        Table.TableRow row = addTableRow();
        row.addHeaderCell(header);
        row.addCell(value);
    }

    public void addTableRow(String header, int value) {
        Table.TableRow row = addTableRow();
        row.addHeaderCell(header);
        row.addCell(value);
    }

    public void addTableRow(String header, long value) {
        Table.TableRow row = addTableRow();
        row.addHeaderCell(header);
        row.addCell(value);
    }

    public Container addTableRow(String header) {
        Table.TableRow row = addTableRow();
        row.addHeaderCell(header);
        return row.addCell().getContainer();
    }

}
