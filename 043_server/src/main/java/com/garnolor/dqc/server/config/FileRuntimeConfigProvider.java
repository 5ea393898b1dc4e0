/*
 * Builds the server's runtime configuration from an optional file name resolved against a parent
 * directory. A name left non-null after trimming must point to an existing file, which gets a
 * file-backed serializer. Otherwise a warning is logged and an in-memory serializer is used that
 * produces a fresh default configuration. In either case the serializer is wrapped in
 * ServerRuntimeConfigurationImpl and validated before it is returned.
 */
package com.garnolor.dqc.server.config;

import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.communication.rpc.exception.DataProcessingException;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;

import java.io.File;

/**
 * Runtime config provider on top of specified folder
 *
 */
public class FileRuntimeConfigProvider implements ServerConfigImpl.IServerRuntimeConfigConfigBeanProvider {

    /**
     * Resolved once when the class is initialized, so the PluginConfiguration singleton must be
     * ready before this class is first used.
     */
    private static final IMessageResources res = PluginConfiguration.getInstance().getMessageResources();
    
    private final ILogger logger;

    /**
     * Constructor
     * 
     * @param logger logger for warnings and errors
     */
    public FileRuntimeConfigProvider(ILogger logger) {
        this.logger = logger;
    }

    @Override
    public IServerRuntimeConfiguration setupRuntimeConfiguration(String runtimeConfigurationFileName, File parentDirectory) throws DataProcessingException {
        String sRuntimeConfiguration = StringUtil.trimToNull(runtimeConfigurationFileName);
        IServerRuntimeConfiguration.IServerRuntimeConfigurationSerializer serializer = null;

        if (sRuntimeConfiguration != null) {
            // Existence is checked only here at setup. A missing file raises
            // DataProcessingException with its absolute path in the message.
            File f = FilesystemUtils.combineFileNames(parentDirectory, sRuntimeConfiguration);
            if (!f.exists()) {
                throw new DataProcessingException("Invalid runtime config file specified, file does not exist '" + f.getAbsolutePath() + "'");
            } else {
                serializer = new FileBasedRuntimeConfigSerializer(f);
            }

        } else {
            logger.warn(res.getMessage("online.console.missingRuntimeConfigFile"));
            serializer = new IServerRuntimeConfiguration.IServerRuntimeConfigurationSerializer() {

                // The fallback serializer keeps nothing, so configurations saved through it are
                // not persisted, and each deserialize returns a new default configuration.
                @Override
                public void serialize(RuntimeConfiguration configuration) {
                }

                @Override
                public RuntimeConfiguration deserialize() {
                    return RuntimeConfigurationHelper.createConfiguration();
                }
            };
        }

        // validate it!
        ServerRuntimeConfigurationImpl runtimeConfiguration = new ServerRuntimeConfigurationImpl(serializer);
        // Validation problems are reported through the logger. The failure is an unchecked
        // IllegalStateException, not the declared DataProcessingException, so callers that catch
        // only the declared exception do not catch it.
        if (!runtimeConfiguration.validate(logger)) {
            throw new java.lang.IllegalStateException("Initialization failed due to problems in the runtime configuration");
        }

        return runtimeConfiguration;
    }



}
