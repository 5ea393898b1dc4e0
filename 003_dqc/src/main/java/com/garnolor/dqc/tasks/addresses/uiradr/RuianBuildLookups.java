/*
 * Builds lookups from CSV files that start with one header line. The table definitions are created
 * in init, where their column positions are looked up by column name. getState reports "1" for
 * every row, whatever its status column holds. The orientation-number table rewrites its value
 * cell as each row is checked. run processes the tables in the order getTables lists them.
 */
package com.garnolor.dqc.tasks.addresses.uiradr;

import com.garnolor.dqc.addresses.commons.model.etalon.ITable;
import com.garnolor.dqc.addresses.commons.model.etalon.Table;
import com.garnolor.dqc.addresses.load.readers.MetaDataCsvReader;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.metadata.CsvMetaData;

import java.io.File;
import java.io.IOException;

public class RuianBuildLookups extends BuildLookups
{
	

    /**
     * 138 is 0x8A. getTables passes it for some name tables, while others use 0x8e, which is the
     * same value plus bit 0x4.
     */
    public static final int UPPERCASE_DIAINSENSITIVE_STRING = 138;
    
    private ITable[] tables = null;

    public RuianBuildLookups(String uirAdrEncoding, boolean activeAddressesOnly)
    {
        super(uirAdrEncoding, activeAddressesOnly);
    }

    protected CsvMetaData createMetaData(String uirAdrEncoding)
    {
        CsvMetaData md = super.createMetaData(uirAdrEncoding);
        // Makes the reader skip the single header line at the top of each file.
        md.setNumberOfLinesInHeader(1);
        return md;
    }

    public void init(LookupBuildingContext buildContext) throws IOException
    {
    	super.init(buildContext);
        // Column positions are looked up in the CSV folder here, before run.
        tables = getTables(csvFolder, defaultUirMetaData);
    }



    public void run(IProcessContext ctx) throws Exception
    {
        for (int i = 0; i < tables.length; i++)
        {
            ITable t = tables[i];
            logger.debug(">>> table " + t.getTableName() + " ...");

            processTable(t, ctx);

            logger.debug(" Done " + t.getTableName() + " ...");
        }
    }

    protected String getState(String s)
    {
        return "1";
    }

    /**
     * Table whose value joins the orientation number with its letter; a zero number yields an empty value.
     */
    public static ITable getSnTable(File dir, CsvMetaData md) throws IOException
    {
        // Positions of the number and letter columns, used by the acceptor below. The table's
        // value column is the same number column, so the acceptor's rewrite becomes the value.
        final int[] snPos = MetaDataCsvReader.getPositions(dir, "AdresniMisto", md, "CisloOrientacni", "CisloOrientacniPismeno");
        return getTable(dir, "AdresniMisto", md, 0x5, "Kod", "CisloOrientacni", "Nespravny", 0, false, new ITable.IRowAcceptor()
        {
            private boolean addValue(StringBuilder buf, String value, boolean ignoreZeros)
            {
                if (value == null)
                    return false;
                if (ignoreZeros && "0".equals(value))
                    return false;
                buf.append(value);
                return true;
            }

            // Always accepts the row but rewrites it in place, and the result is trimmed. Number
            // "12" with letter "a" gives "12a", and "12" with a null letter gives "12". A number
            // of "0" or null gives "" without reading the letter.
            public boolean isAcceptable(String[] row)
            {
                StringBuilder buf = new StringBuilder();
                boolean isSn = addValue(buf, row[snPos[0]], true);
                if (isSn)
                    addValue(buf, row[snPos[1]], false);
                row[snPos[0]] = buf.toString().trim();
                return true;
            }

        });
    }

    /**
     * Array order sets the processing order in run. Some files appear more than once under
     * different attribute ids, posta four times. Tables that use the same column as code and value
     * map each code to itself.
     */
    public static ITable[] getTables(File dir, CsvMetaData md) throws IOException
    {
        return new ITable[] { getTable(dir, "Okres", md, 0x0, "Kod", "Nazev", "Nespravny", UPPERCASE_DIAINSENSITIVE_STRING, true),
                getTable(dir, "Obec", md, 0x1, "Kod", "Nazev", "Nespravny", 0x8e, true),
                getTable(dir, "CastObce", md, 0x2, "Kod", "Nazev", "Nespravny", 0x8e, true), getTable(dir, "Ulice", md, 0x3, "Kod", "Nazev", "Nespravny", UPPERCASE_DIAINSENSITIVE_STRING, true),
                getTable(dir, "AdresniMisto", md, 0x4, "Kod", "CisloDomovni", "Nespravny", 0x0, false), getTable(dir, "StavebniObjekt", md, 0x38, "Kod", "TypStavebnihoObjektuKod", "Nespravny", 0x0, false),
                getSnTable(dir, md), getTable(dir, "posta", md, 0x6, "psc", "psc", "stav", 0x0, false), getTable(dir, "posta", md, 0x8, "psc", "nazev", "stav", 0x8e, true),
                getTable(dir, "AdresniMisto", md, 0x7, "Kod", "Kod", "Nespravny", 0, false), getTable(dir, "Ulice", md, 0x9, "Kod", "Kod", "Nespravny", 0, false),
                getTable(dir, "CastObce", md, 0xa, "Kod", "Kod", "Nespravny", 0, false), getTable(dir, "Obec", md, 0xb, "Kod", "Kod", "Nespravny", 0, false),
                getTable(dir, "Momc", md, 0xc, "Kod", "Nazev", "Nespravny", UPPERCASE_DIAINSENSITIVE_STRING, true), getTable(dir, "posta", md, 0xd, "psc", "psc", "stav", 0x10, false),
                getTable(dir, "posta", md, 0xe, "psc", "psc", "stav", 0x20, false) };
    }

    /**
     * Accepts every row by passing ITable.AllRowAcceptor.
     */
    public static ITable getTable(File dir, String name, CsvMetaData defaultMetaData, int attribute, String codeColumn, String valueColumn, String statusColumn, int cleanups,
            boolean containsStrings) throws IOException
    {
        return getTable(dir, name, defaultMetaData, attribute, codeColumn, valueColumn, statusColumn, cleanups, containsStrings, new ITable.AllRowAcceptor());
    }

    private static ITable getTable(File dir, String name, CsvMetaData defaultMetaData, int attribute, String codeColumn, String valueColumn, String statusColumn, int cleanups,
            boolean containsStrings, ITable.IRowAcceptor rowAcceptor) throws IOException
    {
        // Positions come back in the order the column names are given: code, value, status.
        int[] pos = MetaDataCsvReader.getPositions(dir, name, defaultMetaData, codeColumn, valueColumn, statusColumn);
        return new Table(name, attribute, pos[0], pos[1], pos[2], cleanups, rowAcceptor, containsStrings);
    }

}
