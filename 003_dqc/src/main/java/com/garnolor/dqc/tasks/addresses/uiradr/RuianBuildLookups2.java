/*
 * Builds lookup files from RUIAN CSV exports with the machinery of BuildLookups2, reading each CSV
 * file with one header line. init must run before run, because run iterates the two table arrays
 * that init builds from csvFolder. run passes the tables from RuianBuildLookups.getTables to
 * processTable with ".orig.lookup" and the tables from getRealTables with ".lookup", both with
 * "lkp", and skips any table that contains no strings.
 */
package com.garnolor.dqc.tasks.addresses.uiradr;

import com.garnolor.dqc.addresses.commons.model.etalon.ITable;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.metadata.CsvMetaData;

import java.io.File;
import java.io.IOException;

/**
 * Extended by reading UIR address database encoded in defined
 * encoding.
 *
 */

public class RuianBuildLookups2 extends BuildLookups2 {

	/**
	 * Set by init and null until then, so calling run without init ends in a NullPointerException.
	 */
	private ITable[] tables;
	/**
	 * Seven tables whose output is passed the ".lookup" suffix instead of ".orig.lookup".
	 */
	private ITable[] realTables;

	public RuianBuildLookups2(String uirAdrEncoding,  boolean activeAddressesOnly)
	{
		super(uirAdrEncoding, activeAddressesOnly);
	}

	protected CsvMetaData createMetaData(String uirAdrEncoding)
	{
		CsvMetaData md = super.createMetaData(uirAdrEncoding);
		// Only the header line count changes; every other setting comes from the superclass
		// metadata.
		md.setNumberOfLinesInHeader(1);

		return md;
	}

	public void init(LookupBuildingContext buildContext) throws IOException
	{
		super.init(buildContext);

		// Reads csvFolder and defaultUirMetaData only after super.init has handled the build
		// context.
		this.tables = RuianBuildLookups.getTables(this.csvFolder, this.defaultUirMetaData);
		this.realTables = getRealTables(this.csvFolder, this.defaultUirMetaData);
	}

	private ITable[] getRealTables(File dir, CsvMetaData md) throws IOException
	{
        // Each table names a key column, a name column and a status column ("Kod", "Nazev",
        // "Nespravny", or "psc", "nazev", "stav" for posta), with 0 and true as the last two
        // arguments.
        return new ITable[] {
                        RuianBuildLookups.getTable(dir, "Okres", md, 44, "Kod", "Nazev", "Nespravny", 0, true),
                        RuianBuildLookups.getTable(dir, "Ulice", md, 47, "Kod", "Nazev", "Nespravny", 0, true),
                        RuianBuildLookups.getTable(dir, "CastObce", md, 46, "Kod", "Nazev", "Nespravny", 0, true),
                        RuianBuildLookups.getTable(dir, "Obec", md, 45, "Kod", "Nazev", "Nespravny", 0, true),
                        RuianBuildLookups.getTable(dir, "posta", md, 48, "psc", "nazev", "stav", 0, true),
                        RuianBuildLookups.getTable(dir, "Momc", md, 50, "Kod", "Nazev", "Nespravny", 0,true),
                        RuianBuildLookups.getTable(dir, "Vusc", md, 51, "Kod", "Nazev", "Nespravny", 0,true),
        };
	}

	public void run(IProcessContext ctx) throws Exception
	{
        for (int i = 0; i < tables.length; i++) {
                ITable t = tables[i];
                if (!t.isContainsStrings()) {
                        continue; // don't care
                }
                logger.debug(">>> table "+t.getTableName()+" ...");
                processTable(t, ".orig.lookup", "lkp", ctx);
                logger.debug(" Done");
        }
        for (int i = 0; i < realTables.length; i++) {
            if (!realTables[i].isContainsStrings()) {
                continue; // don't care
            }
            logger.debug(">>> table "+realTables[i].getTableName()+" ...");
            processTable(realTables[i], ".lookup", "lkp", ctx);
            logger.debug(" Done");
    }
	}

	@Override
	protected String getState(String s)
	{
		// Every row gets the state "1", whatever the value of s.
		return "1";
	}
}
