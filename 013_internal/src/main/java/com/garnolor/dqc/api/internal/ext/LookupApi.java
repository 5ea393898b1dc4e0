/*
 * Opens a lookup from a file and passes counting, key lookup, row iteration and column names
 * straight to it, while describing its rows as a read-only record format. Each instance creates
 * its own process context and hands it to the lookup factory, and stop() stops that context again,
 * so callers should call stop() once they are done with the lookup.
 */
package com.garnolor.dqc.api.internal.ext;

import com.garnolor.dqc.api.internal.model.ColumnInfoApi;
import com.garnolor.dqc.api.model.IColumnInfoApi;
import com.garnolor.dqc.api.model.ILookupApi;
import com.garnolor.dqc.api.model.IRecordApi;
import com.garnolor.dqc.api.model.IRecordFormatApi;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.storage.FileBufferProvider;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.internal.modelimpl.DefaultProcessContextImpl;
import com.garnolor.dqc.tasks.common.abp.lookups.ILookup;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;

import java.io.File;
import java.util.ListIterator;

public class LookupApi implements ILookupApi {

    private final DefaultProcessContextImpl ctx = new DefaultProcessContextImpl();
    private final ILookup lookup;

    public LookupApi(File f) {
        lookup = LookupFactory.createLookup(new FileBufferProvider(f), false, ctx);
    }

    @Override
    public int count() {
        return lookup.count();
    }

    @Override
    public ListIterator<String[]> listIterator(int position) {
        return lookup.listIterator(position);
    }

    @Override
    public String[] getColumnNames() {
        return lookup.getIteratorColumnNames();
    }

    @Override
    public void start() throws Exception {
    }

    @Override
    public void stop() throws Exception {
        ctx.stop();
    }

    @Override
    public int lookup(String value) {
        return lookup.lookup(value);
    }

    @Override
    public IRecordFormatApi getRecordFormat() {
        return new LookupRecordFormatApi(lookup);
    }

    private static class LookupRecordFormatApi implements IRecordFormatApi {

        private final IColumnInfoApi[] columns;

        private LookupRecordFormatApi(ILookup lookup) {
            ColumnInfo[] cols = lookup.getRecordFormat().getColumns();
            String[] colNames = lookup.getIteratorColumnNames();
            // Iterator rows hold the key followed by one value per record column, so there must be
            // exactly one more name than there are columns; for example, record columns A and B
            // need three names.
            AssertUtil.assertEquals(colNames.length, 1 + cols.length, "wrong number of columns");
            columns = new IColumnInfoApi[1 + cols.length];
            // Column 0 is the key and takes the lookup's key type. The other columns shift by one,
            // so column i takes its type from record column i - 1 and its name from iterator name
            // i.
            columns[0] = new ColumnInfoApi(new ColumnInfo(lookup.getKeyType(), colNames[0], AccessMode.READ));
            for (int i = 1; i <= cols.length; i++) {
                columns[i] = new ColumnInfoApi(new ColumnInfo(cols[i - 1].getType(), colNames[i], AccessMode.READ));
            }
        }

        @Override
        public IColumnInfoApi[] getColumns() {
            return columns;
        }

        @Override
        public IColumnInfoApi getColumnByName(String name) {
            // Does a linear, case-sensitive search and returns the first column whose name equals
            // the argument, or null if no column matches.
            for (int i = 0; i < columns.length; i++) {
                if (name.equals(columns[i].getName())) {
                    return columns[i];
                }
            }
            return null;
        }

        @Override
        public IRecordApi createRecord() {
            throw new IllegalStateException("Not implemented.");
        }
    }
}
