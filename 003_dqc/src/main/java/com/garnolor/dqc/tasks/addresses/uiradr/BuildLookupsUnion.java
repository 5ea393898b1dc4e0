/*
 * Builds lookups for union tables from the values of lookups already registered, instead of
 * reading CSV files. run passes each UnionTable to the inherited processTable, which calls
 * readFile here to fill the temp file. Values from every member table are filtered and cleaned
 * with the union table's own acceptor and flags. They are numbered with one running code across
 * all members.
 */
package com.garnolor.dqc.tasks.addresses.uiradr;

import com.garnolor.dqc.addresses.commons.model.etalon.ITable;
import com.garnolor.dqc.addresses.commons.model.etalon.UnionTable;
import com.garnolor.dqc.addresses.commons.runtime.build.LookupRegistry;
import com.garnolor.dqc.addresses.commons.util.EtalonBuildUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.clean.oldutil.ReplacementDatabase;
import com.garnolor.dqc.tasks.common.abp.lookups.ILookup;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;

public class BuildLookupsUnion extends BuildLookups
{
    private LookupRegistry lookupRegistry;

    public BuildLookupsUnion(String uirAdrEncoding, boolean activeAddressesOnly, LookupRegistry lookupRegistry)
    {
        super(uirAdrEncoding, activeAddressesOnly);
        this.lookupRegistry = lookupRegistry;
    }

    @Override
    public void init(LookupBuildingContext buildContext) throws IOException
    {
        super.init(buildContext);
        // Replaces the logger set by super.init so that log lines name this builder.
        this.logger = context.getLogger().createSubLogger("build lookups union");
    }

    @Override
    public void run(IProcessContext ctx) throws Exception
    {
        UnionTable[] utt = UnionTable.TABLES;
        for (int i = 0; i < utt.length; i++)
        {
            UnionTable t = utt[i];
            processTable(t, ctx);
        }
    }

    @Override
    public void readFile(File in, File ff, ITable table, ReplacementDatabase rdb) throws Exception
    {
        Writer w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(ff), "utf-8"));

        int code = 0;

        ITable[] tt = ((UnionTable) table).getTables();
        for (int i = 0; i < tt.length; i++)
        {
            ITable t = tt[i];

            // The returned counter feeds the next member, so codes stay unique across the union:
            // three accepted values in the first member get 0 to 2, and the next member starts at
            // 3.
            code = readLookup(t, ff, table, w, code);
        }

        w.close();
    }

    private int readLookup(ITable st, File out, ITable t, Writer w, int code) throws Exception
    {
        ILookup sl = lookupRegistry.getLookup(st.getAttributeId());

        ITable.IRowAcceptor acc = t.getAcceptor();

        int cleanupFlags = t.getCleanups();

        try
        {
            // Only the first column of each lookup row is used, and rejected values consume no
            // code.
            Iterator dataIterator = sl.createIterator();
            while (dataIterator.hasNext())
            {
                String[] values = (String[]) dataIterator.next();

                // we expect just a single column to use
                String value = values[0];

                if (!acc.isAcceptable(new String[] { value }))
                    continue;

                value = EtalonBuildUtil.cleanup(value, cleanupFlags);

                w.write(value + "\0" + code + "\n");

                code++;
            }
        }
        finally
        {
            // Flushes without closing, because the writer is shared by all members and readFile
            // closes it.
            w.flush();
        }

        return code;
    }

}
