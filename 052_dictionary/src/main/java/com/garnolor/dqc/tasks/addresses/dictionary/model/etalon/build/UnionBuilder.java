package com.garnolor.dqc.tasks.addresses.dictionary.model.etalon.build;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.addresses.commons.model.etalon.ITable;
import com.garnolor.dqc.addresses.commons.model.etalon.UnionTable;
import com.garnolor.dqc.addresses.commons.util.EtalonBuildUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.model.etalon.UirAdrAddressEtalonBuildInfo;
import com.garnolor.dqc.tasks.common.abp.lookups.ILookup;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.StringLookup;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Builder for UNION files.
 * <p/>
 * Creates a union lookup for every table in {@link UnionTable#TABLES}.
 */
public class UnionBuilder extends Builder {
    /** lookups by attribute id */
    private final Map lookupByAttributeId = new HashMap();

    public UnionBuilder(UirAdrAddressEtalonBuildInfo buildInfo, IProcessContext context) {
        super("UnionBuilder", buildInfo, context, context.getLogger().createSubLogger("UB"));
    }

    @Override
    public void run() throws Exception {
        setupLookups();
        UnionTable[] tables = UnionTable.TABLES;
        for (int i = 0; i < tables.length; i++) {
            processTable(tables[i], ".lookup", "lkp");
        }
        setupUnionLookups();
    }

    @Override
    public void readFile(File inFile, File outFile, ITable table, String encoding)
        throws Exception {
        Writer w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile), "utf-8"));
        // Codes continue across sub tables, so every value in the union gets a distinct
        // consecutive code.
        int code = 0;
        ITable[] tables = ((UnionTable)table).getTables();
        for (int i = 0; i < tables.length; i++) {
            ITable subTable = tables[i];
            code = readLookup(subTable, outFile, table, w, code);
        }
        w.close();
    }

    /**
     * Gets the lookups of original table used within union.
     *
     * @param id the attribute id of the original table
     * @return the lookup, or null if none exists
     */
    public StringLookup getLookup(int id) {
        // Keys of the sub table lookups and of the union lookups share one map; union lookups are
        // stored at their attribute id plus 57.
        return (StringLookup)lookupByAttributeId.get(new Integer(id));
    }

    /**
     * Gets the lookups of union.
     *
     * @param id the attribute id of the union table
     * @return the union lookup, or null if none exists
     */
    public StringLookup getUnionLookup(int id) {
        // The same offset of 57 as in setupUnionLookups must be used here or the lookup will not
        // be found.
        return (StringLookup)lookupByAttributeId.get(new Integer(id + AddressAttribute.NUM_ATTRIBUTES));
    }

    /**
     * Sets up usual lookups from all used tables for attributes used in UNION build.
     *
     * @throws Exception if an exception occurs.
     */
    private void setupLookups() throws Exception {
        // create lookups for all the tables we want to join
        UnionTable[] tables = UnionTable.TABLES;
        for (int i = 0; i < tables.length; i++) {
            ITable[] subtables = tables[i].getTables();
            for (int j = 0; j < subtables.length; j++) {
                int id = subtables[j].getAttributeId();
                // A sub table used in several unions gets a single lookup.
                if (!lookupByAttributeId.containsKey(new Integer(id))) {
                    lookupByAttributeId.put(new Integer(id), createLookup(subtables[j]));
                }
            }
        }
    }

    /**
     * Sets up unions.
     *
     * @throws Exception if an error occurs
     */
    private void setupUnionLookups() throws Exception {
        UnionTable[] tables = UnionTable.TABLES;
        for (int i = 0; i < tables.length; i++) {
            // These lookups are read from files written by processTable in run, so this must
            // follow it; an offset key colliding with a sub table id would replace that lookup.
            lookupByAttributeId.put(new Integer(tables[i].getAttributeId() + AddressAttribute.NUM_ATTRIBUTES), createLookup(tables[i]));
        }
    }

    private StringLookup createLookup(ITable table) throws Exception {
        File lookupFile = new File(outputFolder, table.getAttribute().friendlyName + ".lookup." + "lkp");
        return LookupFactory.createStringLookup(lookupFile, context);
    }

    /**
     * Reads a lookup to create union lookup. All accepted values of the lookup are cleaned up and written with consecutive codes.
     *
     * @param subTable   the table whose lookup is read
     * @param out        the output file
     * @param unionTable the union table providing acceptor and cleanups
     * @param w          the output writer
     * @param code       the first code to assign
     * @return the next free code
     */
    private int readLookup(ITable subTable, File out, ITable unionTable, Writer w, int code) throws Exception {
        ILookup lookup = ((ILookup)lookupByAttributeId.get(new Integer(subTable.getAttributeId())));
        ITable.IRowAcceptor acceptor = unionTable.getAcceptor();
        String value;
        int cleanupFlags = unionTable.getCleanups();

        try {
            for (Iterator i = lookup.createIterator(); i.hasNext(); ) {
                value = ((String[])i.next())[0];
                // Values are filtered by the union table's acceptor before cleanup, and duplicates
                // across sub tables are written with separate codes.
                if (acceptor.isAcceptable(new String[]{value})) {
                    value = EtalonBuildUtil.cleanup(value, cleanupFlags);

                    // Each line is the cleaned value, a NUL character and its code, for example
                    // "abc\0" followed by "12".
                    w.write(value + "\000" + code + "\n");
                    code++;
                }
            }
        } finally {
            w.flush();
        }
        return code;
    }
}
