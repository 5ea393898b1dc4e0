/*
 * Wraps a POI XSSFWorkbook as a Workbook whose sheets are XSSFSheetDecorator instances, and
 * forwards most calls unchanged to that model workbook. An identity map pairs each model sheet
 * with its decorator. Every sheet accessor goes through wrap, so a model sheet gets one decorator,
 * which is started with the process context when it is first made. Formula references come in
 * through setRefered, which resolves the 3D reference to the decorators of the sheets it names and
 * passes it on to them. save buffers the model package, then copies it entry by entry, letting
 * each sheet decorator stream its own sheet entry in place of the model's.
 */
package com.garnolor.dqc.io.msoffice.poihack;

import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.namespace.QName;

import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.formula.ptg.Area3DPtg;
import org.apache.poi.ss.formula.ptg.Area3DPxg;
import org.apache.poi.ss.formula.ptg.Ref3DPtg;
import org.apache.poi.ss.formula.ptg.Ref3DPxg;
import org.apache.poi.ss.formula.udf.UDFFinder;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.PictureData;
import org.apache.poi.ss.usermodel.Row.MissingCellPolicy;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.SheetVisibility;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFEvaluationWorkbook;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCell;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCols;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTWorksheet;

/**
 * Decorator for XSSF workbooks whose sheets keep written rows out of the POI model (see
 * {@link XSSFSheetDecorator}), so large sheets can be written with little memory. The model workbook
 * holds the template content, styles, shared strings and the cells formulas refer to; {@link #save}
 * writes the model package and streams each sheet's XML in place of the model's.
 * @see XSSFSheetDecorator
 */
public class XSSFWorkbookDecorator implements Workbook, IProgresMonitorSupport {

    /**
     * Namespace of the worksheet schema. writeObject uses it for the element name and as the
     * default namespace.
     */
    private static final String MAIN_NAMESPACE = CTWorksheet.type.getName().getNamespaceURI();

    private final XSSFWorkbook delegate;
    private final IProcessContext ctx;
    /**
     * Keys are compared by identity, so only the exact XSSFSheet instance the model returns finds
     * its decorator.
     */
    private final Map<XSSFSheet, XSSFSheetDecorator> sheets = new IdentityHashMap<>();

    /**
     * Opens a workbook (a template) from a file; the file itself is not changed.
     * @param file workbook file
     * @param ctx process context giving temporary files and disposal
     * @throws IOException read error
     */
    public XSSFWorkbookDecorator(File file, IProcessContext ctx) throws IOException {
        // readWorkbook closes the file stream once the package is parsed, so no handle to the file
        // is kept.
        this(readWorkbook(file), ctx);
    }

    /**
     * Reads a workbook (a template) from a stream.
     * @param is workbook stream
     * @param ctx process context giving temporary files and disposal
     * @throws IOException read error
     */
    public XSSFWorkbookDecorator(InputStream is, IProcessContext ctx) throws IOException {
        this(new XSSFWorkbook(is), ctx);
    }

    /**
     * Creates an empty workbook.
     * @param ctx process context giving temporary files and disposal
     */
    public XSSFWorkbookDecorator(IProcessContext ctx) {
        this(new XSSFWorkbook(), ctx);
    }

    private XSSFWorkbookDecorator(XSSFWorkbook delegate, IProcessContext ctx) {
        this.delegate = delegate;
        this.ctx = ctx;
        // all decorators must exist before any starts, as a formula may refer to a later sheet
        for (int i = 0; i < delegate.getNumberOfSheets(); i++) {
            // Decorators are only registered here, not started; wrap would start each one right
            // away.
            sheets.put(delegate.getSheetAt(i), new XSSFSheetDecorator(delegate.getSheetAt(i), this));
        }
        // Second pass: every model sheet now has a decorator in the map, so each one can be
        // started.
        for (int i = 0; i < delegate.getNumberOfSheets(); i++) {
            sheets.get(delegate.getSheetAt(i)).start(ctx);
        }
    }

    /**
     * try-with-resources closes the stream even when parsing fails.
     */
    private static XSSFWorkbook readWorkbook(File file) throws IOException {
        try (InputStream is = new FileInputStream(file)) {
            return new XSSFWorkbook(is);
        }
    }

    /**
     * @return the model workbook
     */
    public XSSFWorkbook getDelegate() {
        return delegate;
    }

    /**
     * Evaluates all formula cells of the model workbook.
     */
    public void recalculate() {
        // The evaluator sees only cells in the model. This is why row decorators create cells of
        // columns that formulas refer to in the model sheet.
        XSSFFormulaEvaluator.evaluateAllFormulaCells(delegate);
    }

    /**
     * Writes the workbook: the model package with each sheet's XML replaced by the sheet's streamed
     * XML. The stream is finished but not closed.
     * @param os target stream
     * @throws IOException write error
     */
    public void save(OutputStream os) throws IOException {
        // the model first, so shared strings and styles of all written cells are in the package
        ByteArrayOutputStream model = new ByteArrayOutputStream();
        // The whole model package is held in memory as a zip in this byte array.
        delegate.write(model);

        // Zip entry names of the sheet parts, mapped to their decorators; any entry not in this
        // map is copied unchanged.
        Map<String, XSSFSheetDecorator> byEntry = new HashMap<>();
        for (XSSFSheetDecorator sheet : sheets.values()) {
            byEntry.put(sheet.getZipEntryName(), sheet);
        }

        // Reads the buffered package back one entry at a time.
        ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(model.toByteArray()));
        ZipOutputStream zout = new ZipOutputStream(os);
        byte[] buf = new byte[8192];
        ZipEntry entry;
        while ((entry = zin.getNextEntry()) != null) {
            // Only the name is carried over, so ZipOutputStream computes the size and checksum for
            // the new content, which differs for sheet entries.
            zout.putNextEntry(new ZipEntry(entry.getName()));
            XSSFSheetDecorator sheet = byEntry.get(entry.getName());
            if (sheet != null) {
                // The decorator writes the sheet XML. The model's bytes for this entry are never
                // read, and getNextEntry skips them.
                sheet.save(zout);
            } else {
                int n;
                // Copies an unchanged entry through the 8 KB buffer until read reports the end of
                // the entry.
                while ((n = zin.read(buf)) > 0) {
                    zout.write(buf, 0, n);
                }
            }
            zout.closeEntry();
        }
        // finish writes the zip's central directory without closing os; closing zout would also
        // close the caller's stream.
        zin.close();
        zout.finish();
        zout.flush();
    }

    /**
     * Spreads the estimate evenly over the sheets.
     */
    @Override
    public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        // max(1, ...) avoids division by zero when there are no sheets. Integer division drops the
        // remainder: an estimate of 1000 over 3 sheets gives 333 to each.
        int n = Math.max(1, sheets.size());
        for (XSSFSheetDecorator sheet : sheets.values()) {
            sheet.initProgressMonitoring(monitor, estimatedTotal / n);
        }
    }

    protected void setRefered(Ref3DPtg ref) {
        // A Ptg reference holds an extern sheet index, which the evaluation workbook converts to
        // this workbook's sheet index. A new evaluation workbook is created on each call.
        XSSFEvaluationWorkbook ewb = XSSFEvaluationWorkbook.create(delegate);
        XSSFSheetDecorator sheet = getSheetAt(ewb.convertFromExternSheetIndex(ref.getExternSheetIndex()));
        sheet.setRefered(ref);
    }

    protected void setRefered(Ref3DPxg ref) {
        // Pxg references name their sheets instead of giving an index, so getSheets resolves the
        // names, which may cover a range of sheets.
        for (XSSFSheetDecorator sheet : getSheets(ref.getExternalWorkbookNumber(), ref.getSheetName(), ref.getLastSheetName())) {
            sheet.setRefered(ref);
        }
    }

    protected void setRefered(Area3DPtg ref) {
        // Same resolution as for Ref3DPtg, for an area reference.
        XSSFEvaluationWorkbook ewb = XSSFEvaluationWorkbook.create(delegate);
        XSSFSheetDecorator sheet = getSheetAt(ewb.convertFromExternSheetIndex(ref.getExternSheetIndex()));
        sheet.setRefered(ref);
    }

    protected void setRefered(Area3DPxg ref) {
        // An area across a sheet range is passed to every sheet in that range.
        for (XSSFSheetDecorator sheet : getSheets(ref.getExternalWorkbookNumber(), ref.getSheetName(), ref.getLastSheetName())) {
            sheet.setRefered(ref);
        }
    }

    /**
     * Sheets of a reference such as Sheet2!A1 or Sheet2:Sheet4!A1; references to other workbooks
     * give none.
     */
    private List<XSSFSheetDecorator> getSheets(int externalWorkbook, String firstName, String lastName) {
        List<XSSFSheetDecorator> out = new ArrayList<>();
        int first = delegate.getSheetIndex(firstName);
        // A reference to an external workbook, or one whose first sheet is not found, yields no
        // sheets.
        if (externalWorkbook > 0 || first < 0) {
            return out;
        }
        // A single-sheet reference has no last name, so the range is just the first sheet. For
        // Sheet2:Sheet4 at indices 1 and 3, sheets 1, 2 and 3 are returned. An unknown last name
        // gives -1, so the loop adds nothing.
        int last = lastName == null ? first : delegate.getSheetIndex(lastName);
        for (int i = first; i <= last; i++) {
            out.add(getSheetAt(i));
        }
        return out;
    }

    /**
     * @return attributes of the element, namespace declarations included, by qualified name
     */
    public static Map<String, String> getAttrs(XmlObject obj) {
        // LinkedHashMap keeps attributes in document order, so a written row tag lists them as the
        // model had them.
        return getAttrs(obj, new LinkedHashMap<String, String>());
    }

    /**
     * Adds the attributes of the element, namespace declarations included, to the map, keyed by
     * qualified name (e.g. "r", "xmlns:r", "x14ac:dyDescent").
     * @return the given map
     */
    public static Map<String, String> getAttrs(XmlObject obj, Map<String, String> attrs) {
        XmlCursor xc = obj.newCursor();
        try {
            // Moves from the element's start token to its first attribute or namespace token. The
            // loop stops at the first token that is neither.
            xc.toNextToken();
            while (xc.isAnyAttr()) {
                QName name = xc.getName();
                if (xc.isNamespace()) {
                    // A default namespace declaration has an empty local part and is keyed
                    // "xmlns"; a prefixed one is keyed "xmlns:prefix". The value is the namespace
                    // URI.
                    attrs.put(name.getLocalPart().isEmpty() ? "xmlns" : "xmlns:" + name.getLocalPart(), name.getNamespaceURI());
                } else {
                    String prefix = name.getPrefix();
                    // Unprefixed attributes are keyed by local name alone, e.g. "r"; prefixed ones
                    // as "prefix:name".
                    attrs.put(prefix.isEmpty() ? name.getLocalPart() : prefix + ":" + name.getLocalPart(), xc.getTextValue());
                }
                xc.toNextToken();
            }
        } finally {
            // Releases the cursor even when reading an attribute fails.
            xc.dispose();
        }
        return attrs;
    }

    /**
     * Writes a cell element of a model row.
     */
    public static void writeModelCell(CTCell cell, XmlWriter writer) throws IOException {
        // Cells are written as "c" elements in the worksheet namespace.
        writeObject("c", cell, writer);
    }

    /**
     * Writes the element with the given local name and the content of the object, in the
     * spreadsheet namespace as default namespace. An empty cols element is left out.
     */
    public static void writeObject(String name, XmlObject obj, XmlWriter writer) throws IOException {
        if (obj instanceof CTCols && ((CTCols) obj).sizeOfColArray() == 0) {
            // the model keeps an empty cols element, which the schema does not allow; POI leaves it
            // out too
            return;
        }
        XmlOptions opts = new XmlOptions();
        // The object's content is wrapped in a synthetic element with the given local name in the
        // worksheet namespace.
        opts.setSaveSyntheticDocumentElement(new QName(MAIN_NAMESPACE, name));
        // The worksheet namespace counts as already declared as the default, so no xmlns
        // declaration is written and the element comes out unprefixed. The enclosing sheet XML
        // must declare that default.
        opts.setSaveImplicitNamespaces(Collections.singletonMap("", MAIN_NAMESPACE));
        opts.setSaveAggressiveNamespaces();
        // The serialized XML is inserted as is, without escaping.
        writer.rawText(obj.xmlText(opts));
    }

    private XSSFSheetDecorator wrap(Sheet sheet) {
        // The first lookup of a model sheet creates, registers and starts its decorator; later
        // lookups reuse it. This covers sheets made after construction, such as by createSheet or
        // cloneSheet.
        XSSFSheetDecorator out = sheets.get(sheet);
        if (out == null) {
            out = new XSSFSheetDecorator((XSSFSheet) sheet, this);
            sheets.put((XSSFSheet) sheet, out);
            out.start(ctx);
        }
        return out;
    }

    @Override
    public XSSFSheetDecorator getSheetAt(int index) {
        return wrap(delegate.getSheetAt(index));
    }

    @Override
    public XSSFSheetDecorator getSheet(String name) {
        XSSFSheet sheet = delegate.getSheet(name);
        return sheet == null ? null : wrap(sheet);
    }

    @Override
    public XSSFSheetDecorator createSheet() {
        return wrap(delegate.createSheet());
    }

    @Override
    public XSSFSheetDecorator createSheet(String sheetname) {
        return wrap(delegate.createSheet(sheetname));
    }

    @Override
    public XSSFSheetDecorator cloneSheet(int sheetNum) {
        // The clone is a new model sheet, so wrap gives it its own decorator.
        return wrap(delegate.cloneSheet(sheetNum));
    }

    @Override
    public void removeSheetAt(int index) {
        // The decorator is dropped before the model sheet is removed; after removal, index would
        // point at the next sheet.
        sheets.remove(delegate.getSheetAt(index));
        delegate.removeSheetAt(index);
    }

    @Override
    public int getSheetIndex(Sheet sheet) {
        // A decorator is not itself a sheet of the model, so its model sheet is looked up instead.
        if (sheet instanceof XSSFSheetDecorator) {
            return delegate.getSheetIndex(((XSSFSheetDecorator) sheet).getDelegate());
        }
        return delegate.getSheetIndex(sheet);
    }

    @Override
    public Iterator<Sheet> sheetIterator() {
        // The sheet count is fixed when the iterator is made, so sheets added or removed during
        // iteration don't change the bound. The default remove throws
        // UnsupportedOperationException.
        final int n = delegate.getNumberOfSheets();
        return new Iterator<Sheet>() {
            private int next = 0;

            @Override
            public boolean hasNext() {
                return next < n;
            }

            @Override
            public Sheet next() {
                // Each element goes through getSheetAt, so the iteration yields decorators, not
                // model sheets.
                return getSheetAt(next++);
            }
        };
    }

    @Override
    public Iterator<Sheet> iterator() {
        return sheetIterator();
    }

    @Override
    public void write(OutputStream stream) throws IOException {
        // Workbook.write callers also get the streamed sheet XML, not just the model's.
        save(stream);
    }

    @Override
    public void close() throws IOException {
        // Only the model workbook is closed here.
        delegate.close();
    }

    /**
     * From here on, calls are forwarded to the model workbook. Fonts, styles, names and pictures
     * live there, so save writes them with the model package.
     */
    @Override
    public int getActiveSheetIndex() {
        return delegate.getActiveSheetIndex();
    }

    @Override
    public void setActiveSheet(int sheetIndex) {
        delegate.setActiveSheet(sheetIndex);
    }

    @Override
    public int getFirstVisibleTab() {
        return delegate.getFirstVisibleTab();
    }

    @Override
    public void setFirstVisibleTab(int sheetIndex) {
        delegate.setFirstVisibleTab(sheetIndex);
    }

    @Override
    public void setSheetOrder(String sheetname, int pos) {
        delegate.setSheetOrder(sheetname, pos);
    }

    @Override
    public void setSelectedTab(int index) {
        delegate.setSelectedTab(index);
    }

    @Override
    public void setSheetName(int sheet, String name) {
        delegate.setSheetName(sheet, name);
    }

    @Override
    public String getSheetName(int sheet) {
        return delegate.getSheetName(sheet);
    }

    @Override
    public int getSheetIndex(String name) {
        return delegate.getSheetIndex(name);
    }

    @Override
    public int getNumberOfSheets() {
        return delegate.getNumberOfSheets();
    }

    @Override
    public Font createFont() {
        return delegate.createFont();
    }

    @Override
    public Font findFont(boolean bold, short color, short fontHeight, String name, boolean italic, boolean strikeout,
            short typeOffset, byte underline) {
        return delegate.findFont(bold, color, fontHeight, name, italic, strikeout, typeOffset, underline);
    }

    @Override
    public short getNumberOfFonts() {
        return delegate.getNumberOfFonts();
    }

    @Override
    public int getNumberOfFontsAsInt() {
        return delegate.getNumberOfFontsAsInt();
    }

    @Override
    public Font getFontAt(short idx) {
        return delegate.getFontAt(idx);
    }

    @Override
    public Font getFontAt(int idx) {
        return delegate.getFontAt(idx);
    }

    @Override
    public CellStyle createCellStyle() {
        // Styles are created in the model, so style indices of streamed cells point at styles in
        // the saved package.
        return delegate.createCellStyle();
    }

    @Override
    public int getNumCellStyles() {
        return delegate.getNumCellStyles();
    }

    @Override
    public CellStyle getCellStyleAt(int idx) {
        return delegate.getCellStyleAt(idx);
    }

    @Override
    public int getNumberOfNames() {
        return delegate.getNumberOfNames();
    }

    @Override
    public Name getName(String name) {
        return delegate.getName(name);
    }

    @Override
    public List<? extends Name> getNames(String name) {
        return delegate.getNames(name);
    }

    @Override
    public List<? extends Name> getAllNames() {
        return delegate.getAllNames();
    }

    @Override
    public Name getNameAt(int nameIndex) {
        return delegate.getNameAt(nameIndex);
    }

    @Override
    public Name createName() {
        return delegate.createName();
    }

    @Override
    public int getNameIndex(String name) {
        return delegate.getNameIndex(name);
    }

    @Override
    public void removeName(int index) {
        delegate.removeName(index);
    }

    @Override
    public void removeName(String name) {
        delegate.removeName(name);
    }

    @Override
    public void removeName(Name name) {
        delegate.removeName(name);
    }

    @Override
    public int linkExternalWorkbook(String name, Workbook workbook) {
        return delegate.linkExternalWorkbook(name, workbook);
    }

    @Override
    public void setPrintArea(int sheetIndex, String reference) {
        // Print areas are stored in the model workbook, so they are saved with the model package.
        delegate.setPrintArea(sheetIndex, reference);
    }

    @Override
    public void setPrintArea(int sheetIndex, int startColumn, int endColumn, int startRow, int endRow) {
        delegate.setPrintArea(sheetIndex, startColumn, endColumn, startRow, endRow);
    }

    @Override
    public String getPrintArea(int sheetIndex) {
        return delegate.getPrintArea(sheetIndex);
    }

    @Override
    public void removePrintArea(int sheetIndex) {
        delegate.removePrintArea(sheetIndex);
    }

    @Override
    public MissingCellPolicy getMissingCellPolicy() {
        return delegate.getMissingCellPolicy();
    }

    @Override
    public void setMissingCellPolicy(MissingCellPolicy missingCellPolicy) {
        delegate.setMissingCellPolicy(missingCellPolicy);
    }

    @Override
    public DataFormat createDataFormat() {
        return delegate.createDataFormat();
    }

    @Override
    public int addPicture(byte[] pictureData, int format) {
        return delegate.addPicture(pictureData, format);
    }

    @Override
    public List<? extends PictureData> getAllPictures() {
        return delegate.getAllPictures();
    }

    @Override
    public CreationHelper getCreationHelper() {
        return delegate.getCreationHelper();
    }

    @Override
    public boolean isHidden() {
        return delegate.isHidden();
    }

    @Override
    public void setHidden(boolean hiddenFlag) {
        delegate.setHidden(hiddenFlag);
    }

    @Override
    public boolean isSheetHidden(int sheetIx) {
        return delegate.isSheetHidden(sheetIx);
    }

    @Override
    public boolean isSheetVeryHidden(int sheetIx) {
        return delegate.isSheetVeryHidden(sheetIx);
    }

    @Override
    public void setSheetHidden(int sheetIx, boolean hidden) {
        delegate.setSheetHidden(sheetIx, hidden);
    }

    @Override
    public SheetVisibility getSheetVisibility(int sheetIx) {
        return delegate.getSheetVisibility(sheetIx);
    }

    @Override
    public void setSheetVisibility(int sheetIx, SheetVisibility visibility) {
        delegate.setSheetVisibility(sheetIx, visibility);
    }

    @Override
    public void addToolPack(UDFFinder toopack) {
        delegate.addToolPack(toopack);
    }

    @Override
    public void setForceFormulaRecalculation(boolean value) {
        // The recalculation flag is set on the model workbook, so the saved package carries it.
        delegate.setForceFormulaRecalculation(value);
    }

    @Override
    public boolean getForceFormulaRecalculation() {
        return delegate.getForceFormulaRecalculation();
    }

    @Override
    public SpreadsheetVersion getSpreadsheetVersion() {
        return delegate.getSpreadsheetVersion();
    }

    @Override
    public int addOlePackage(byte[] oleData, String label, String fileName, String command) throws IOException {
        // The OLE package is added to the model; save copies it like any other non-sheet entry.
        return delegate.addOlePackage(oleData, label, fileName, command);
    }
}
