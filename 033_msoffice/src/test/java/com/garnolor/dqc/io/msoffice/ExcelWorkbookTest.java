/*
 * Round-trip tests for the workbook writer. Each test builds a workbook through ExcelWorkbook,
 * writes cells with the ICellWriteStrategy constants or a strategy the workbook hands out, saves
 * the file into the JUnit temporary folder, reads one sheet back with ExcelFileBase, and compares
 * the text form of each XRow. The tests cover row ordering and merging in XLSX, recalculation of
 * formulas from a template built with plain POI, the OLE2 format, and a shared string that carries
 * a phonetic run. Each test's workbooks use one process context, which is stopped after the test.
 */
package com.garnolor.dqc.io.msoffice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.internal.modelimpl.DefaultProcessContextImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTPhoneticRun;

/**
 * Writes workbooks through {@link ExcelWorkbook} and reads them back with the event readers of
 * {@link ExcelFileBase}.
 */
public class ExcelWorkbookTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards; every saved workbook
     * and the template are written here.
     */
    @TempDir
    Path tmp;

    /**
     * JUnit makes a new test instance per method, so each test gets its own context, passed to
     * every ExcelWorkbook.create call.
     */
    private final DefaultProcessContextImpl ctx = new DefaultProcessContextImpl();

    @AfterEach
    public void stop() {
        // Runs after each test whether it passed or failed, so no context outlives its test.
        ctx.stop();
    }

    @Test
    public void writesXlsxThroughDecoratorAndReadsItBack() throws Exception {
        // The first argument selects the format: true here gives the XLSX file read below, while
        // false in writesXlsAndReadsItBack gives an OLE2 file.
        ExcelWorkbook wb = ExcelWorkbook.create(true, false, ctx);
        ExcelWorkbook.ExcelSheet sheet = wb.getSheet("data", true);
        // The strategy comes from the workbook for the DAY type with a date pattern; the cell it
        // writes is read back as DATETIME.
        ICellWriteStrategy day = wb.getWriteStrategy(RuntimeDataType.valueOf(DataTypeEnum.DAY), "yyyy-mm-dd");
        // Row and column indexes are zero-based, so (0, 0) is cell A1, the first XRow returned by
        // read.
        sheet.setCellValue(0, 0, ICellWriteStrategy.STRING, "name");
        // rows in descending order, more than the sheet keeps in memory, so stored rows must be sorted
        for (int r = 150; r >= 1; r--) {
            // Row index r lands in Excel row r+1; for r = 75 this gives A76 "n75" and B76 75.5, as
            // asserted below.
            sheet.setCellValue(r, 0, ICellWriteStrategy.STRING, "n" + r);
            sheet.setCellValue(r, 1, ICellWriteStrategy.FLOAT, new BigDecimal(r + ".5"));
        }
        // Month is the Calendar constant and no time is set, so the expected value is midnight on
        // that day, compared through Date.toString.
        sheet.setCellValue(1, 2, day, new GregorianCalendar(2024, Calendar.MARCH, 5).getTime());
        sheet.setCellValue(1, 3, ICellWriteStrategy.BOOLEAN, Boolean.TRUE);
        // row 150 was already moved out of memory, a second row 150 is merged with it on save
        sheet.setCellValue(150, 4, ICellWriteStrategy.STRING, "late");
        File file = save(wb, "out.xlsx");

        List<XRow> rows = read(file, "data");
        // 151 rows are the header plus rows 1..150; the second write to row 150 adds no row.
        assertEquals(151, rows.size());
        assertEquals("{A1(STRING):name}", rows.get(0).toString());
        assertEquals("{A2(STRING):n1, B2(NUMERIC):1.5, C2(DATETIME):" + new GregorianCalendar(2024, Calendar.MARCH, 5).getTime()
                + ", D2(BOOL):true}", rows.get(1).toString());
        // Index 75 holds row 76 although rows were written from 150 down, so the reader sees them
        // in ascending order.
        assertEquals("{A76(STRING):n75, B76(NUMERIC):75.5}", rows.get(75).toString());
        assertEquals("{A151(STRING):n150, B151(NUMERIC):150.5, E151(STRING):late}", rows.get(150).toString());
    }

    @Test
    public void recalculatesTemplateFormulasOverWrittenCells() throws Exception {
        File template = tmp.resolve("template.xlsx").toFile();
        try (XSSFWorkbook t = new XSSFWorkbook()) {
            XSSFSheet calc = t.createSheet("calc");
            t.createSheet("other");
            // B1 sums A1:A3, which the loop below fills with 1, 2 and 3, giving 6.0.
            calc.createRow(0).createCell(1).setCellFormula("SUM(A1:A3)");
            // C1 refers across sheets, so its result depends on the value written to "other" A1
            // below.
            calc.getRow(0).createCell(2).setCellFormula("other!A1*2");
            try (FileOutputStream os = new FileOutputStream(template)) {
                t.write(os);
            }
        }

        // The new workbook starts from the template file, so "calc" and "other" already exist and
        // getSheet is called with false.
        ExcelWorkbook wb = ExcelWorkbook.create(template, 2, false, ctx);
        ExcelWorkbook.ExcelSheet calc = wb.getSheet("calc", false);
        for (int r = 0; r < 3; r++) {
            calc.setCellValue(r, 0, ICellWriteStrategy.INTEGER, r + 1);
        }
        // A4 lies outside the SUM range and must come back as the plain string.
        calc.setCellValue(3, 0, ICellWriteStrategy.STRING, "not referred");
        // 21 in other!A1 doubled by C1 gives the 42.0 asserted below.
        wb.getSheet("other", false).setCellValue(0, 0, ICellWriteStrategy.INTEGER, 21);
        // Evaluates the template formulas against the values written above, giving the 6.0 and
        // 42.0 that the read-back shows in B1 and C1.
        wb.recalculate();
        File file = save(wb, "calc.xlsx");

        List<XRow> rows = read(file, "calc");
        assertEquals("{A1(NUMERIC):1.0, B1(NUMERIC):6.0, C1(NUMERIC):42.0}", rows.get(0).toString());
        // Row 3 has no formulas, so only the written integer appears, read as the double 3.0.
        assertEquals("{A3(NUMERIC):3.0}", rows.get(2).toString());
        assertEquals("{A4(STRING):not referred}", rows.get(3).toString());
    }

    @Test
    public void writesXlsAndReadsItBack() throws Exception {
        ExcelWorkbook wb = ExcelWorkbook.create(false, false, ctx);
        // No sheet name is given, so the read below uses whatever name the sheet reports.
        ExcelWorkbook.ExcelSheet sheet = wb.getSheet(null, true);
        sheet.setCellValue(0, 0, ICellWriteStrategy.STRING, "a");
        // Writing row index 2 skips row index 1, which the reader still reports.
        sheet.setCellValue(2, 1, ICellWriteStrategy.INTEGER, 7);
        File file = save(wb, "out.xls");

        // Checks the saved bytes are an OLE2 container, not an XLSX zip.
        assertEquals(ExcelUtil.FS_OLE2, ExcelUtil.getFileSystemType(file));
        List<XRow> rows = read(file, sheet.getName());
        // Three rows come back because the skipped row is delivered as an empty XRow, keeping list
        // index equal to row index.
        assertEquals(3, rows.size());
        assertEquals("{A1(STRING):a}", rows.get(0).toString());
        assertEquals(true, rows.get(1).isEmptyRow());
        assertEquals("{B3(NUMERIC):7.0}", rows.get(2).toString());
    }

    @Test
    public void phoneticGuideIsNotPartOfSharedString() throws Exception {
        File file = tmp.resolve("phonetic.xlsx").toFile();
        try (XSSFWorkbook wb = new XSSFWorkbook()) {
            // The rich text holds the base text, and the phonetic run added below stores a reading
            // over characters 0 to 2.
            XSSFRichTextString text = new XSSFRichTextString("東京");
            CTPhoneticRun rph = text.getCTRst().addNewRPh();
            rph.setSb(0);
            rph.setEb(2);
            rph.setT("トウキョウ");
            wb.createSheet("jp").createRow(0).createCell(0).setCellValue(text);
            try (FileOutputStream os = new FileOutputStream(file)) {
                wb.write(os);
            }
        }
        // Only the base text is expected in the string read back; the reading stored in the run
        // must not be appended.
        assertEquals("{A1(STRING):東京}", read(file, "jp").get(0).toString());
    }

    /**
     * The file goes into the temporary folder and is returned so the test can read it with read.
     */
    private File save(ExcelWorkbook wb, String name) throws Exception {
        File file = tmp.resolve(name).toFile();
        wb.saveTo(new FileOutputStream(file));
        return file;
    }

    /**
     * Collects every row of the sheet named sheetName, in the order the event reader delivers
     * them; the list stays empty when no sheet has that name.
     */
    private static List<XRow> read(File file, String sheetName) throws Exception {
        List<XRow> rows = new ArrayList<>();
        ExcelFileBase excel = ExcelFileBase.createExcelFile(file);
        excel.open();
        try {
            for (SheetInfo info : excel.getSheets()) {
                if (info.getName().equals(sheetName)) {
                    // The client returns false from onRow for every row and null from
                    // getException; the two false flags are passed unchanged to getReader.
                    info.getReader(new IExcelReader.IExcelReaderClient() {
                        @Override
                        public boolean onRow(XRow row) {
                            rows.add(row);
                            return false;
                        }

                        @Override
                        public Exception getException() {
                            return null;
                        }
                    }, false, false).read();
                }
            }
        } finally {
            // Closing in finally releases the opened file even when a reader throws.
            excel.close();
        }
        return rows;
    }
}
