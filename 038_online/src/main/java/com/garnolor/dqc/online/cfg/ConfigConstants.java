/*
 * Message keys, all under the serviceConfig prefix, that validation code passes to
 * IValidationContext.addMessage to report configuration problems. In the shown code,
 * GenericHttpMethod uses the duplicate-location, invalid-location and missing-output-format keys.
 * GenericJmsMethod uses the two missing-output-destination keys and the missing-output-format key.
 */
package com.garnolor.dqc.online.cfg;

public class ConfigConstants {
    public static final String KEY_INVALID_SECTION_NAME  = "serviceConfig.invalidSectionName";
    public static final String KEY_MISSING_STEP_ID  = "serviceConfig.missingStepId";
    public static final String KEY_STEP_NOT_FOUND = "serviceConfig.stepNotFound";
    public static final String KEY_NOT_INPUT_STEP = "serviceConfig.notInputStep";
    public static final String KEY_NOT_OUTPUT_STEP = "serviceConfig.notOutputStep";
    public static final String KEY_MULTIPLE_CHILD_NAME = "serviceConfig.multipleChildName";
    public static final String KEY_TEXT_NODE_NOT_SINGLE = "serviceConfig.textNodeNotSingle";
    public static final String KEY_COLUMN_NOT_FOUND = "serviceConfig.columnNotFound";
    public static final String KEY_BAD_COLUMN_TYPE = "serviceConfig.badColumnType";
    public static final String KEY_INVALID_NODE_NAME = "serviceConfig.invalidNodeName";
    public static final String KEY_MISSING_STRING_QUALIFIER_ESCAPE = "serviceConfig.missingCsvStringQualifierEscape";
    public static final String KEY_NEGATIVE_MAXLINELENGTH = "serviceConfig.negativeMaxLineLength";
    /**
     * GenericHttpMethod reports this when a method claims a location that an earlier method in the
     * same validation context already holds.
     */
    public static final String KEY_DUPLICATE_SERVICE_LOCATION = "serviceConfig.duplicateInputLocation";
    public static final String KEY_DUPLICATE_SOAP_ACTION = "serviceConfig.duplicateSoapAction";
    public static final String KEY_INVALID_LOCATION = "serviceConfig.invalidLocation";
    public static final String KEY_MISSING_NAMESPACE = "serviceConfig.missingNamespace";
    public static final String KEY_ID_COLUMN_NOT_FOUND = "serviceConfig.idColumnNotFound";
    /**
     * GenericJmsMethod reports this as a warning, not an error, and the destination type is then
     * not checked.
     */
    public static final String KEY_MISSING_OUTPUT_DESTINATION = "serviceConfig.missingOutputDestination";
    /**
     * GenericJmsMethod reports this as an error, and only when an output destination is given.
     */
    public static final String KEY_MISSING_OUTPUT_DESTINATION_TYPE = "serviceConfig.missingOutputDestinationType";
    public static final String KEY_MISSING_OUTPUT_FORMAT = "serviceConfig.missingOutputFormat";
    public static final String KEY_EMPTY_STRING_NULL_HANDLING = "serviceConfig.emptyStringNullHandling";
}
