/*
 * Common base for spreadsheet readers that holds the input stream, its size and the sheet list;
 * the static factories pick OpenXmlFile or Ole2File from a detected file-system type and return
 * null for any other type.
 */
package com.garnolor.dqc.io.msoffice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public abstract class ExcelFileBase {
    protected final InputStream is;
    protected final long size;
    protected SheetInfo[] sheets;


    protected ExcelFileBase(InputStream is, long size) {
        this.is = is;
        this.size = size;
    }

    public abstract void open() throws Exception;

    public abstract void close() throws Exception;

    /**
     * Returns the stored array itself.
     */
    public SheetInfo[] getSheets() {
        return sheets;
    }

    /**
     * Detection opens the file separately from the returned stream; since FS_OLE2 equals FS_BIFF8,
     * older BIFF versions get null.
     */
    public static ExcelFileBase createExcelFile(File file) throws FileNotFoundException {
        int type = ExcelUtil.getFileSystemType(file);
        long size = file.length();

        switch (type) {
            case ExcelUtil.FS_OOXML:
                return new OpenXmlFile(new FileInputStream(file), size);
            case ExcelUtil.FS_OLE2:
                return new Ole2File(new FileInputStream(file), size);
            default:
                return null;
        }
    }

    public static ExcelFileBase createExcelFile(InputStream is, int type, long size) {
        switch (type) {
            case ExcelUtil.FS_OOXML:
                return new OpenXmlFile(is, size);
            case ExcelUtil.FS_OLE2:
                return new Ole2File(is, size);
            default:
                return null;
        }
    }

}
