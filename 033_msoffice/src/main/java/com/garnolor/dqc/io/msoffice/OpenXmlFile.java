/*
 * Reads an Office Open XML workbook package. open() opens the zip package, follows the
 * officeDocument relationship to the workbook part, then loads the shared string table, the styles
 * table and the sheet list. For each sheet it scans the sheet XML only far enough to read the
 * dimension element, and it keeps the relationship id so that a reader can be built later. The
 * shared strings and styles are held by this object and handed to every sheet reader, so close()
 * drops them together with the package. Only the loading of shared strings reports progress.
 */
package com.garnolor.dqc.io.msoffice;

import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.io.stream.ProgressAwareInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackageRelationship;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;
import org.apache.poi.openxml4j.opc.ZipPackagePart;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.poi.xssf.usermodel.XSSFRelation;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Implementation based on POI
 */
public class OpenXmlFile extends ExcelFileBase implements IProgresMonitorSupport {
  /**
   * Namespace of the relationship id attribute on each sheet element of the workbook XML.
   */
  private static final String R_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships"; //$NON-NLS-1$

  private final ProgressCounter pc = new ProgressCounter();

  private OPCPackage pack;
  private PackagePart workbookPart;

  private String[] strings;
  private StylesTable styles;

  public OpenXmlFile(InputStream is, long size) {
    super(is, size);
  }

  public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
    pc.initProgressMonitoring(monitor, estimatedTotal);
  }

  @Override
  public void open() throws IOException, OpenXML4JException, SAXException {
    // Calling open() again closes the package that was opened before.
    if (pack != null) {
      pack.close();
    }

    pack = OPCPackage.open(is);

    PackageRelationship coreDocRelationship = pack.getRelationshipsByType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument").getRelationship(0);
    // Every later part lookup resolves relationship ids against this workbook part.
    workbookPart = pack.getPart(coreDocRelationship);

    strings = loadStrings(pc);
    styles = loadStyles();
    sheets = loadSheets();
  }

  @Override
  public void close() throws IOException {
    if (pack != null) {
      pack.close();
      pack = null;

      strings = null;
      styles = null;
      sheets = null;
    }
  }

  /**
   * Takes the first shared-strings part and returns null when there is none; pc.end() runs in the
   * finally block on every path, including that early return.
   */
  private String[] loadStrings(ProgressCounter pc) throws IOException, SAXException {
    List<PackagePart> ss = pack.getPartsByContentType(XSSFRelation.SHARED_STRINGS.getContentType());
    try {
      if (ss.size() == 0) {
        return null;
      }

      PackagePart ssPart = ss.get(0);

      InputStream is = ssPart.getInputStream();
      if (ssPart instanceof ZipPackagePart) {
        // The progress maximum is the uncompressed size of the part's zip entry, and the wrapped
        // stream reports bytes against it.
        long dataSize = ((ZipPackagePart) ssPart).getZipArchive().getSize();
        pc.setMax(dataSize);

        is = new ProgressAwareInputStream(ssPart.getInputStream(), pc);
      }

      StringTabReader sr = new StringTabReader();
      ExcelUtil.readXml(is, sr, sr);
      return sr.getTable();
    } finally {
      pc.end();
    }
  }
  
  /**
   * Returns null when the package has no styles part.
   */
  private StylesTable loadStyles() throws IOException {
    List<PackagePart> ss = pack.getPartsByContentType(XSSFRelation.STYLES.getContentType());
    if (ss.size() == 0) {
      return null;
    }

    PackagePart ssPart = ss.get(0);
    return new StylesTable(ssPart);
  }

  private static class DimensionReader extends DefaultHandler {
    private SheetDimension result = null;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
      if ("dimension".equals(localName)) { //$NON-NLS-1$
        String ref = attributes.getValue("ref"); //$NON-NLS-1$
        int p = ref.indexOf(':');
        int[] tl, br;
        if (p != -1) {
          tl = ExcelUtil.getCellRef(ref.substring(0, p));
          br = ExcelUtil.getCellRef(ref.substring(p + 1));
        } else {
          tl = br = ExcelUtil.getCellRef(ref);
        }

        // Index 0 of each parsed reference is the row and index 1 the column; one is added to the
        // bottom-right row and column.
        result = new SheetDimension(tl[0], br[0] + 1, tl[1], br[1] + 1);
        // Throwing stops the SAX parse as soon as the dimension is found, so the rest of the sheet
        // data is never read; readDimension catches it.
        throw StopSaxException.INSTANCE;
      }
    }
  }

  /**
   * Builds the shared string list: each si element gives one entry made by joining the text of all
   * its t elements, except t elements inside a phonetic rPh run.
   */
  private static class StringTabReader extends DefaultHandler {
    private final List<String> strings = new ArrayList<String>(1000);
    private final StringBuilder currVal = new StringBuilder(20);
    private final StringBuilder currT = new StringBuilder(20);
    private boolean inT = false;
    private boolean inRPh = false;
    private boolean space = false;

    private String[] getTable() {
      return strings.toArray(new String[strings.size()]);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
      if ("si".equals(localName)) { //$NON-NLS-1$
        currVal.setLength(0);
        return;
      }

      if ("rPh".equals(localName)) { //$NON-NLS-1$
        inRPh = true;
        return;
      }
            
      if ("t".equals(localName)) { //$NON-NLS-1$
        // Whitespace is kept only when the t element declares xml:space="preserve"; otherwise the
        // text is trimmed when the element ends.
        this.space = "preserve".equals(attributes.getValue("xml:space")); //$NON-NLS-1$ //$NON-NLS-2$
        
        currT.setLength(0);
        // A t element inside rPh holds phonetic text, so its characters are not collected.
        inT = !inRPh;
        return;
      }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
      if (inT) {
        currT.append(ch, start, length);
      }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
      if ("si".equals(localName)) { //$NON-NLS-1$
        // Entries are added in document order, so a list position equals the shared-string index
        // that sheet cells refer to.
        strings.add(currVal.toString());
        return;
      }

      if ("rPh".equals(localName)) { //$NON-NLS-1$
        inRPh = false;
        return;
      }
      
      if ("t".equals(localName)) { //$NON-NLS-1$
        // Example: t "Hello " without preserve gives "Hello", and then t " World" with preserve
        // adds " World", so the entry is "Hello World".
        if (space) {
          currVal.append(currT);
        } else {
          currVal.append(currT.toString().trim());
        }
        inT = false;
        return;
      }        
    }    
  }
    
  /**
   * Parses the workbook XML into a DOM and makes one SheetInfoXml for each child of the sheets
   * element; every sheet's XML is opened now to read its dimension.
   */
  private SheetInfo[] loadSheets() throws IOException, SAXException, InvalidFormatException {
    Element root = XmlDomUtil.createRootElementFromStream(workbookPart.getInputStream());

    Element sheetsElm = XmlDomUtil.getSingleChild(root, "sheets", true); //$NON-NLS-1$;
    Element[] sheets = XmlDomUtil.getChildElements(sheetsElm);

    SheetInfo[] out = new SheetInfo[sheets.length];
    for (int i = 0; i < out.length; i++) {
      String name = sheets[i].getAttribute("name"); //$NON-NLS-1$
      String id = sheets[i].getAttribute("sheetId"); //$NON-NLS-1$
      String rId = sheets[i].getAttributeNS(R_NS, "id"); //$NON-NLS-1$

      SheetDimension dimension = readDimension(rId);

      // The id is the sheetId attribute parsed as a number, not the sheet's position; a
      // non-numeric value makes parseInt throw.
      out[i] = new SheetInfoXml(name, Integer.parseInt(id), dimension, rId);
    }

    return out;
  }

  /**
   * Sheet lazy loader
   */
  private class SheetInfoXml extends SheetInfo {
    /**
     * The relationship id is resolved against the workbook part only when a reader is asked for.
     */
    private final String rId;

    public SheetInfoXml(String name, int id, SheetDimension dimension, String rId) throws InvalidFormatException, SAXException, IOException {
      super(name, id, dimension);
      this.rId = rId;
    }

    @Override
    public IExcelReader getReader(IExcelReader.IExcelReaderClient client, boolean skipEmptyRows, boolean cellsWithStyle) throws InvalidFormatException {
      PackagePart sheet = getPart(rId);
      // Strings and styles are read from the enclosing file at call time, so after close() they
      // are null.
      return new OpenXmlSheetReader(sheet, strings, styles, client, skipEmptyRows, cellsWithStyle);
    }
  }

  /**
   * Returns null when the sheet has no dimension element; the stream is closed on every path.
   */
  private SheetDimension readDimension(String rId) throws InvalidFormatException, SAXException, IOException {
    PackagePart sheet = getPart(rId);

    DimensionReader dr = new DimensionReader();

    InputStream is = sheet.getInputStream();
    try {
      ExcelUtil.readXml(is, dr, dr);
    } catch (StopSaxException e) {
      // Ignore
    } finally {
      is.close();
    }

    return dr.result;
  }

  private PackagePart getPart(String rId) throws InvalidFormatException {
    PackageRelationship rel = workbookPart.getRelationship(rId);
    // Turns the relationship's target URI into a part name and fetches that part from the package.
    return pack.getPart(PackagingURIHelper.createPartName(rel.getTargetURI()));
  }
}
