package com.garnolor.dqc.io.msoffice.poihack;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.xml.XmlWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.BitSet;
import java.util.Map;
import java.util.TreeMap;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.xmlbeans.XmlException;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCell;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTRow;

/**
 * Row created through {@link XSSFSheetDecorator}. Its cells live in its own CTRow, outside the model
 * sheet, so the sheet can spill rows to a store and stream them when saving. Cells of columns that a
 * formula of the sheet refers to are created in the model sheet instead, so formula recalculation
 * sees their values; they are written from there when the row is merged with its model row.
 * @see XSSFSheetDecorator
 */
public class XSSFRowDecorator extends XSSFRow {

    private final XSSFSheetDecorator sheet;
    /**
     * Column bits taken once from the sheet when the row is built; set columns are stored in the
     * model row instead of this CTRow.
     */
    private final BitSet refered;

    public XSSFRowDecorator(int rownum, XSSFSheetDecorator sheet) {
        this(newCTRow(rownum), sheet);
    }

    private XSSFRowDecorator(CTRow row, XSSFSheetDecorator sheet) {
        // The parent is the model sheet, but the CTRow is not part of it, so cells created through
        // super stay out of the model.
        super(row, sheet.getDelegate());
        this.sheet = sheet;
        this.refered = sheet.createReferedSet(getRowNum());
    }

    private static CTRow newCTRow(int rownum) {
        CTRow row = CTRow.Factory.newInstance();
        // r is 1-based
        row.setR(rownum + 1);
        return row;
    }

    /**
     * Reads a row written by {@link #writeTo(OutputStream)}.
     * @param input stream positioned at the row
     * @param sheet sheet the row belongs to
     * @return the row
     * @throws IOException read error or malformed row
     */
    public static XSSFRowDecorator readFrom(InputStream input, XSSFSheetDecorator sheet) throws IOException {
        // The format must match writeTo: a length-prefixed byte block holding the CTRow XML.
        byte[] data = Serialize.deserializeBin(input);
        try {
            return new XSSFRowDecorator(CTRow.Factory.parse(new ByteArrayInputStream(data)), sheet);
        } catch (XmlException e) {
            // XmlException is wrapped so callers only have to handle IOException.
            throw new IOException("Cannot read stored row: " + e.getMessage(), e);
        }
    }

    /**
     * Writes the row (its CTRow XML) to the stream, length-prefixed.
     * @param output target stream
     * @throws IOException write error
     */
    public void writeTo(OutputStream output) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The XML is buffered whole because the length has to be written before the data.
        getCTRow().save(bos);
        Serialize.serializeBin(bos.toByteArray(), output);
    }

    @Override
    public XSSFCell createCell(int columnIndex) {
        return createCell(columnIndex, CellType.BLANK);
    }

    @Override
    public XSSFCell createCell(int columnIndex, CellType type) {
        // The dimension is updated for referred columns too, so it also covers cells kept in the
        // model row.
        sheet.updateColDimension(columnIndex);
        if (refered.get(columnIndex)) {
            // Creates the model row if it does not exist yet, so the formula evaluator sees this
            // cell.
            return getModelRow(true).createCell(columnIndex, type);
        }
        return super.createCell(columnIndex, type);
    }

    @Override
    public XSSFCell getCell(int cellnum) {
        if (refered.get(cellnum)) {
            XSSFRow modelRow = getModelRow(false);
            // Reading never creates a model row; if there is none, the cell is absent and null is
            // returned.
            return modelRow == null ? null : modelRow.getCell(cellnum);
        }
        return super.getCell(cellnum);
    }

    private XSSFRow getModelRow(boolean create) {
        XSSFRow modelRow = sheet.getDelegate().getRow(getRowNum());
        if (modelRow == null && create) {
            modelRow = sheet.getDelegate().createRow(getRowNum());
        }
        return modelRow;
    }

    /**
     * Takes over the cells of another row with the same number; its cells replace cells of the same
     * column.
     * @param other row to merge into this one
     */
    public void merge(XSSFRowDecorator other) {
        // Both maps are keyed by column, and putAll lets cells of other replace cells of this row
        // in the same column.
        Map<Integer, CTCell> cells = cellsByColumn(getCTRow());
        cells.putAll(cellsByColumn(other.getCTRow()));
        setCells(getCTRow(), cells);
    }

    /**
     * Writes the row element with its cells in column order.
     * @param writer target writer
     * @throws IOException write error
     */
    public void writeXml(XmlWriter writer) throws IOException {
        writeRow(getCTRow(), cellsByColumn(getCTRow()), writer);
    }

    /**
     * Writes this row merged with the row of the same number in the model sheet: the model row gives
     * the row attributes, and cells of this row replace model cells of the same column.
     * @param modelRow row of the model sheet
     * @param writer target writer
     * @throws IOException write error
     */
    public void mergeAndWriteXml(XSSFRow modelRow, XmlWriter writer) throws IOException {
        // Model cells go in first so that cells of this row win in the same column.
        Map<Integer, CTCell> cells = cellsByColumn(modelRow.getCTRow());
        cells.putAll(cellsByColumn(getCTRow()));
        // The model row's attributes are written, not this row's.
        writeRow(modelRow.getCTRow(), cells, writer);
    }

    private static void writeRow(CTRow row, Map<Integer, CTCell> cells, XmlWriter writer) throws IOException {
        Map<String, String> attrs = XSSFWorkbookDecorator.getAttrs(row);
        // spans is only a hint and no longer fits once cells are merged
        attrs.remove("spans");
        writer.startTag("row", attrs);
        // The TreeMap yields the cells in ascending column order.
        for (CTCell cell : cells.values()) {
            XSSFWorkbookDecorator.writeModelCell(cell, writer);
        }
        writer.endTag("row");
    }

    private static Map<Integer, CTCell> cellsByColumn(CTRow row) {
        Map<Integer, CTCell> out = new TreeMap<>();
        for (CTCell cell : row.getCArray()) {
            // Keyed by the 0-based column of the cell reference, e.g. "C5" gives 2.
            out.put((int) new CellReference(cell.getR()).getCol(), cell);
        }
        return out;
    }

    private static void setCells(CTRow row, Map<Integer, CTCell> cells) {
        // Copies are set so the new array does not share cell objects with the rows they came
        // from.
        CTCell[] copies = new CTCell[cells.size()];
        int i = 0;
        for (CTCell cell : cells.values()) {
            copies[i++] = (CTCell) cell.copy();
        }
        row.setCArray(copies);
    }
}
