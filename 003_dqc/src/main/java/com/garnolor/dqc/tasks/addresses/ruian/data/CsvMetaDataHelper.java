/*
 * Saves a CsvMetaData as XML in a sidecar file named after the CSV file plus ".metaData", reads it
 * back, and reads a CSV file's first record using such metadata. The bean's properties sit inside
 * nested settings, connector and saved-state elements. Writing and reading both apply BeanUtil to
 * the saved-state element, so the element names must stay the same on both sides. Reading gives
 * null, or the caller's default, when the sidecar or either element is missing.
 */
package com.garnolor.dqc.tasks.addresses.ruian.data;

import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.line.CSVLineProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Element;

/**
 * Read / write metadata for CSV files 
 */
public class CsvMetaDataHelper {
    
    private static final String ELEM_STATE = "saved-state";
    private static final String ELEM_CONNECTOR = "connector";
    
    
    /**
     * Replaces any existing sidecar. Closing the writer after printing ends the UTF-8 output.
     */
    public static void writeMetaData(File csvFile, CsvMetaData metaData) throws Exception {
        File mdFile = new File(csvFile.getParentFile(), csvFile.getName() + ".metaData");
        Writer w = FsUtil.createWriter(mdFile, "UTF-8");
        
        Element root = XmlDomUtil.createRootElementFromString("<settings/>");
        Element connectorEl = XmlDomUtil.appendNewElement(root, ELEM_CONNECTOR);
        Element stateElement = XmlDomUtil.appendNewElement(connectorEl, ELEM_STATE);
        
        BeanUtil.writeDown(stateElement, metaData);
        
        XmlPrinter.write(root.getOwnerDocument(), "UTF-8", w, true);
        w.close();
    }
    
    
    public static CsvMetaData readMetaData(File csvFile) throws Exception {
        if (csvFile == null) {
            return null;
        }
        
        // Builds the sidecar path from the absolute parent, so the path is absolute even when
        // csvFile is a bare relative name.
        File mdFile = new File(csvFile.getAbsoluteFile().getParentFile(), csvFile.getName() + ".metaData");

        if (!mdFile.exists()) {
            return null;
        }
        
        Element root = XmlDomUtil.createRootElement(mdFile);
        
        Element connectorEl = XmlDomUtil.getSingleChild(root, ELEM_CONNECTOR, false);
        // A missing connector or saved-state element is treated the same as a missing sidecar
        // file.
        if (connectorEl == null) {
            return null;
        }
        Element stateElement = XmlDomUtil.getSingleChild(connectorEl, ELEM_STATE, false);
        if (stateElement == null) {
            return null;
        }

        CsvMetaData md = new CsvMetaData();
        BeanUtil.setUpBean(md, stateElement);
        
        return md;
    }
    
    
    /**
     * Returns defaultMetaData when there is no usable sidecar. IOExceptions pass through
     * unchanged; any other failure, such as an XML or bean-mapping error, becomes an IOException
     * carrying only the original message.
     */
    public static CsvMetaData readMetaData(File f, CsvMetaData defaultMetaData) throws IOException {
        try {
            CsvMetaData md = readMetaData(f);
            if (md == null) {
                return defaultMetaData;
            }
            return md;
        }catch(IOException e) {
            throw e;
        }
        catch(Exception e) {
            throw new IOException("There has been problem in metadata file: " + e.getMessage());
        }
    }
    
    public static String[] readHeader(File csvFile, CsvMetaData md) throws IOException {
        // Reads just the first record. Only the record separator goes through getEffectiveValue;
        // the field separator, qualifier and escape are passed exactly as stored. The provider is
        // closed even when reading fails.
        CSVLineProvider prov = new CSVLineProvider(
            65536, 
            CsvMetaData.getEffectiveValue(md.getRecordSeparator()), 
            md.getFieldSeparator(), 
            md.getStringQualifier(),
            md.getStringQualifierEscapeSequence()
        );
        prov.open(new FileInputStream(csvFile), md.getEncoding(), false);
        try {
            return prov.readLineAsStrings();
        }
        finally {
            prov.close();
        }
    }
    
}
