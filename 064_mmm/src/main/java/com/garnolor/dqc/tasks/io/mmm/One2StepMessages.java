/*
 * Collects the message keys that reader, writer and shared step validation pass to message
 * reporting. MMMColumnExprDef, for example, hands them to ctx.addMessage together with an argument
 * array that fills the message. The values are lookup keys, not display text, so each string must
 * match its key exactly where the messages are defined. Keys are grouped by the step that raises
 * them.
 */
package com.garnolor.dqc.tasks.io.mmm;

/**
 * Message codes (keys) used in error messages in One step.
 */
public class One2StepMessages {

    // MMMReader
    public static final String DUPLICATE_COLUMN_NAME = "task.mmmreader_duplicate_column";
    /**
     * This key is for duplicates among shadow columns, separate from the ordinary column key
     * above.
     */
    public static final String DUPLICATE_SHADOW_COLUMN_NAME = "task.mmmreader_duplicate_shadow_column";
    public static final String DUPLICATE_STREAM_NAME = "task.mmmreader_duplicate_stream";
    public static final String UNKNOWN_SERVER_NAME = "task.mmmreader_unknown_server_name";
    public static final String UNABLE_TO_CONNECT = "task.mmmreader_unable_to_connect";
    public static final String UNKNOWN_ENTITY_TYPE = "task.mmmreader_unknown_entity_type";
    public static final String UNKNOWN_CHILD_ENTITY = "task.mmmreader_unknown_child_entity";
    public static final String INVALID_COLUMN_TYPE = "task.mmmreader_invalid_column_type";
    public static final String INVALID_EXPRESSION = "task.mmmreader_invalid_expression";
    public static final String NOT_A_CHILD_ENTITY = "task.mmmstep_not_a_child_entity";
    public static final String NO_BEGIN_MARK = "task.mmmreader_filter_with_no_begin_mark";
    public static final String NO_END_MARK = "task.mmmreader_filter_with_no_end_mark";
    public static final String NO_DATA_FORMAT_PARAMETERS = "task.mmmreader_filter_with_no_data_format_parameters";

    //MMMWriter
    public static final String CATEGORY_OUTPUT = "task.mmmwriter_output_category";
    /**
     * Raised by MMMColumnExprDef.validate with the missing column name as its only argument.
     */
    public static final String UNKNOWN_WRITER_COLUMN = "task.mmmwriter_unknown_column";
    /**
     * Raised with no arguments when a step has no default input source or that source has no
     * record format.
     */
    public static final String EMPTY_WRITER_INPUT_FORMAT = "task.mmmwriter_empty_input_format";
    /**
     * These keys put a dot after mmmwriter rather than an underscore, so copy them exactly when
     * adding message text.
     */
    public static final String EMPTY_PARENT_ID_COLUMN = "task.mmmwriter.no_parent_id_column_err";
    public static final String DUPLICATE_WRITER_COLUMN_NAME = "task.mmmwriter_duplicate_column";
    public static final String EMPTY_ID_INCOMPATIBLE_WORKFLOW_STATE = "task.mmmwriter.no_id_incompatible_wf_err";

    /**
     * The mmmstep keys are not tied to either the reader or the writer.
     */
    public static final String NOT_VALIDATED_FIELD = "task.mmmstep_not_validated_field";

    public static final String NOT_ASSISTED_FIELD = "task.mmmstep_not_assisted_field";
    public static final String PARTIALLY_ASSISTED_FIELD = "task.mmmstep_limited_assist_field";
    public static final String CANNOT_OPEN_LOGGING_RESOURCE = "task.mmmwriter_cannot_open_logging_resource";
}
