/*
 * Treats each entry of a configured directory as an update file and turns it into a child
 * interceptor. init reads the directory path, encoding and data-type definitions, and setDbConfig
 * stores database settings. getSubInterceptors passes whatever those fields hold at call time to a
 * zipped or text update-file interceptor for every entry. Row access through newInstance and
 * version lookup through getVersion are not offered at this level and throw.
 */
package com.garnolor.dqc.addresses.v1.core.load;

import com.garnolor.dqc.addresses.v1.core.model.load.IDataSourceInterceptor;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.DatabaseConfig;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.UirAdrInterceptorBase;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.DataType;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.UirAdrUpdateFile;
import com.garnolor.dqc.addresses.v1.internal.util.ConfigUtil;
import com.garnolor.dqc.tasks.common.abp.parser.CifConfigException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.w3c.dom.Element;

public class DirectoryUpdateInputInterceptor extends UirAdrInterceptorBase {
    public static final String ELEMENT_DATA_TYPES = "data-types";
    public static final String ELEMENT_TYPE = "type";
    public static final String ATTR_FILENAME = "fileName";
    public static final String ATTR_ENCODING = "encoding";
    private File directory;
    private DataType[] dataTypes;
    private String encoding;
    private DatabaseConfig dbConfig;

    @Override
    public void init(Element configElement) {
        try {
            Map props = ConfigUtil.readProperties(configElement);
            // The directory path comes from the property named by ATTR_FILENAME.
            directory = new File((String) props.get(ATTR_FILENAME));
            encoding = (String) props.get(ATTR_ENCODING);
            // A CifConfigException from reading the data-types element or building any DataType is
            // rethrown as IllegalStateException carrying only its message.
            Element typesElem = ConfigUtil.getSingleChild(configElement, ELEMENT_DATA_TYPES, true);
            Element[] types = ConfigUtil.getChildElementsByTagName(typesElem, ELEMENT_TYPE);
            dataTypes = new DataType[types.length];
            for (int i = 0; i < types.length; i++) {
                dataTypes[i] = new DataType(types[i]);

            }
        } catch (CifConfigException ex) {
            throw new IllegalStateException(ex.getMessage());
        }
    }

    @Override
    public void setDbConfig(DatabaseConfig dbConfig) {
        this.dbConfig = dbConfig;
    }

    @Override
    public IDataSourceInterceptor.IDataSourceInterceptorInstance newInstance() {
        throw new IllegalStateException("newInstance method not supported for ZippedUpdateFileInputInterceptor.");
    }

    @Override
    public boolean hasChangedSince(long time) {
        // Only the directory's own timestamp is compared, not the timestamps of the files inside
        // it.
        return time < directory.lastModified();
    }

    @Override
    public DataType getDataType(String name) {
        // Linear search by exact name. The first match is returned, and an unknown name throws
        // instead of returning null.
        for (int i = 0; i < dataTypes.length; i++) {
            if (dataTypes[i].getName().equals(name)) {
                return dataTypes[i];
            }

        }
        throw new IllegalStateException("Invalid data type specified: " + name);

    }

    @Override
    public UirAdrUpdateFile.Version getVersion() {
        throw new IllegalStateException("getVersion method not applicable on DirectoryInterceptor.");
    }

    @Override
    public UirAdrInterceptorBase[] getSubInterceptors() throws IOException {
        // Entries come in File.list order, which is not guaranteed to be sorted. A single
        // subdirectory or unsupported entry aborts the whole call with IllegalStateException.
        String[] names = directory.list();
        UirAdrInterceptorBase[] subs = new UirAdrInterceptorBase[names.length];
        for (int i = 0; i < names.length; i++) {
            subs[i] = createInterceptor(names[i]);

        }
        return subs;
    }

    @Override
    public void finish() {
    }

    private UirAdrInterceptorBase createInterceptor(String fileName) throws IOException {
        File thisFile = new File(directory, fileName);
        if (thisFile.isDirectory()) {
            throw new IllegalStateException("Subdirectory not supported in update.");
        } else if (fileName.toLowerCase().endsWith(".zip")) {
            return new ZippedUpdateFileInputInterceptor(new File(directory, fileName), dataTypes, encoding, dbConfig);
        } else if (fileName.toLowerCase().endsWith(".txt")) {
            return new TextUpdateFileInputInterceptor(new File(directory, fileName), dataTypes, encoding, dbConfig);
        } else {
            throw new IllegalStateException("Unsupported file type " + fileName);
        }

    }
}
