/*
 * Adapts the join to csv files that have one header line and whose columns are found by header
 * name. init() resolves the column positions; run() builds the Okres, Obec and CastObce chains,
 * then filters, sorts and merges StavebniObjekt and AdresniMisto as the base class does, but
 * through its own merge and record writer. Every row passes the state filter here, the merge
 * tracks a held object with a pending flag, and records with an empty CastObce code are counted
 * and dropped. Repeated warnings are capped at ten, plus one summary line per kind.
 */
package com.garnolor.dqc.addresses.v1.internal.uiradr;

import com.garnolor.dqc.addresses.load.readers.MetaDataCsvReader;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.metadata.CsvMetaData;
import com.garnolor.dqc.tasks.addresses.uiradr.LookupBuildingContext;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;

/**
 * Joins AdresniMisto.csv, StavebniObjekt.csv, CastObce.csv, Obec.csv and
 * Okres.csv ==> universal.cif
 */
public class RuianGenerateJoin extends GenerateJoin {
  // adresa columns: StavebniObjekt Kod Ulice CisloDomovni CisloOrientacni CisloOrientacniPismeno Psc Nespravny
  private static final String[] FAKE_OBJEKT = new String[]{"", "", "", "", ""};
  /**
   * Filler of eight empty strings matching the eight address columns, so indices up to 7 exist and
   * the house-number check passes.
   */
  private static final String[] FAKE_ADRESA = new String[]{"", "", "", "", "", "", "", ""};

  // set in init()
  private int[] addressPositions;
  /**
   * Object column positions in the order Kod, CastObce, TypStavebnihoObjektuKod, Nespravny, Momc;
   * the temp file keeps this order, so objekt[3] is Nespravny.
   */
  private int[] objectPositions;
  private int objektStavPos;
  private int adresaStavPos;
  // counters of missing data reported after the join
  private int missingAddressCount = 0;
  /**
   * These counters feed the capped warnings in insertRecord and the totals logged after the join.
   */
  private int missingLocalityInfoCount = 0;

  public RuianGenerateJoin(String uirAdrEncoding, boolean activeAddressesOnly) {
    super(uirAdrEncoding, activeAddressesOnly);
  }

  @Override
  protected CsvMetaData createMetaData(String uirAdrEncoding) {
    final CsvMetaData md = super.createMetaData(uirAdrEncoding);
    // Skips the header row, whose names init() uses to locate columns.
    md.setNumberOfLinesInHeader(1);
    return md;
  }

  @Override
  public void init(LookupBuildingContext buildContext) throws IOException {
    super.init(buildContext);

    // addressPositions[0] is StavebniObjekt, so the address temp file starts with the object code
    // it is sorted and joined by; the status positions index the source row, as readColumnsInto
    // expects.
    addressPositions = MetaDataCsvReader.getPositions(csvFolder, "AdresniMisto", defaultUirMetaData, "StavebniObjekt", "Kod", "Ulice", "CisloDomovni", "CisloOrientacni", "CisloOrientacniPismeno", "Psc", "Nespravny");
    objectPositions = MetaDataCsvReader.getPositions(csvFolder, "StavebniObjekt", defaultUirMetaData, "Kod", "CastObce", "TypStavebnihoObjektuKod", "Nespravny", "Momc");
    adresaStavPos = addressPositions[7];
    objektStavPos = objectPositions[3];
  }

  @Override
  public void run(IProcessContext ctx) throws IOException {
    // read files
    okresy = trackCsv("Okres", "Kod", "Vusc", "Nespravny", null);
    obce = trackCsv("Obec", "Kod", "Okres", "Nespravny", okresy);
    cobce = trackCsv("CastObce", "Kod", "Obec", "Nespravny", obce);

    // read objekt and adresa, externally sort them
    File tmpAdresa = new File(workFolder, "tmp.adresa.cif");
    File tmpObjekt = new File(workFolder, "tmp.objekt.cif");
    try {
      readColumnsInto("StavebniObjekt", tmpObjekt, objectPositions, objektStavPos);
      readColumnsInto("AdresniMisto", tmpAdresa, addressPositions, adresaStavPos);

      logger.debug("Sorting objekt...");
      sortFile(tmpObjekt);
      logger.debug("Sorting adresa...");
      sortFile(tmpAdresa);

      logger.debug("Joining...");
      // Calls this class's private merge, which takes the address file first.
      performMainJoin(tmpAdresa, tmpObjekt, ctx);
      logger.debug("Done!");
    } finally {
      FsUtil.safeDelete(tmpAdresa);
      FsUtil.safeDelete(tmpObjekt);
    }
  }

  @Override
  protected String getState(String s) {
    // Every row counts as active, so both state checks pass and activeAddressesOnly filters
    // nothing here.
    return "1";
  }

  private Map trackCsv(String name, String codeName, String parentCodeName,
                       String statusName, Map parentIds)
      throws IOException {
    // Looks up the three named columns in the header, then delegates to the index-based overload.
    final int[] pos = MetaDataCsvReader.getPositions(csvFolder, name, defaultUirMetaData,
        codeName, parentCodeName, statusName);
    return trackCsv(name, pos[0], pos[1], pos[2], parentIds);
  }

  private void performMainJoin(File tmpAdresa, File tmpObjekt, IProcessContext ctx)
      throws IOException {
    final BufferedReader robjekt = FsUtil.createReader(tmpObjekt, "US-ASCII");
    final BufferedReader radresa = FsUtil.createReader(tmpAdresa, "US-ASCII");
    final File uf = new File(workFolder, "universal.cif");
    ctx.addDisposableHandler(new IDisposableHandler() {
      public void dispose() throws Exception {
        FsUtil.safeDelete(uf);
      }
    });
    final Writer w =
        new BufferedWriter(new OutputStreamWriter(new FileOutputStream(uf), "US-ASCII"));
    // If there are no addresses at all, this filler is never written and the tail loop writes
    // every object.
    String[] lastObjekt = FAKE_OBJEKT;
    // true while lastObjekt has been read but not yet written
    boolean objektPending = false;
    String line;
    final StringBuffer sb = new StringBuffer();
    while ((line = radresa.readLine()) != null) {
      final String[] adresa = StringUtil.split(line, ' ');
      if (lastObjekt == null || lastObjekt[0].equals(adresa[0])) {
        // same object as the previous address (both files are sorted by object code)
        insertRecord(w, lastObjekt, adresa, sb);
        objektPending = false;
      } else {
        // A pending object was read past a dropped address and must be compared again rather than
        // skipped.
        if (!objektPending) {
          lastObjekt = advance(robjekt);
        }
        objektPending = false;
        while (lastObjekt != null && COMPARATOR.compare(lastObjekt[0], adresa[0]) < 0) {
          // objects without any address
          insertRecord(w, lastObjekt, null, sb);
          lastObjekt = advance(robjekt);
        }
        if (lastObjekt == null || !lastObjekt[0].equals(adresa[0])) {
          // address without an object
          insertRecord(w, null, adresa, sb);
          // The object that stopped the scan is greater than this address; it stays pending unless
          // the objekt file has ended.
          objektPending = lastObjekt != null;
        } else {
          insertRecord(w, lastObjekt, adresa, sb);
        }
      }
    }
    // Example with objects 1, 2, 5 and addresses 1, 3: object 1 joins, 2 is filler, 3 is dropped
    // with 5 pending, and 5 is written here as filler.
    if (objektPending) {
      insertRecord(w, lastObjekt, null, sb);
    }
    // The null check on lastObjekt stops a read after the objekt file has already ended.
    while (lastObjekt != null && (lastObjekt = advance(robjekt)) != null) {
      // objects after the last address
      insertRecord(w, lastObjekt, null, sb);
    }
    w.flush();
    w.close();
    radresa.close();
    robjekt.close();
    // Totals include the warnings suppressed after the tenth.
    if (missingAddressCount > 0) {
      logger.warn("No address count: " + missingAddressCount);
    }
    if (missingLocalityInfoCount > 0) {
      logger.warn("No locality data count: " + missingLocalityInfoCount);
    }
  }

  private void insertRecord(Writer w, String[] objekt, String[] adresa, StringBuffer sb)
      throws IOException {
    if (objekt == null) {
      logger.warn("Parent key not found: adresa: objektKod = " + adresa[0]);
      return;
    }
    if (adresa == null) {
      // Logs the first ten cases (counts 0 to 9) individually, one summary line at the eleventh,
      // then only counts.
      if (missingAddressCount == 10) {
        logger.warn("No address: (many) more missing addresses");
      } else if (missingAddressCount < 10) {
        logger.warn("No address: objektKod = " + objekt[0]);
      }
      missingAddressCount++;
      adresa = FAKE_ADRESA;
    }

    final String objektKod = objekt[0];
    final String cobceKod = objekt[1];

    final String cisdomTyp = objekt[2];
    final String objektStatus = objekt[3];
    final String mcastKod = objekt[4];

    final String adresaKod = adresa[1];
    final String uliceKod = adresa[2];
    final String cisdomHod = adresa[3];
    // CisloOrientacni and its letter are concatenated, e.g. "7" and "b" give "7b".
    final String cisOr = adresa[4] + adresa[5];
    final String psc = adresa[6];
    final String adresaStatus = adresa[7];

    if (cisdomHod.length() == 0 && cisOr.length() > 0) {
      throw new IllegalStateException("cisor but not cisdom for adresa-kod #: " + adresaKod);
    }
    final String cobceData = (String) cobce.get(cobceKod);
    if (cobceData == null) {
      // An object with an empty CastObce code is counted and produces no line; a non-empty code
      // missing from cobce stops the join.
      if (cobceKod == null || cobceKod.length() <= 0) {
        if (missingLocalityInfoCount == 10) {
          logger.warn("No locality data: (many) more missing");
        } else if (missingLocalityInfoCount < 10) {
          logger.warn("No locality data for object #" + objektKod + (adresaKod == null ? "" :
              " (address #" + adresaKod + ")"));
        }
        missingLocalityInfoCount++;
        return;
      }
      throw new IllegalStateException("FK_obj_in_cobce violated with value " + cobceKod);
    }

    sb.delete(0, sb.length());
    // Same colon-separated layout as the base class, with cobceData expanding to the
    // CastObce:Obec:Okres:Vusc chain.
    sb.append(objektKod).append(':').append(adresaKod).append(':').append(uliceKod).append(':').append(psc)
        .append(':').append(cobceData).append(":").append(objektStatus).append(":").append(adresaStatus).append(":")
        .append(mcastKod).append('\n');
    w.write(sb.toString());
  }
}
