/*
 * Drives the Excel writer and reader steps directly: write() feeds each writer endpoint from its
 * own thread through a RecordQueue, and read() drains the reader's output queue on a collector
 * thread, turning each record into a "|"-joined line. Both run the step on the calling thread and
 * join their helper threads before returning, and both use one process context that is stopped
 * after each test. The tests cover a round trip in both file formats, per-input sheet placement,
 * start cell and empty-row handling, and a workbook built byte by byte inside POI's OLE2
 * container.
 */
package com.garnolor.dqc.tasks.msoffice.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.FloatType;
import com.garnolor.dqc.commons.type.IntegerType;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.RecordQueue;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultAlgorithmContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultProcessContextImpl;
import com.garnolor.dqc.model.memory.DefaultMemoryManager;
import com.garnolor.dqc.model.memory.FlatEqualStrategy;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.StepCounterId;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.msoffice.excel.read.ExcelFileReader;
import com.garnolor.dqc.tasks.msoffice.excel.write.ExcelFileWriter;
import com.garnolor.dqc.tasks.msoffice.excel.write.ExcelSheetInput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Writes records to Excel files with the writer step and reads them back with the reader step.
 */
public class ExcelReadWriteTest {

    /**
     * Not static, so each test gets its own directory and file names can repeat across tests.
     */
    @TempDir
    File dir;

    /**
     * Shared by every queue and step context of one test; JUnit creates a new test instance, and
     * with it a new context, for each test.
     */
    private final DefaultProcessContextImpl pc = new DefaultProcessContextImpl();

    @AfterEach
    void stop() {
        pc.stop();
    }

    /**
     * Each step gets its own counter group named after id and a memory manager whose strategy is
     * given 64L << 20 = 67,108,864.
     */
    private IAlgorithmContext context(String id) {
        return new DefaultAlgorithmContext(id, pc, new CounterGroup(new StepCounterId("step", id)),
                new DefaultMemoryManager(new FlatEqualStrategy(64L << 20)), DefaultPerformanceSettings.INSTANCE);
    }

    /**
     * The order name, age, amount matters: write() sets row values by column index and text()
     * prints them in this order.
     */
    private static IRecordFormat peopleFormat() {
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "age", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.FLOAT, "amount", AccessMode.RW));
        fmt.lock();
        return fmt;
    }

    private static ColumnDef column(String name, DataType type) {
        ColumnDef c = new ColumnDef();
        c.setName(name);
        c.setType(type);
        return c;
    }

    /**
     * Values are appended in format order with "|" between them; a null value prints as "null"
     * through StringBuilder.append(Object).
     */
    private static String text(IRecordFormat fmt, IRecord rec) {
        StringBuilder sb = new StringBuilder();
        for (ColumnInfo ci : fmt.getColumns()) {
            sb.append(sb.length() == 0 ? "" : "|").append(fmt.createBinding(ci.getName(), AccessMode.READ).get(rec));
        }
        return sb.toString();
    }

    /** Runs the writer; its i-th input endpoint gets the i-th array of rows, each from its own thread. */
    private void write(ExcelFileWriter writer, IRecordFormat fmt, Object[][]... rowsPerInput) throws Exception {
        // Called first so the endpoints match the configured inputs, as the rename test shows for
        // endpoint names.
        writer.onPropertiesChanged();
        EndPoint[] eps = writer.getEndpoints();
        EndPointMapping[] epm = new EndPointMapping[eps.length];
        List<Thread> feeders = new ArrayList<>();
        for (int i = 0; i < eps.length; i++) {
            eps[i].setRecordFormat(fmt);
            // One queue per endpoint: the feeder holds its input side and the writer reads its
            // output side, passed as the third mapping argument.
            RecordQueue q = new RecordQueue(fmt, new String[] {eps[i].getName()}, pc);
            IQueueInputEndpoint feed = q.createInputEndpoint();
            epm[i] = new EndPointMapping(eps[i], null, q.createOutputEndpoint());
            List<IRecord> recs = new ArrayList<>();
            for (Object[] row : rowsPerInput[i]) {
                IRecord rec = fmt.createNewRecord();
                // Row arrays must follow the format's column order; a row with fewer values leaves
                // the later columns unset.
                for (int c = 0; c < row.length; c++) {
                    fmt.createBinding(fmt.getColumns()[c].getName(), AccessMode.WRITE).set(rec, row[c]);
                }
                recs.add(rec);
            }
            // Each feeder puts all its records as one batch and closes its side in finally, so the
            // writer sees the end of that input even after an interrupt.
            feeders.add(new Thread(() -> {
                try {
                    feed.putBatch(recs.toArray(new IRecord[0]));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    feed.close();
                }
            }));
        }
        // All feeders start before run(), which blocks this thread, so every input can fill while
        // the writer consumes.
        feeders.forEach(Thread::start);
        writer.createComplexStep(epm, context("writer")).run();
        // Joining ensures no feeder is still running when the next write or read begins.
        for (Thread t : feeders) {
            t.join();
        }
    }

    /** Runs the reader and returns its records as "a|b|c" lines. */
    private List<String> read(ExcelFileReader reader) throws Exception {
        reader.onPropertiesChanged();
        EndPoint out = reader.getEndpoints()[0];
        IRecordFormat fmt = out.getRecordFormat();
        RecordQueue q = new RecordQueue(fmt, new String[] {"out"}, pc);
        IQueueOutputEndpoint result = q.createOutputEndpoint();
        List<String> lines = new ArrayList<>();
        Thread collector = new Thread(() -> {
            try {
                IRecord[] batch;
                // A null batch marks the end of the reader's output.
                while ((batch = result.getBatch()) != null) {
                    for (IRecord r : batch) {
                        lines.add(text(fmt, r));
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                result.close();
            }
        });
        collector.start();
        // run() blocks until the reader finishes; the collector, started before it, drains the
        // queue meanwhile.
        reader.createComplexStep(new EndPointMapping[] {new EndPointMapping(out, q.createInputEndpoint(), null)},
                context("reader")).run();
        // join() also makes the collector's additions to lines visible to this thread, so the
        // plain list can be returned without further locking.
        collector.join();
        return lines;
    }

    /**
     * Leaves the sheet number unset; callers that select by number set it themselves.
     */
    private static ExcelFileReader reader(File file, String sheetName, String startCell) {
        ExcelFileReader reader = new ExcelFileReader();
        reader.setFileName(file.getAbsolutePath());
        reader.setSheetName(sheetName);
        reader.setStartCell(startCell);
        reader.setColumns(new ColumnDef[] {column("name", new StringType()), column("age", new IntegerType()),
            column("amount", new FloatType())});
        return reader;
    }

    @ParameterizedTest
    @CsvSource({"true, false", "false, false", "false, true"})
    void writesAndReadsBackRecords(boolean excel2007, boolean useModelApi) throws Exception {
        File file = new File(dir, excel2007 ? "people.xlsx" : "people.xls");
        ExcelFileWriter writer = new ExcelFileWriter();
        writer.setFileName(file.getAbsolutePath());
        writer.setExcel2007(excel2007);
        ExcelSheetInput input = new ExcelSheetInput();
        input.setInputName("in");
        input.setSheetName("people");
        input.setWriteHeader(true);
        input.setWriteAllColumns(true);
        writer.setInputs(new ExcelSheetInput[] {input});
        write(writer, peopleFormat(), new Object[][] {
            {"Ann", 31, new BigDecimal("10.5")},
            {"Bob", null, new BigDecimal("-2")},
            {"Cid", 7, null}
        });

        ExcelFileReader reader = reader(file, "people", "A1");
        reader.setUseModelApi(useModelApi);
        List<String> lines = read(reader);

        // Reading starts at A1, so the header row comes back as a record: "name" fits the string
        // column while the age and amount headers read as null; -2 returns as -2.0 and the written
        // nulls stay null.
        assertEquals(List.of("name|null|null", "Ann|31|10.5", "Bob|null|-2.0", "Cid|7|null"), lines);
    }

    @Test
    void inputRenamedInPlaceRenamesItsEndpoint() {
        ExcelFileWriter writer = new ExcelFileWriter();
        // Changes the default writer's first input in place, without setInputs, so only
        // onPropertiesChanged can carry the new name to the endpoint.
        writer.getInputs()[0].setInputName("people");
        writer.onPropertiesChanged();
        assertEquals("people", writer.getEndpoints()[0].getName());
    }

    private static ExcelSheetInput sheetInput(String name, Integer sheet, String sheetName, String startCell) {
        ExcelSheetInput input = new ExcelSheetInput();
        input.setInputName(name);
        input.setSheet(sheet);
        input.setSheetName(sheetName);
        input.setStartCell(startCell);
        input.setWriteAllColumns(true);
        return input;
    }

    /**
     * Each input fills its own sheet from its start cell; an input fixed to a sheet number takes
     * that place, the others fill the free places in input order.
     */
    @Test
    void writesEachInputToItsSheet() throws Exception {
        File file = new File(dir, "two.xlsx");
        ExcelFileWriter writer = new ExcelFileWriter();
        writer.setFileName(file.getAbsolutePath());
        writer.setExcel2007(true);
        // "fixed" is pinned to sheet 1 as "second", so "free", which has no number, takes sheet 0
        // as "first" and starts at B3.
        writer.setInputs(new ExcelSheetInput[] {sheetInput("fixed", 1, "second", "A1"), sheetInput("free", null, "first", "B3")});
        write(writer, peopleFormat(),
                new Object[][] {{"Ann", 31, null}},
                new Object[][] {{"Bob", 7, new BigDecimal("1.5")}, {"Cid", 8, null}});

        // Selects sheet 0 by number with no name and reads from B3, where "free" began.
        ExcelFileReader first = reader(file, null, "B3");
        first.setSheet(0);
        assertEquals(List.of("Bob|7|1.5", "Cid|8|null"), read(first));
        assertEquals(List.of("Ann|31|null"), read(reader(file, "second", "A1")));
    }

    /**
     * The start cell cuts rows above and columns left of it, empty rows give empty records unless
     * skipped, and a sheet chosen by a number past the last sheet gives no records.
     */
    @Test
    void startCellEmptyRowsAndMissingSheet() throws Exception {
        File file = new File(dir, "gaps.xls");
        try (Workbook wb = new HSSFWorkbook()) {
            Sheet s = wb.createSheet("data");
            // Cells placed around B2: "title" above it in row 0, "left" to its left in row 1, Ann
            // and 31 in B2 and C2, row 2 never created, and Bob in B4.
            s.createRow(0).createCell(1).setCellValue("title");
            s.createRow(1).createCell(0).setCellValue("left");
            s.getRow(1).createCell(1).setCellValue("Ann");
            s.getRow(1).createCell(2).setCellValue(31);
            s.createRow(3).createCell(1).setCellValue("Bob");
            try (FileOutputStream os = new FileOutputStream(file)) {
                wb.write(os);
            }
        }

        // "DATA" still finds sheet "data"; the absent row 2 yields an all-null record, 31 stored
        // as a double reads back as 31, and column D, never written, reads as null.
        assertEquals(List.of("Ann|31|null", "null|null|null", "Bob|null|null"), read(reader(file, "DATA", "B2")));

        ExcelFileReader skipping = reader(file, "data", "B2");
        // Same columns with empty rows skipped, this time through the model API; only the all-null
        // record drops out.
        skipping.setSkipEmptyRows(true);
        skipping.setUseModelApi(true);
        assertEquals(List.of("Ann|31|null", "Bob|null|null"), read(skipping));

        ExcelFileReader missing = reader(file, null, "A1");
        // The workbook has one sheet, so number 3 lies past its end and the reader yields no
        // lines.
        missing.setSheet(3);
        assertFalse(read(missing).iterator().hasNext());
    }
    /**
     * Fixed-size little-endian buffer; callers must fill exactly size bytes, since record() writes
     * the whole backing array.
     */
    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Each record is a 4-byte header, the type and then the payload length as little-endian
     * shorts, followed by the payload; label(0, 0, "Ann") gives 8 + 3 = 11 payload bytes and 15
     * bytes in all.
     */
    private static void record(ByteArrayOutputStream book, int type, ByteBuffer data) {
        byte[] d = data.array();
        book.write(le(4).putShort((short) type).putShort((short) d.length).array(), 0, 4);
        book.write(d, 0, d.length);
    }

    /**
     * Payload is row, column, a zero short and the text length, 8 bytes, then the ISO-8859-1 text.
     */
    private static ByteBuffer label(int row, int col, String text) {
        byte[] t = text.getBytes(StandardCharsets.ISO_8859_1);
        return le(8 + t.length).putShort((short) row).putShort((short) col).putShort((short) 0).putShort((short) t.length).put(t);
    }

    /**
     * Writes a minimal Excel 5.0 (BIFF5) workbook, a format POI cannot read: a globals part with
     * fonts, cell formats and one sheet "data", and the sheet's cells (Ann, 31 / Bob).
     */
    private static void writeBiff5(File file) throws Exception {
        // Built in memory so offsets are plain positions in the stream and one field can be
        // patched before it is stored.
        ByteArrayOutputStream book = new ByteArrayOutputStream();
        // BOF: version 5.0, workbook globals, build, year 1993
        record(book, 0x0809, le(8).putShort((short) 0x0500).putShort((short) 0x0005).putShort((short) 0x0DBB).putShort((short) 1993));
        record(book, 0x0042, le(2).putShort((short) 1252));
        byte[] font = "Arial".getBytes(StandardCharsets.ISO_8859_1);
        // Four identical records with a 15 + 5 = 20-byte payload each.
        for (int i = 0; i < 4; i++) {
            record(book, 0x0031, le(15 + font.length).putShort((short) 200).putShort((short) 0).putShort((short) 0x7FFF)
                    .putShort((short) 400).putShort((short) 0).putInt(0).put((byte) font.length).put(font));
        }
        for (int i = 0; i < 16; i++) {
            // Only the last of the sixteen records differs, in its third field.
            record(book, 0x00E0, le(16).putShort((short) 0).putShort((short) 0).putShort((short) (i < 15 ? 0xFFF5 : 0x0001))
                    .putShort((short) 0x20).putInt(0).putInt(0));
        }
        // Position of the first payload byte of the next record, past its 4-byte header, where
        // that record's leading int sits.
        int sheetPosAt = book.size() + 4;
        byte[] name = "data".getBytes(StandardCharsets.ISO_8859_1);
        // Its leading int is written as 0 and overwritten at the end, once the sheet's start
        // offset is known.
        record(book, 0x0085, le(7 + name.length).putInt(0).putShort((short) 0).put((byte) name.length).put(name));
        record(book, 0x000A, le(0));
        // Offset at which the sheet's records begin, right after the globals part ends.
        int sheetPos = book.size();
        record(book, 0x0809, le(8).putShort((short) 0x0500).putShort((short) 0x0010).putShort((short) 0x0DBB).putShort((short) 1993));
        record(book, 0x0200, le(10).putShort((short) 0).putShort((short) 2).putShort((short) 0).putShort((short) 2).putShort((short) 0));
        record(book, 0x0204, label(0, 0, "Ann"));
        record(book, 0x0203, le(14).putShort((short) 0).putShort((short) 1).putShort((short) 0).putDouble(31));
        record(book, 0x0204, label(1, 0, "Bob"));
        record(book, 0x000A, le(0));
        byte[] bytes = book.toByteArray();
        // Writes sheetPos into bytes at sheetPosAt through a wrapping buffer, which changes the
        // array itself.
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).putInt(sheetPosAt, sheetPos);
        try (POIFSFileSystem fs = new POIFSFileSystem(); FileOutputStream os = new FileOutputStream(file)) {
            // Stored as the "Book" stream of a new POIFS (OLE2) file system, which is then written
            // to the file.
            fs.createDocument(new ByteArrayInputStream(bytes), "Book");
            fs.writeFilesystem(os);
        }
    }

    @Test
    void readsExcel5WorkbookThroughJxl() throws Exception {
        File file = new File(dir, "old.xls");
        writeBiff5(file);

        // 31 written as a double reads back as 31, and the amount column, never written, is null
        // on both rows.
        assertEquals(List.of("Ann|31|null", "Bob|null|null"), read(reader(file, "data", "A1")));
    }
}
