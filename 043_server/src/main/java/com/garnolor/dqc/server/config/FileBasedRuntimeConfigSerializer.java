/*
 * Reads and writes a RuntimeConfiguration as XML in a single backing file. deserialize parses the
 * file through RuntimeConfigurationHelper. serialize writes the bean's properties under a
 * runtimeConfig root element and then overwrites the file. Both methods synchronize on the
 * backingFile object, so they exclude each other only for callers that share that same File
 * instance. Parse and write failures are wrapped in DataProcessingException.
 */
package com.garnolor.dqc.server.config;

import com.garnolor.dqc.commons.io.StreamUtils;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.communication.rpc.exception.DataProcessingException;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.engine.InvalidRuntimeConfigException;

import java.io.File;
import java.io.FileOutputStream;

import org.w3c.dom.Element;

/**
 * File based runtime config serializer.
 * 
 */
public class FileBasedRuntimeConfigSerializer implements IServerRuntimeConfiguration.IServerRuntimeConfigurationSerializer {
    
    private static final String ROOT_TAG_NAME = "runtimeConfig";
    
    private final File backingFile;
    
    /**
     * Constructor.
     * 
     * @param backingFile in file for serializing the config to
     */
    public FileBasedRuntimeConfigSerializer(File backingFile) {
        this.backingFile = backingFile;
    }

    /** {@inheritDoc} */
    @Override
    public RuntimeConfiguration deserialize() throws DataProcessingException {
        RuntimeConfiguration rc;
        // The lock is the File object's identity, not its path.
        synchronized(backingFile) {
            try {
                rc = RuntimeConfigurationHelper.createConfiguration(backingFile);
            } catch (InvalidRuntimeConfigException e) {
                throw new DataProcessingException("Unable to parse runtime configuration file", e);
            }
        }
        return rc;
    }

    /** {@inheritDoc} */
    @Override
    public void serialize(RuntimeConfiguration configuration) throws DataProcessingException {
        synchronized(backingFile) {
            FileOutputStream fos = null;
            try {
                // The XML tree is built completely before the output stream is opened, so an
                // exception from writeDown leaves the existing file untouched; the
                // FileOutputStream truncates the file only once it is created.
                Element elem = XmlDomUtil.createRootElementFromString("<" + ROOT_TAG_NAME + "/>");
                BeanUtil.writeDown(elem, configuration);
                
                fos = new FileOutputStream(backingFile);
                XmlDomUtil.writeXml(elem, fos);
                
            } catch (Exception e) {
                throw new DataProcessingException("Problem saving the runtime configuration file", e);
            } finally {
                // Runs on every path, including after a write error, so the file handle is
                // released.
                StreamUtils.safeClose(fos);
            }
        }
    }
}
