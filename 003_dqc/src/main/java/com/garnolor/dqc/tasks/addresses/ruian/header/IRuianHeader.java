/*
 * Describes the header of a RUIAN data file: entry and batch kind, file type, territorial scope,
 * creation date, the transaction range covered, metadata and the names of related files. Each
 * nested enum turns header text into a constant through its own static parse method. EntryType and
 * BatchType match Czech labels kept as their toString value, FileType matches constant names, and
 * TerritoryElems is chosen from a file type's prefix.
 */
package com.garnolor.dqc.tasks.addresses.ruian.header;

import java.util.Date;

public interface IRuianHeader {
    
    public static enum EntryType {
        HISTORY("Historie"),
        VALID("Platne");
        
        private String strEnum;
        
        private EntryType(String str) {
            this.strEnum = str;
        }
        
        public String toString() {
            return this.strEnum;
        }

        /**
         * Matches the label text, not the constant name, and is case-sensitive: "Platne" gives
         * VALID, while "VALID" or null falls through to the exception.
         */
        public static EntryType parse(String str) {
            for (EntryType val : EntryType.values()) {
                if (val.toString().equals(str)) {
                    return val;
                }
            }
            
            throw new IllegalArgumentException("No enum const "+EntryType.class.getCanonicalName()+"."+str);
        }
    }
    
    public static enum BatchType {
        ADD("Prirustek"),
        FULL("Plna");
        
        private String strEnum;
        
        private BatchType(String str) {
            this.strEnum = str;
        }
        
        public String toString() {
            return this.strEnum;
        }
        
        /**
         * Works like EntryType.parse: "Prirustek" gives ADD, and any other text, including the
         * constant name, throws IllegalArgumentException.
         */
        public static BatchType parse(String str) {
            for (BatchType val : BatchType.values()) {
                if (val.toString().equals(str)) {
                    return val;
                }
            }
            
            throw new IllegalArgumentException("No enum const "+BatchType.class.getCanonicalName()+"."+str);
        }
    }
    
    public static enum FileType {
        ST_UZSZ,
        ST_UZHZ,
        ST_UKSG,
        ST_UKHG,
        ST_UKSH,
        ST_UKHH,
        ST_UKSO,
        ST_UKHO,
        OB_UZSZ,
        OB_UZHZ,
        OB_UKSH,
        OB_UKHH,
        ST_ZZSZ,
        ST_ZZHZ,
        ST_ZKSG,
        ST_ZKHG,
        ST_ZKSH,
        ST_ZKHH,
        ST_ZKSO,
        ST_ZKHO,
        ST_ZKSZ,
        ST_ZKHZ,
        
        ;
        /**
         * Unlike the other enums, this one parses by constant name through valueOf, so "OB_UZSZ"
         * works, an unknown name throws IllegalArgumentException and null throws
         * NullPointerException.
         */
        public static FileType parse(String str) {
            return FileType.valueOf(str);
        }
    }
    
    public static enum TerritoryElems {
        COUNTRY,
        CITY,
        ;
        /**
         * Looks only at the prefix: "OB_UKSH" gives CITY and "ST_ZKHO" gives COUNTRY. Any other
         * prefix throws IllegalStateException, and a null value fails on startsWith.
         */
        public static TerritoryElems parseFileType(String value) {
            if (value.startsWith("OB")) {
                return TerritoryElems.CITY;
            }
            
            if (value.startsWith("ST")) {
                return TerritoryElems.COUNTRY;
            }
            throw new IllegalStateException("Unknown file type: "+value);
        }
    }
    
    public EntryType getEntryType();
    
    public BatchType getBatchType();
    
    public FileType getFileType();
    
    public TerritoryElems getTerritorialElemsType();
    
    public Date getCreationDate();
    
    public Transaction getTransactionSince();
    
    public Transaction getTransactionTill();
    
    public RuianMetadata getMetadata();
    
    public String getPreviousFile();
    
    public String getSnapshotFile();
    
}
