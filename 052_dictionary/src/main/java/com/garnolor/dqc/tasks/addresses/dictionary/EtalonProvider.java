/*
 * Loads the reference-data metadata from metadata.xml in a dictionary folder and keeps it cached,
 * reloading whenever the file's modification time changes. The folder name and the resolved folder
 * File both come from the descriptor provider given at construction. getEtalon and getMetadata are
 * synchronized; both check staleness first and reload through readEtalon. Any failure resets the
 * cache to null metadata and a -1 timestamp.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.addresses.commons.model.FileObjectDataDescriptor;
import com.garnolor.dqc.addresses.commons.model.FolderDataDescriptor;
import com.garnolor.dqc.addresses.commons.model.IDataDescriptorProvider;
import com.garnolor.dqc.addresses.commons.model.etalon.EtalonMetadata;
import com.garnolor.dqc.addresses.commons.model.etalon.IDictionaryBasedEtalonProvider;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Address etalon provider, is responsible for proving one etalon object {@link ReferenceDataDefinition
 * definition}.
 * 
 */
public class EtalonProvider implements IDictionaryBasedEtalonProvider {

    /** data descriptor provider */
    private final IDataDescriptorProvider ddProvider;

    /**
     * Cached pair: the metadata and the metadata.xml timestamp it was read at; -1 means nothing is
     * loaded.
     */
    private EtalonMetadata metadata = null;
    private long lastModified = -1;

    public EtalonProvider(IDataDescriptorProvider ddProvider) {
        super();
        this.ddProvider = ddProvider;
    }

    /**
     * Read folder name from data descriptor provider
     * 
     * @return etalon folder
     */
    private String getEtalonFolder() {
        // The cast relies on the provider returning a FolderDataDescriptor when asked for that
        // class.
        FolderDataDescriptor fdd = (FolderDataDescriptor) ddProvider.getDataDescriptor(FolderDataDescriptor.class);
        if (fdd == null) {
            return null;
        }

        return fdd.getFolderName();
    }

    /**
     * {@inheritDoc}
     */
    public synchronized ReferenceDataDefinition getEtalon() {
        // A stale or empty cache is reloaded before the reference data is taken from it.
        if (isEtalonChanged()) {
            readEtalon();
        }

        return metadata == null ? null : metadata.getReferenceData();
    }

    public synchronized EtalonMetadata getMetadata() {
        if (isEtalonChanged()) {
            readEtalon();
        }

        return metadata;
    }
    
    /**
     * Called only from the synchronized getters, so the two cache fields are updated together.
     */
    private void readEtalon() {
        if (getEtalonFolder() == null) {
            reset();
            return;
        }

        FileObjectDataDescriptor dd = (FileObjectDataDescriptor) ddProvider.getDataDescriptor(FileObjectDataDescriptor.class);
        if (dd == null) {
            reset();
            return;
        }

        EtalonMetadata metadata;
        try {
            // Any exception, whether from XML parsing, reflection or I/O, resets the cache instead
            // of propagating to the caller.
            metadata = loadEtalonMetadata(getEtalonMetadataFile(dd.getFile()));
        } catch (Exception e) {
            reset();
            return;
        }

        if (metadata != null && metadata.getReferenceData() != null) {
            // Stores the configured folder string on the reference data, not the resolved File.
            metadata.getReferenceData().setFolder(getEtalonFolder());
        }
        this.metadata = metadata;
        // When metadata.xml is missing, the metadata is null and the stamp is -1; isEtalonChanged
        // then reports a change on every call, so the file is picked up as soon as it appears.
        this.lastModified = getLastModification();
    }

    /**
     * Checks if etalon has changed.
     * 
     * @return true if etalon has changed, false otherwise
     */
    private boolean isEtalonChanged() {
        // With no folder the cache always counts as changed, and readEtalon clears it.
        if (getEtalonFolder() == null) {
            return true;
        }

        if (metadata == null) {
            return true;
        }

        long modifiedStamp = getLastModification();
        // Any difference triggers a reload, not only a newer stamp: loaded at 1000 with the file
        // now at 2000, or restored to 500, both reload.
        return modifiedStamp != lastModified;
    }

    /**
     * Gets last modification of the etalon metadata file.
     * 
     * @return last modification
     */
    private long getLastModification() {
        FileObjectDataDescriptor fodd = (FileObjectDataDescriptor) ddProvider.getDataDescriptor(FileObjectDataDescriptor.class);
        if (fodd == null) {
            return -1;
        }
        File metaFile = getEtalonMetadataFile(fodd.getFile());
        if (metaFile == null) {
            return -1;
        }
        
        // File.lastModified returns 0 if the file has vanished since the existence check, which
        // also differs from a cached stamp.
        return metaFile.lastModified();
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void reset() {
        metadata = null;
        lastModified = -1;
    }

    /**
     * Loads etalon from the xml file.
     * 
     * @param metaFile metadata file
     * @return etalon definition
     */
    static EtalonMetadata loadEtalonMetadata(File metaFile) throws SAXException,
                                                                        IOException, ReflectionException {
        if (metaFile == null) {
            return null;
        } else {
            Element metadataRoot = XmlDomUtil.createRootElement(metaFile.toURL());
           
            // if metadata contains reference data, it should be loaded from them, otherwise, whole metadata.xml file should be linked to RDD
            Element root = XmlDomUtil.getSingleChild(metadataRoot, "referenceData", false);
            
            // The referenceData child is used when present, otherwise the whole document root.
            if (root == null){
                root = metadataRoot;
            }

            // Only checks that the named class loads; on failure the stack trace is printed and
            // null comes back, which readEtalon stores as empty metadata.
            String className = XmlDomUtil.getAttributeValue(root, "class");
            try {
                Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            
            EtalonMetadata metadata = new EtalonMetadata();
            // The bean is always filled from the document root, whichever element supplied the
            // class name.
            BeanUtil.setUpBean(metadata, metadataRoot);
            return metadata;
        }
    }
    
    /**
     * @return etalon metadata file
     */
    static File getEtalonMetadataFile(File folder) {
        // Only a regular file named metadata.xml directly inside the folder counts.
        File metaFile = new File(folder, "metadata.xml");

        if (metaFile.exists() && !metaFile.isDirectory()) {
            return metaFile;
        }

        return null;
    }
}
