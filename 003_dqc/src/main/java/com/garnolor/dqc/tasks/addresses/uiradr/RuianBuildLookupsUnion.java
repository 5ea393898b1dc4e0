/*
 * Builds the RUIAN union lookup, reading CSV files with one header line. init fills the table
 * array from csvFolder and must run before run. That array holds a single UnionTable named
 * "cislo", which combines AdresniMisto (key Kod, value CisloDomovni) with the table from
 * RuianBuildLookups.getSnTable. run hands that table to processTable of BuildLookupsUnion.
 */
package com.garnolor.dqc.tasks.addresses.uiradr;

import com.garnolor.dqc.addresses.commons.model.etalon.ITable;
import com.garnolor.dqc.addresses.commons.model.etalon.UnionTable;
import com.garnolor.dqc.addresses.commons.runtime.build.LookupRegistry;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.metadata.CsvMetaData;

import java.io.File;
import java.io.IOException;

/**
 * Extended by reading UIR address database encoded in defined
 * encoding.
 *
 */

public class RuianBuildLookupsUnion extends BuildLookupsUnion {

	private ITable []  tables = null;

	public RuianBuildLookupsUnion(String uirAdrEncoding,  boolean activeAddressesOnly, LookupRegistry lookupRegistry)
	{
		super(uirAdrEncoding, activeAddressesOnly, lookupRegistry);
	}

	protected CsvMetaData createMetaData(String uirAdrEncoding)
	{
		CsvMetaData md = super.createMetaData(uirAdrEncoding);
		md.setNumberOfLinesInHeader(1);

		return md;
	}

	public void init(LookupBuildingContext buildContext) throws IOException
	{
		super.init(buildContext);

		this.tables = getTables(this.csvFolder, this.defaultUirMetaData);
	}

	public static ITable[] getTables(
			File dir,
			CsvMetaData md) throws IOException
	{
		ITable t1 = RuianBuildLookups.getTable(dir, "AdresniMisto", md, 4, "Kod", "CisloDomovni", "Nespravny", 0, false);
		ITable t2 = RuianBuildLookups.getSnTable(dir, md);

		// Both source tables feed one union, so processTable is called once per run.
		UnionTable t = new UnionTable(
				"cislo",
				0,
				new ITable[] { t1, t2 },
				64,
				false);

		return new ITable[] {  t } ;
	}

	public void run(IProcessContext ctx) throws Exception
	{
		for (int i = 0; i < tables.length; i++) {
			processTable(tables[i], ctx);
		}
	}

	@Override
	protected String getState(String s)
	{
		return "1";
	}
}
