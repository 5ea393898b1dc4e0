package com.garnolor.dqc.tasks.io.collibra.write;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.io.http.HttpClientException;
import com.garnolor.dqc.io.http.RequestTimeoutException;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.io.collibra.read.CollibraApiProcessor;
import com.garnolor.dqc.tasks.io.collibra.read.CollibraDataType;
import com.garnolor.dqc.tasks.io.collibra.read.CollibraHierarchyFactory;
import com.garnolor.dqc.tasks.io.collibra.ui.CollibraAssetTypeEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.CollibraAttributeTypeEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.CollibraDomainEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.ICollibraObjectDomainEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.ICollibraObjectNameEndpoint;

import java.io.IOException;

/**
 * Validator of configuration of Collibra writer against the objects defined in Collibra.
 */
public class CollibraWriterConfigurationValidator{

    private CollibraWriter cfg;
    private CollibraApiProcessor processor;
    private CollibraHierarchyFactory factory;
    private String url;

    private ColumnInfo[] assetColumns;
    private CollibraAssetWriterColumn[] cfgColumns;

    /**
     * Constructor of the Collibra writer configuration validator.
     *
     * @param cfg     Configuration of the Collibra importer.
     * @param processor Collibra processor for processing defined API requests by the configuration.
     * @param factory Collibra instance of hierarchy factory.
     * @param logger  Logger for logging the validation.
     * @param url     Collibra definition instance from the Collibra API.
     */
    public CollibraWriterConfigurationValidator(CollibraWriter cfg, CollibraApiProcessor processor, CollibraHierarchyFactory factory, ILogger logger, String url) {
        this.cfg = cfg;
        this.processor = processor;
        this.factory = factory;
        this.url = url;
        // This assumes an asset writer config is set; when it is null, the constructor throws
        // NullPointerException.
        this.assetColumns = cfg.assetsFormat().getColumns();
        this.cfgColumns = cfg.getAssetWriterConfig().getAssetWriterColumns();
    }

    /**
     * Validates the Collibra module configuration for asset automatic Collibra import functionality.
     *
     * @throws IOException
     * @throws HttpClientException
     * @throws RequestTimeoutException
     * @throws ProcessingException
     */
    public void validateConfig() throws IOException, HttpClientException, RequestTimeoutException, ProcessingException {
        //validate domain id
        if(cfg.getAssetWriterConfig().getDomainName() != null) {
            // The domain is checked only when it is named, but the asset type is always checked.
            validateDomain();
        }
        //validate asset type id
        validateAssetType();
        if (cfg.getAssetWriterConfig().getAssetWriterColumns() != null) {
            //validate attribute type ids
            validateAttributeTypes();
        }
    }

    public CollibraAssetWriterColumn[] getCfgColumns(){
        return cfgColumns;
    }

    /**
     * Validates the user defined domain in the asset part of the Collibra configuration.
     *
     * @throws IOException
     * @throws HttpClientException
     * @throws RequestTimeoutException
     * @throws ProcessingException
     */
    public void validateDomain() throws IOException, HttpClientException, RequestTimeoutException, ProcessingException {
        String domainName = cfg.getAssetWriterConfig().getDomainName();

        ICollibraObjectDomainEndpoint endpoint = new CollibraDomainEndpoint(url);

        try {
            processor.getObjectIdByName(endpoint, domainName);
        } catch (ProcessingException e) {
            // The original exception is dropped, and only the name-based message is propagated.
            throw new ProcessingException("The domain: " + domainName + " does not exist.");
        }
    }

    /**
     * Validates the user defined asset type in the asset part of the Collibra configuration.
     *
     * @throws IOException
     * @throws HttpClientException
     * @throws RequestTimeoutException
     * @throws ProcessingException
     */
    public void validateAssetType() throws IOException, HttpClientException, RequestTimeoutException, ProcessingException {
        String assetTypeName = cfg.getAssetWriterConfig().getAssetTypeName();

        ICollibraObjectNameEndpoint endpoint = new CollibraAssetTypeEndpoint(url);

        try {
            processor.getObjectIdByName(endpoint, assetTypeName);
        } catch (ProcessingException e) {
            throw new ProcessingException("The asset type: " + assetTypeName + " does not exist.");
        }
    }

    /**
     * Validates the user defined attribute types in the asset part of the Collibra configuration.
     *
     * @throws IOException
     * @throws HttpClientException
     * @throws RequestTimeoutException
     * @throws ProcessingException
     */
    public void validateAttributeTypes() throws IOException, HttpClientException, RequestTimeoutException, ProcessingException {
        // Only config columns whose name matches an input column are validated; unmatched config
        // columns are silently skipped.
        if (cfgColumns.length != 0) {
            ICollibraObjectNameEndpoint atttend = new CollibraAttributeTypeEndpoint(url);
            for (CollibraAssetWriterColumn cfgColumn : cfgColumns) {
                for (ColumnInfo inputColumn : assetColumns) {
                    if (cfgColumn.getColumnName().equals(inputColumn.getName())) {
                        String attType = cfgColumn.getAttributeType();

                        // The single endpoint instance is reused, with its name filter reset for
                        // each attribute type.
                        atttend.setFilterByName(attType);

                        try {
                            processor.createObjects(atttend);
                        } catch (ProcessingException e) {
                            throw new ProcessingException("The attribute type: " + attType + " does not exist.");
                        }

                        // Only the first object returned by the factory determines the type. The
                        // list is cleared after each column so results do not carry over into the
                        // next lookup.
                        if (factory.getAllObjects().length != 0) {
                            //validate column types
                            CollibraDataType ctype = CollibraDataType.valueOf(factory.getAllObjects()[0].getType());
                            validateType(inputColumn.getType(), ctype);

                            //save the type of the attribute type
                            cfgColumn.addAttributeTypeKind(ctype);
                        }
                        //clear the objects list for later processing
                        factory.clearObjectList();
                    }
                }
            }
        }
    }

    /**
     * Check if the input column in the Garnolor DQC work process corresponds with the column on the Collibra side.
     *
     * @param colType Type of the column on the dqshell side.
     * @param attType Type of the column on the Collibra side.
     * @throws ProcessingException
     */
    private void validateType(RuntimeDataType colType, CollibraDataType attType) throws ProcessingException {
        switch (attType) {
            case BooleanAttributeType:
                if (!colType.isBoolean()) {
                    throw new ProcessingException("The Garnolor Column type: " + colType + " cannot be imported to Collibra type: " + attType.name() );
                }
                break;
            case DateAttributeType:
                // Date attributes accept either day or datetime columns.
                if (!(colType.isDay() || colType.isDateTime())) {
                    throw new ProcessingException("The Garnolor Column type: " + colType + " cannot be imported to Collibra type: " + attType.name() );
                }
                break;
            case NumericAttributeType:
                if (!colType.isNumber()) {
                    throw new ProcessingException("The Garnolor Column type: " + colType + " cannot be imported to Collibra type: " + attType.name() );
                }
                break;
            case SingleValueListAttributeType:
            case MultiValueListAttributeType:
                if (!colType.isString()) {
                    throw new ProcessingException("The Garnolor Column type: " + colType + " cannot be imported to Collibra type: " + attType.name() );
                }
                break;
            // Any other attribute type is accepted with no column type check.
            default:
                break;
        }
    }
}
