/*
 * Tests the repository's serialisation helpers and two write-path helpers. It round-trips a record
 * format through its serialised text, encodes records as delimited strings and reads them back,
 * and reads data stored under an older format into a newer one by matching columns. It also
 * expands SQL templates with table names and numbered data columns, rejects malformed input,
 * checks that an update coordinator frees keys per lock, and counts a statement batcher's commits.
 * The helpers format and record build every fixture from alternating type/name pairs and
 * positional values.
 */
package com.garnolor.dqc.repository.util;

import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.internal.modelimpl.DefaultProcessContextImpl;
import com.garnolor.dqc.repository.IUpdateCoordinator;
import com.garnolor.dqc.repository.UpdateCoordinator;
import com.garnolor.dqc.repository.db.StmtBatcher;

import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Serialisation of repository formats, records and SQL templates.
 */
class RepositoryUtilTest {

    /**
     * Builds a format from alternating type and name arguments, e.g. (STRING, "name", INTEGER,
     * "age") gives two read-write columns; because of the integer division an odd trailing
     * argument is dropped.
     */
    private static IRecordFormat format(Object... typeAndName) {
        ColumnInfo[] cols = new ColumnInfo[typeAndName.length / 2];
        for (int i = 0; i < cols.length; i++) {
            cols[i] = new ColumnInfo((DataTypeEnum) typeAndName[2 * i], (String) typeAndName[2 * i + 1], AccessMode.RW);
        }
        return StandardRecordFormat.createFormatFor(cols);
    }

    /**
     * Values are set by column position with internalSet, so they must follow the format's column
     * order and types; passing fewer values leaves the later columns as the new record has them.
     */
    private static IRecord record(IRecordFormat fmt, Object... values) {
        IRecord rec = fmt.createNewRecord();
        for (int i = 0; i < values.length; i++) {
            rec.internalSet(i, values[i]);
        }
        return rec;
    }

    @Test
    void formatAndRecordsSurviveRoundTrip() {
        IRecordFormat fmt = format(DataTypeEnum.STRING, "name", DataTypeEnum.INTEGER, "age",
                DataTypeEnum.DATETIME, "seen", DataTypeEnum.STRING, "note");

        IRecordFormat read = RepositoryUtil.deserializeFormat(RepositoryUtil.serializeFormat(fmt));
        // The column arrays are compared element by element, so the parsed format must keep each
        // column's type, name and position.
        assertArrayEquals(fmt.getColumns(), read.getColumns());

        ConvertingRecordStringSerializer ser =
                new ConvertingRecordStringSerializer(read, RepositoryUtil.getStringSerializerFactory());
        // the delimiter and the escape character inside a value must not split it
        Date seen = new Date(1234567890123L);
        String data = ser.serialize(record(fmt, "a;b\\c", 42, seen, null));
        IRecord back = (IRecord) ser.deserialize(data);
        assertEquals("a;b\\c", back.internalGet(0));
        assertEquals(42, back.internalGet(1));
        assertEquals(seen, back.internalGet(2));
        assertNull(back.internalGet(3));
    }

    @Test
    void dataOfAnOlderFormatIsReadIntoTheCurrentOne() {
        IRecordFormat stored = format(DataTypeEnum.STRING, "name", DataTypeEnum.INTEGER, "age",
                DataTypeEnum.STRING, "gone");
        IRecordFormat current = format(DataTypeEnum.INTEGER, "age", DataTypeEnum.STRING, "name",
                DataTypeEnum.INTEGER, "gone");

        // columns match by name and type; "gone" changed its type and is not carried over
        IRecord rec = (IRecord) new ConvertingRecordStringSerializer(stored, current,
                RepositoryUtil.getStringSerializerFactory()).deserialize("Ann;7;x");
        // Trace: the stored order name, age, gone parses "Ann;7;x" as Ann, 7, x. The current order
        // age, name, gone puts 7 at index 0 and Ann at index 1, and gone stays null because STRING
        // no longer matches INTEGER.
        assertEquals(7, rec.internalGet(0));
        assertEquals("Ann", rec.internalGet(1));
        assertNull(rec.internalGet(2));

        // The text convertor does the same remapping without building records: "Ann;7;x" becomes 7
        // and Ann plus an empty field for the dropped column, giving "7;Ann;".
        assertEquals("7;Ann;", RepositoryUtil.getRecordDataConvertor(stored, current).convert("Ann;7;x"));
    }

    @Test
    void templatesExpandNamesAndDataColumns() {
        // The braced part holding * repeats ", data#" once per data column, numbering # from 1 to
        // the count passed (3), and {data} is replaced from the names map.
        assertEquals("SELECT pk, data1, data2, data3 FROM REP_DATA",
                RepositoryUtil.format("SELECT pk{*, data#} FROM {data}", Map.of("data", "REP_DATA"), 3));
    }

    @Test
    void malformedInputIsRejected() {
        IRecordFormat fmt = format(DataTypeEnum.STRING, "name", DataTypeEnum.INTEGER, "age");
        ConvertingRecordStringSerializer ser =
                new ConvertingRecordStringSerializer(fmt, RepositoryUtil.getStringSerializerFactory());
        // Three fields against a two-column format raise IllegalStateException; the surplus field
        // is not silently ignored.
        assertThrows(IllegalStateException.class, () -> ser.deserialize("Ann;7;extra"));

        Map<String, String> names = Map.of("data", "REP_DATA");
        // A placeholder with no entry in the names map fails.
        assertThrows(IllegalStateException.class, () -> RepositoryUtil.format("SELECT * FROM {keys}", names, 1));
        // A brace that is never closed fails the same way.
        assertThrows(IllegalStateException.class, () -> RepositoryUtil.format("SELECT * FROM {data", names, 1));

        // Truncated XML is reported as the unchecked WrappingRuntimeException, not a checked
        // parser exception.
        assertThrows(WrappingRuntimeException.class, () -> RepositoryUtil.deserializeFormat("<format><column"));
    }

    @Test
    void coordinatorCommitKeepsKeysOfOtherPendingLock() throws Exception {
        DefaultProcessContextImpl ctx = new DefaultProcessContextImpl();
        UpdateCoordinator coord = new UpdateCoordinator(false, DefaultPerformanceSettings.INSTANCE, ctx);
        try {
            IUpdateCoordinator.BatchHandle batch = coord.startBatch();
            // Two locks in one batch on disjoint keys both succeed, each returning a non-null
            // handle; a null result from lock means the keys are held. Committing the first handle
            // must free only "a".
            Object first = coord.lock(List.of("a"), batch, false);
            assertNotNull(coord.lock(List.of("b"), batch, false));
            coord.commit(first);
            // "b" is still held by the second lock, which has not committed
            assertNull(coord.lock(List.of("b"), batch, false));
        } finally {
            // The coordinator is closed before the context it was built with is stopped.
            coord.close();
            ctx.stop();
        }
    }

    @Test
    void batcherCommitsRowsExecutedAfterLastIntermediateCommit() throws Exception {
        AtomicInteger commits = new AtomicInteger();
        // The statement proxy returns null for every call; only the connection's commits are
        // counted.
        PreparedStatement ps = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PreparedStatement.class}, (p, m, a) -> null);
        // The connection proxy returns the statement proxy from prepareStatement, reports itself
        // transactional and counts each commitTransaction call; every other call returns null.
        IConnection c = (IConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IConnection.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "prepareStatement": return ps;
                        case "isTransactional": return true;
                        case "commitTransaction": commits.incrementAndGet(); return null;
                        default: return null;
                    }
                });
        StmtBatcher sb = new StmtBatcher(c, "INSERT", 10, 20);
        for (int i = 0; i < 30; i++) {
            sb.add();
        }
        // flush returns all 30 rows added over the batcher's life, not only the 10 executed after
        // the intermediate commit.
        assertEquals(30, sb.flush());
        // one commit at row 20, one for rows 21..30
        assertEquals(2, commits.get());
    }
}
