/*
 * A Kafka output format that renders each record through an expression template and sends the
 * resulting text as the message value. The template text, begin mark and end mark are stored
 * directly in one ExpressionTemplate, which validate() checks against the step's compiler.
 * createWriter builds a writer whose constructor creates a runtime from that same template and
 * opens one session for the process context. The session then evaluates every record passed to
 * submit. Set the properties before calling createWriter, because the runtime and session are
 * built only once, when the writer is constructed.
 */
package com.garnolor.dqc.streaming.io.writer;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.io.json.call.ExpressionTemplate;

public class TemplateOutputFormat implements IKafkaOutputFormat {
    /**
     * Shared by every writer this format creates; the getters and setters read and write this
     * object instead of separate fields.
     */
    private final ExpressionTemplate expressionTemplate;

    public TemplateOutputFormat() {
        this.expressionTemplate = new ExpressionTemplate();
        // The template is given the default writing data-format parameters before any property is
        // set, so no setter is needed for them.
        this.expressionTemplate.setDataFormatParameters(DataFormatParameters.createDefaultWritingDFP());
    }

    @Override
    public void validate(IProcessStepConfig task, IValidationContext validateContext, PathContext context) {
        IExpressionCompiler compiler = task.getCompilerFor(null);
        // Messages are attached under the inputTemplate property path, the same name as the getter
        // shown to the user.
        expressionTemplate.validate(compiler, validateContext, context.addProperty("inputTemplate"));
    }

    @Override
    public IKafkaWriter createWriter(IExpressionCompiler compiler, IRecordFormat recordFormat, String encoding, IProcessContext context) {
        // recordFormat is not passed on: the message text comes only from the template evaluated
        // against each record.
        return new TheWriter(compiler, encoding, context);
    }

    @Required
    @PropertyTab(value = "tasks.kafkaWriter.propertyTab.messageTemplate", priority = 200)
    @DisplayPriority(priority = 50)
    @MultiLine(wrap = false)
    public String getInputTemplate() {
        return expressionTemplate.getTemplate();
    }

    /**
     * Template for a message that will be send to the topic.
     *
     * @param inputTemplate - template for a message
     */
    public void setInputTemplate(String inputTemplate) {
        expressionTemplate.setTemplate(inputTemplate);
    }

    @Required
    @DisplayPriority(priority = 100)
    @PropertyTab(value = "tasks.kafkaWriter.propertyTab.messageTemplate", priority = 200)
    public String getTemplateBeginMark() {
        return expressionTemplate.getBegin();
    }

    /**
     * Template processor's header.
     *
     * @param templateBeginMark - header
     */
    public void setTemplateBeginMark(String templateBeginMark) {
        expressionTemplate.setBegin(templateBeginMark);
    }

    @Required
    @DisplayPriority(priority = 110)
    @PropertyTab(value = "tasks.kafkaWriter.propertyTab.messageTemplate", priority = 200)
    public String getTemplateEndMark() {
        return expressionTemplate.getEnd();
    }

    /**
     * Template processor's trailer.
     *
     * @param templateEndMark - trailer
     */
    public void setTemplateEndMark(String templateEndMark) {
        expressionTemplate.setEnd(templateEndMark);
    }

    private class TheWriter implements IKafkaWriter {
        private final ExpressionTemplate.ExpressionTemplateRuntime.ExpressionTemplateSession session;
        private final String encoding;

        private TheWriter(IExpressionCompiler compiler, String encoding, IProcessContext pc) {
            this.encoding = encoding;
            ExpressionTemplate.ExpressionTemplateRuntime runtime = expressionTemplate.createRuntime(compiler, null, null);

            // One session per writer, bound to the process context given at creation and reused
            // for every submitted record.
            this.session = runtime.createSession(pc);
        }

        @Override
        public void submit(byte[] key, IRecord record, IKafkaProducer producer) throws Exception {
            String msg = session.evaluate(record);
            // Output that is empty after trimming becomes null, and the key is then submitted with
            // a null value instead of an empty byte array. Otherwise the trimmed text is encoded
            // with the charset name held in encoding, e.g. "UTF-8". An unsupported name makes
            // getBytes throw.
            String cutMsg = StringUtil.trimToNull(msg);
            if (cutMsg == null) {
                producer.submit(key, null);
            } else {
                producer.submit(key, cutMsg.getBytes(encoding));
            }
        }

        /**
         * Each record is sent directly in submit, so the writer buffers nothing and has nothing to
         * flush.
         */
        @Override
        public void finish(IKafkaProducer producer) throws Exception {
            // nothing to do here
        }
    }

}
