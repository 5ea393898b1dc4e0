/*
 * Stand-in for an HBase 1.x cluster, which cannot be run here: one table of the in-memory cluster, answering the
 * requests a region server answers.
 */
package com.garnolor.dqc.hbase.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.apache.hadoop.hbase.Cell;
import org.apache.hadoop.hbase.CellUtil;
import org.apache.hadoop.hbase.DoNotRetryIOException;
import org.apache.hadoop.hbase.HColumnDescriptor;
import org.apache.hadoop.hbase.HConstants;
import org.apache.hadoop.hbase.HTableDescriptor;
import org.apache.hadoop.hbase.KeyValue;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Delete;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.filter.Filter;
import org.apache.hadoop.hbase.protobuf.ProtobufUtil;
import org.apache.hadoop.hbase.regionserver.NoSuchColumnFamilyException;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.hbase.util.EnvironmentEdgeManager;

/**
 * A table: its column families and its rows by row key in HBase's byte order. A row holds the newest cell of each
 * column by family and qualifier (a family keeps one version, the HBase 1.x default). A mutation is atomic on its row
 * and replaces the row's map, so a scanner keeps reading the rows as they were when it was opened.
 */
final class StoredTable {

    private final TableName name;
    private final NavigableSet<byte[]> families = new TreeSet<>(Bytes.BYTES_COMPARATOR);
    private final ConcurrentNavigableMap<byte[], NavigableMap<byte[], NavigableMap<byte[], Cell>>> rows =
            new ConcurrentSkipListMap<>(Bytes.BYTES_COMPARATOR);

    StoredTable(TableName name, String... families) {
        this.name = name;
        for (String family : families) {
            this.families.add(Bytes.toBytes(family));
        }
    }

    HTableDescriptor getDescriptor() {
        HTableDescriptor descriptor = new HTableDescriptor(name);
        for (byte[] family : families) {
            descriptor.addFamily(new HColumnDescriptor(family));
        }
        return descriptor;
    }

    /**
     * Writes the put's cells; a cell without a timestamp gets the current time.
     */
    synchronized void put(Put put) throws IOException {
        checkFamilies(put.getFamilyCellMap().keySet());
        long now = EnvironmentEdgeManager.currentTime();
        byte[] row = put.getRow();
        NavigableMap<byte[], NavigableMap<byte[], Cell>> cells = copy(rows.get(row));
        for (List<Cell> familyCells : put.getFamilyCellMap().values()) {
            for (Cell cell : familyCells) {
                long ts = cell.getTimestamp() == HConstants.LATEST_TIMESTAMP ? now : cell.getTimestamp();
                byte[] family = CellUtil.cloneFamily(cell);
                byte[] qualifier = CellUtil.cloneQualifier(cell);
                NavigableMap<byte[], Cell> columns = cells.computeIfAbsent(family, f -> new TreeMap<>(Bytes.BYTES_COMPARATOR));
                Cell old = columns.get(qualifier);
                // only the newest version is kept
                if (old == null || old.getTimestamp() <= ts) {
                    columns.put(qualifier, new KeyValue(row, family, qualifier, ts, KeyValue.Type.Put, CellUtil.cloneValue(cell)));
                }
            }
        }
        rows.put(Arrays.copyOf(row, row.length), cells);
    }

    /**
     * Writes the put if the column holds the value; a null or empty value asks for the column to be missing or empty.
     *
     * @return true if the put was written
     */
    synchronized boolean checkAndPut(byte[] row, byte[] family, byte[] qualifier, byte[] value, Put put) throws IOException {
        if (!Bytes.equals(row, put.getRow())) {
            throw new DoNotRetryIOException("Action's getRow must match the passed row");
        }
        checkFamilies(Collections.singleton(family));
        NavigableMap<byte[], NavigableMap<byte[], Cell>> cells = rows.get(row);
        Cell current = cells == null || cells.get(family) == null ? null : cells.get(family).get(qualifier);
        boolean matches;
        if (value == null || value.length == 0) {
            matches = current == null || current.getValueLength() == 0;
        } else {
            matches = current != null && Bytes.equals(value, CellUtil.cloneValue(current));
        }
        if (matches) {
            put(put);
        }
        return matches;
    }

    Result get(Get get) throws IOException {
        checkFamilies(get.familySet());
        Filter filter = serverSide(get.getFilter());
        if (filter != null && filter.filterAllRemaining()) {
            return Result.create(new ArrayList<Cell>());
        }
        // The get's time range is not applied, unlike HBase, which returns only cells inside it.
        return Result.create(filter(get.getRow(), select(rows.get(get.getRow()), get.getFamilyMap()), filter));
    }

    /**
     * Deletes the whole row, or the families and columns the delete names, up to its timestamp.
     */
    synchronized void delete(Delete delete) throws IOException {
        checkFamilies(delete.getFamilyCellMap().keySet());
        byte[] row = delete.getRow();
        NavigableMap<byte[], NavigableMap<byte[], Cell>> cells = copy(rows.get(row));
        long now = EnvironmentEdgeManager.currentTime();
        if (delete.getFamilyCellMap().isEmpty()) {
            long ts = delete.getTimeStamp() == HConstants.LATEST_TIMESTAMP ? now : delete.getTimeStamp();
            for (NavigableMap<byte[], Cell> columns : cells.values()) {
                // No tombstone is kept. A later put with an older timestamp shows here, while
                // HBase masks it until a major compaction.
                columns.values().removeIf(c -> c.getTimestamp() <= ts);
            }
        } else {
            for (List<Cell> familyCells : delete.getFamilyCellMap().values()) {
                for (Cell marker : familyCells) {
                    NavigableMap<byte[], Cell> columns = cells.get(CellUtil.cloneFamily(marker));
                    if (columns != null) {
                        deleteCells(columns, marker, now);
                    }
                }
            }
        }
        cells.values().removeIf(Map::isEmpty);
        if (cells.isEmpty()) {
            rows.remove(row);
        } else {
            rows.put(Arrays.copyOf(row, row.length), cells);
        }
    }

    private static void deleteCells(NavigableMap<byte[], Cell> columns, Cell marker, long now) {
        boolean latest = marker.getTimestamp() == HConstants.LATEST_TIMESTAMP;
        long ts = latest ? now : marker.getTimestamp();
        byte[] qualifier = CellUtil.cloneQualifier(marker);
        Cell current = columns.get(qualifier);
        switch (KeyValue.Type.codeToType(marker.getTypeByte())) {
            case DeleteFamily:
                columns.values().removeIf(c -> c.getTimestamp() <= ts);
                break;
            case DeleteFamilyVersion:
                columns.values().removeIf(c -> c.getTimestamp() == ts);
                break;
            case DeleteColumn:
                if (current != null && current.getTimestamp() <= ts) {
                    columns.remove(qualifier);
                }
                break;
            default:
                // one version: the newest, or the one of the given timestamp
                if (current != null && (latest || current.getTimestamp() == ts)) {
                    columns.remove(qualifier);
                }
                break;
        }
    }

    /**
     * Opens a scanner on the rows from the start row (inclusive) to the stop row (exclusive), as they are now.
     */
    ResultScanner getScanner(Scan scan) throws IOException {
        checkFamilies(scan.getFamilyMap().keySet());
        byte[] start = scan.getStartRow();
        byte[] stop = scan.getStopRow();
        NavigableMap<byte[], NavigableMap<byte[], NavigableMap<byte[], Cell>>> range;
        // The scan's time range and reversed flag are not applied; HBase drops cells outside the
        // range and scans backwards from the start row.
        if (scan.isGetScan()) {
            range = rows.subMap(start, true, start, true);
        } else if (stop.length == 0) {
            range = rows.tailMap(start, true);
        } else if (Bytes.compareTo(start, stop) >= 0) {
            range = Collections.emptyNavigableMap();
        } else {
            range = rows.subMap(start, true, stop, false);
        }
        return new StandInScanner(new ArrayList<>(range.entrySet()).iterator(), scan.getFamilyMap(),
                serverSide(scan.getFilter()));
    }

    /**
     * The row's cells in the requested families and columns (all, if none are requested), in HBase's cell order.
     */
    static List<Cell> select(NavigableMap<byte[], NavigableMap<byte[], Cell>> cells, Map<byte[], NavigableSet<byte[]>> requested) {
        List<Cell> out = new ArrayList<>();
        if (cells == null) {
            return out;
        }
        for (Map.Entry<byte[], NavigableMap<byte[], Cell>> family : cells.entrySet()) {
            if (!requested.isEmpty() && !requested.containsKey(family.getKey())) {
                continue;
            }
            NavigableSet<byte[]> qualifiers = requested.get(family.getKey());
            for (Map.Entry<byte[], Cell> column : family.getValue().entrySet()) {
                if (qualifiers == null || qualifiers.isEmpty() || qualifiers.contains(column.getKey())) {
                    out.add(column.getValue());
                }
            }
        }
        return out;
    }

    /**
     * Runs the filter over one row as a region server does: the row key, then each selected cell, then the whole
     * row.
     *
     * @return the cells the filter keeps, empty if it drops the row
     */
    static List<Cell> filter(byte[] row, List<Cell> cells, Filter filter) throws IOException {
        if (filter == null || cells.isEmpty()) {
            return cells;
        }
        filter.reset();
        if (filter.filterRowKey(row, 0, row.length)) {
            return Collections.emptyList();
        }
        List<Cell> out = new ArrayList<>();
        Cell hint = null;
        cells:
        for (Cell cell : cells) {
            if (hint != null && KeyValue.COMPARATOR.compare(cell, hint) < 0) {
                continue;
            }
            switch (filter.filterKeyValue(cell)) {
                case INCLUDE:
                case INCLUDE_AND_NEXT_COL:
                    out.add(filter.transformCell(cell));
                    break;
                case INCLUDE_AND_SEEK_NEXT_ROW:
                    out.add(filter.transformCell(cell));
                    break cells;
                case NEXT_ROW:
                    break cells;
                case SEEK_NEXT_USING_HINT:
                    hint = filter.getNextCellHint(cell);
                    if (hint == null) {
                        break cells;
                    }
                    break;
                default:
                    // SKIP, NEXT_COL: one version per column
                    break;
            }
        }
        if (filter.hasFilterRow()) {
            filter.filterRowCells(out);
        }
        if (out.isEmpty() || filter.filterRow()) {
            return Collections.emptyList();
        }
        return out;
    }

    /**
     * The filter as the region server gets it: sent over the wire in its protobuf form, a fresh copy for each request.
     */
    private static Filter serverSide(Filter filter) throws IOException {
        return filter == null ? null : ProtobufUtil.toFilter(ProtobufUtil.toFilter(filter));
    }

    private void checkFamilies(Collection<byte[]> requested) throws NoSuchColumnFamilyException {
        for (byte[] family : requested) {
            if (!families.contains(family)) {
                throw new NoSuchColumnFamilyException("Column family " + Bytes.toString(family) + " does not exist in "
                        + "region of table " + name.getNameAsString());
            }
        }
    }

    private static NavigableMap<byte[], NavigableMap<byte[], Cell>> copy(NavigableMap<byte[], NavigableMap<byte[], Cell>> cells) {
        NavigableMap<byte[], NavigableMap<byte[], Cell>> out = new TreeMap<>(Bytes.BYTES_COMPARATOR);
        if (cells != null) {
            for (Map.Entry<byte[], NavigableMap<byte[], Cell>> family : cells.entrySet()) {
                out.put(family.getKey(), new TreeMap<>(family.getValue()));
            }
        }
        return out;
    }
}
