/*
 * Stand-in for an HBase 1.x cluster, which cannot be run here: a scanner over rows of an in-memory table.
 */
package com.garnolor.dqc.hbase.standin;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;

import org.apache.hadoop.hbase.Cell;
import org.apache.hadoop.hbase.client.AbstractClientScanner;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.filter.Filter;

/**
 * Hands out the rows of the scan's range one at a time, with the scan's columns, through the scan's filter. Rows
 * without cells left are passed over; the filter may end the scan ({@code filterAllRemaining}).
 */
final class StandInScanner extends AbstractClientScanner {

    private final Iterator<Map.Entry<byte[], NavigableMap<byte[], NavigableMap<byte[], Cell>>>> rows;
    private final Map<byte[], NavigableSet<byte[]>> columns;
    private final Filter filter;
    private boolean closed;

    StandInScanner(Iterator<Map.Entry<byte[], NavigableMap<byte[], NavigableMap<byte[], Cell>>>> rows,
            Map<byte[], NavigableSet<byte[]>> columns, Filter filter) {
        this.rows = rows;
        this.columns = columns;
        this.filter = filter;
    }

    @Override
    public Result next() throws IOException {
        while (!closed && rows.hasNext()) {
            if (filter != null && filter.filterAllRemaining()) {
                closed = true;
                break;
            }
            Map.Entry<byte[], NavigableMap<byte[], NavigableMap<byte[], Cell>>> row = rows.next();
            List<Cell> cells = StoredTable.filter(row.getKey(), StoredTable.select(row.getValue(), columns), filter);
            if (!cells.isEmpty()) {
                // Each row comes whole: the scan's batch size, which splits rows in HBase, is not
                // applied.
                return Result.create(cells);
            }
        }
        return null;
    }

    @Override
    public void close() {
        closed = true;
    }

    /**
     * The stand-in keeps no scanner leases: an open scanner stays open.
     */
    @Override
    public boolean renewLease() {
        return !closed;
    }
}
