/*
 * Stand-in for an HBase 1.x cluster, which cannot be run here: the client's table object on an in-memory table.
 */
package com.garnolor.dqc.hbase.standin;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Delete;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Scan;

/**
 * Behind the {@code HTableInterface} proxy that the stand-in's connection hands out: sends each call to the named
 * table, looked up anew each time, and buffers puts as {@code HTable} does while auto-flush is off, until
 * {@code flushCommits}, {@code close} or a full write buffer ({@code hbase.client.write.buffer}, 2 MB by default).
 * Calls the stand-in does not serve fail with {@link UnsupportedOperationException}.
 */
final class TableHandle implements InvocationHandler {

    private final HBaseStandIn cluster;
    private final TableName name;
    private final Configuration conf;
    private final List<Put> writeBuffer = new ArrayList<>();
    private boolean autoFlush = true;
    private long writeBufferSize;
    private long bufferedSize;
    private boolean closed;

    TableHandle(HBaseStandIn cluster, TableName name, Configuration conf) {
        this.cluster = cluster;
        this.name = name;
        this.conf = conf;
        this.writeBufferSize = conf.getLong("hbase.client.write.buffer", 2097152);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        StringJoiner signature = new StringJoiner(",", method.getName() + "(", ")");
        for (Class<?> type : method.getParameterTypes()) {
            signature.add(type.getSimpleName());
        }
        switch (signature.toString()) {
            case "put(Put)":
                put((Put) args[0]);
                return null;
            case "checkAndPut(byte[],byte[],byte[],byte[],Put)":
                return cluster.table(name).checkAndPut((byte[]) args[0], (byte[]) args[1], (byte[]) args[2],
                        (byte[]) args[3], (Put) args[4]);
            case "get(Get)":
                return cluster.table(name).get((Get) args[0]);
            case "exists(Get)":
                return !cluster.table(name).get((Get) args[0]).isEmpty();
            case "getScanner(Scan)":
                return cluster.table(name).getScanner((Scan) args[0]);
            case "delete(Delete)":
                cluster.table(name).delete((Delete) args[0]);
                return null;
            case "setAutoFlush(boolean)":
            // The stub ignores the second argument, which on HBase's HTable says whether failed
            // puts are dropped. Here a put that fails during a flush stays buffered.
            case "setAutoFlush(boolean,boolean)":
            case "setAutoFlushTo(boolean)":
                autoFlush = (Boolean) args[0];
                return null;
            case "isAutoFlush()":
                return autoFlush;
            case "setWriteBufferSize(long)":
                writeBufferSize = (Long) args[0];
                flushIfFull();
                return null;
            case "getWriteBufferSize()":
                return writeBufferSize;
            case "flushCommits()":
                flushCommits();
                return null;
            case "close()":
                if (!closed) {
                    flushCommits();
                    closed = true;
                }
                return null;
            case "getName()":
                return name;
            case "getTableName()":
                return name.getName();
            case "getConfiguration()":
                return conf;
            case "getTableDescriptor()":
                return cluster.getTableDescriptor(name);
            case "toString()":
                return "HBase stand-in table " + name.getNameAsString();
            case "hashCode()":
                return System.identityHashCode(proxy);
            case "equals(Object)":
                return proxy == args[0];
            default:
                throw new UnsupportedOperationException("The HBase stand-in does not serve " + signature);
        }
    }

    private void put(Put put) throws IOException {
        if (put.isEmpty()) {
            throw new IllegalArgumentException("No columns to insert");
        }
        if (autoFlush) {
            cluster.table(name).put(put);
            return;
        }
        writeBuffer.add(put);
        bufferedSize += put.heapSize();
        flushIfFull();
    }

    private void flushIfFull() throws IOException {
        if (bufferedSize > writeBufferSize) {
            flushCommits();
        }
    }

    /**
     * Writes the buffered puts in their order; those not written stay buffered.
     */
    private void flushCommits() throws IOException {
        while (!writeBuffer.isEmpty()) {
            Put put = writeBuffer.get(0);
            cluster.table(name).put(put);
            writeBuffer.remove(0);
            bufferedSize -= put.heapSize();
        }
    }
}
