/*
 * Keeps a per-folder record in version.txt: the last RUIAN transaction ID, the date of the last
 * RUIAN update, and an integer version for each other downloaded file id. getMetadata builds an
 * instance and loads the file if it exists. Callers change values through the setters or
 * addOtherFiles, then call writeMetadata, which writes the same key=value lines that readMetadata
 * parses with Properties. Unset values are -1 for numbers and null for the date, both on a fresh
 * instance and after reading a file that lacks them.
 */
package com.garnolor.dqc.tasks.addresses.ruian.data;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.tasks.addresses.ruian.tools.NamingUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Version of downloaded RUIAN.<br/>
 * 
 * Contains RUIAN ID and versions of other downloaded files.
 */
public class DirectoryContentMetadata {
    
    private static final String MD_FILE = "version.txt";
    private static final String MD_LAST_TRANS = "lastRuianTransaction";
    private static final String MD_LAST_UPDATE = "lastRuianUpdate";
    
    private final File folder;
    
    private Date lastRuianUpdate = null;
    /**
     * -1 means the transaction is unknown. The setter accepts only values above zero, so -1 can
     * come only from the initial state or from a missing or blank entry in the file.
     */
    private long lastRuianTransaction = -1;
    /**
     * Holds a version for every key in version.txt except the two reserved keys.
     */
    private final HashMap<String, Integer> versions = new HashMap<String, Integer>();
    
    
    private DirectoryContentMetadata(File folder) {
        this.folder = folder;
    }
    
    public static DirectoryContentMetadata getMetadata(File folder) throws Exception {
        DirectoryContentMetadata md = new DirectoryContentMetadata(folder);
        if (new File(folder, MD_FILE).exists()) {
            // When the file is absent, the instance keeps its unset defaults, and a later
            // writeMetadata creates the file.
            md.readMetadata();
        }
        
        return md;
    }
    
    public void readMetadata() throws Exception {
        // Clears earlier state first, so a repeated read reflects only the current file, and keys
        // removed from the file also disappear here.
        lastRuianTransaction = -1;
        lastRuianUpdate = null;
        versions.clear();
        
        File mdFile = new File(folder, MD_FILE);
        if (!mdFile.exists()) {
            return;
        }

        Properties md = new Properties();
        FileInputStream is = new FileInputStream(mdFile);
        try {
            md.load(is);
        }
        finally {
            FsUtil.safeClose(is);
        }

        // Values are trimmed, and blank values count as absent. For example, lines
        // lastRuianTransaction=42, an empty lastRuianUpdate= and abc=3 give transaction 42, update
        // null and versions {abc=3}. Non-numeric text throws NumberFormatException, and an
        // unparsable date throws ParseException.
        lastRuianTransaction = getValue(md, MD_LAST_TRANS, -1);
        lastRuianUpdate = getValue(md, MD_LAST_UPDATE, (Date)null);

        Enumeration<?> e = md.propertyNames();
        while (e.hasMoreElements()) {
            String id = (String)e.nextElement();
            if (MD_LAST_TRANS.equals(id) || MD_LAST_UPDATE.equals(id)) {
                continue;
            }

            // Each version is parsed as a long and narrowed to int; a blank value stores -1.
            versions.put(id, (int)getValue(md, id, -1));
        }
    }
    
    
    public Date getLastRuianUpdate() {
        return lastRuianUpdate;
    }
    
    public void setLastRuianUpdate(Date date) {
        AssertUtil.assertNotNull(date, "CODE: last RUIAN update must NOT be null");
        this.lastRuianUpdate = date;
    }
    
    public long getLastRuianTransaction() {
        return lastRuianTransaction;
    }
    
    public void setLastRuianTransaction(long id) {
        AssertUtil.assertTrue(id > 0, "CODE: last RUIAN transaction ID must be greater than zero");
        this.lastRuianTransaction = id;
    }
    
    /**
     * Returns -1 for an id that was never read or added.
     */
    public int getLastVersion(String id) {
        Integer ver = versions.get(id);
        if (ver == null) {
            return -1;
        }
        return ver;
    }
    
    /**
     * An id that is already present gets its version overwritten.
     */
    public void addOtherFiles(DownloadedFiles files) {
        for (DownloadedFiles.FileAndVersion fav : files.getFiles()) {
            versions.put(fav.getId(), fav.getVersion());
        }
    }
    
    
    public void writeMetadata() throws IOException {
        File mdFile = new File(folder, MD_FILE);
        BufferedWriter bw = FsUtil.createWriter(mdFile, "US-ASCII");
        
        try {
            bw.write(MD_LAST_TRANS + "=" + lastRuianTransaction);
            bw.write("\n");
        
            bw.write(MD_LAST_UPDATE + "=");
            // A null date is written as an empty value, which readMetadata turns back into null,
            // so the unset state survives a write and read.
            if (lastRuianUpdate != null) {
                bw.write(NamingUtil.DF_YYYYMMDD.format(lastRuianUpdate));
            }
            bw.write("\n");
            
            // Lines follow HashMap order, so their order in the file can change between writes.
            for (Map.Entry<String, Integer> entry : versions.entrySet()) {
                bw.write(entry.getKey() + "=" + entry.getValue());
                bw.write("\n");
            }
        }
        finally {
            bw.close();
        }
        
    }
    
    
    private String getValue(Properties md, String key, String defaultValue) {
        // Trimming to null makes a blank or whitespace-only value behave like a missing key in
        // every typed overload below.
        String value = StringUtil.trimToNull((String)md.get(key));
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }
    
    private Date getValue(Properties md, String key, Date defaultValue) throws ParseException {
        String value = getValue(md, key, (String)null);
        if (value == null) {
            return defaultValue;
        }
        
        return NamingUtil.DF_YYYYMMDD.parse(value);
    }
    
    private long getValue(Properties md, String key, long defaultValue) {
        String value = getValue(md, key, (String)null);
        if (value == null) {
            return defaultValue;
        }
        return Long.parseLong(value);
    }

    public boolean exists() {
        return new File(folder, MD_FILE).exists();
    }
    
}
