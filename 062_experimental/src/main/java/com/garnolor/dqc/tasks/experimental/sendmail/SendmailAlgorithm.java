/*
 * Configures a step that sends e-mail for the records passing through it. Rows come in on the in
 * endpoint and are passed on by the instance on out, whose record format follows the format on in.
 * Each MailTemplate holds a condition and templates for recipient, sender, subject and body bound
 * to the input columns; the step-level sender is used where a template gives none, and maxSent
 * caps the number of mails. createComplexStep hands these settings, the input format and the
 * connected queues to SendmailAlgorithmInstance, which does the sending.
 */
package com.garnolor.dqc.tasks.experimental.sendmail;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.abp.columnBoundTemplates.ColumnBoundTemplate;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

@Algorithm(largeIcon = "icons/SendmailAlgorithm.large.png", category = @AlgorithmCategory("category.maintenance"))
public class SendmailAlgorithm extends ComplexStepConfigBase implements IValidatedConfigElement {
    private final EndPoint in = new EndPoint(this, "in", true, false, 1);
    private final EndPoint out = new EndPoint(this, "out", false, false, 0);
    private MailTemplate[] templates = MailTemplate.EMPTY;
    /**
     * The instance stops sending once this many mails have gone out successfully in one run.
     */
    private int maxSent = 100;
    
    private String from;
    private String charset;
    private String smtpServer;

    public SendmailAlgorithm() {
        super(null);
        // Rows are forwarded as they are, so the output format is kept identical to the input
        // format whenever the input changes.
        in.addRecordFormatListener(new IRecordFormatListener() {
            public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
                out.setRecordFormat(newFormat);
            }});
    }

    public EndPoint[] getEndpoints() {
        return new EndPoint[]{in, out};
    }

    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // The instance accepts a null output queue and replaces it with a null endpoint.
        return new SendmailAlgorithmInstance(this, in.getRecordFormat(), findOutQueue(in, epm), findInQueue(out, epm, false), context);
    }
    
    /**
     * The step itself adds no messages; each MailTemplate checks its own templates.
     */
    public void validate(IValidationContext ctx, PathContext path) {
    }

    @Required
    @Expanded
    @DisplayPriority(priority = 10)
    public MailTemplate[] getTemplates() {
        return templates;
    }

    public void setTemplates(MailTemplate[] templates) {
        // null becomes the shared empty array, so callers can iterate without a null check.
        this.templates = templates == null ? MailTemplate.EMPTY : templates;
    }

    @DisplayPriority(priority = 20)
    public int getMaxSent() {
        return maxSent;
    }

    public void setMaxSent(int maxSended) {
        this.maxSent = maxSended;
    }
    
    @DisplayPriority(priority = 30)
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @DisplayPriority(priority = 40)
    @ValueList(source="com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets", caseInsensitive = true)
    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }
    
    @DisplayPriority(priority = 25)
    @Required
    @Server(type = "smtp")
    public String getSmtpServer() {
        return smtpServer;
    }

    public void setSmtpServer(String smtpServer) {
        this.smtpServer = smtpServer;
    }
    
    /**
     * One mail rule; its text fields are templates checked against the input columns during
     * validation.
     */
    public static class MailTemplate implements IValidatedConfigElement {
        private static final MailTemplate[] EMPTY = new MailTemplate[0];

        private ExpressionWrapper condition;
        private String to;
        private String from;
        private String subject;
        private String body;
        /**
         * The instance builds the MIME type as text/ followed by this value's string form.
         */
        private TextSubtype contentType = TextSubtype.PLAIN;
        
        public MailTemplate() {
        }
        
        /**
         * Expects the validation context's element to be the owning SendmailAlgorithm, whose input
         * format the templates are parsed against.
         */
        public void validate(IValidationContext ctx, PathContext path) {
            IRecordFormat fmt = ((SendmailAlgorithm)ctx.getElement()).in.getRecordFormat();
            validateTemplate(from, fmt, ctx, path.addProperty("from"));
            validateTemplate(subject, fmt, ctx, path.addProperty("subject"));
            validateTemplate(body, fmt, ctx, path.addProperty("body"));
            validateTemplate(to, fmt, ctx, path.addProperty("to"));
        }
        
        private void validateTemplate(String templ, IRecordFormat fmt, IValidationContext ctx, PathContext path) {
            // Blank fields and an unknown input format are skipped.
            templ = StringUtil.trimToNull(templ);
            if (templ != null && fmt != null) {
                try {
                    // The template is built only to see whether it parses against the columns; the
                    // result is discarded.
                    new ColumnBoundTemplate(templ, fmt);
                } catch (Throwable e) {
                    // Any failure, unchecked errors included, becomes one error message carrying
                    // the exception text, attached to this property's path.
                    ctx.addMessage(Severity.ERROR, "sendmail.template.error", new Object[]{e.getMessage()}, path.getPath());
                }
            }
        }

        @Expression(returnType = DataTypeEnum.BOOLEAN, simple = true)
        @DisplayPriority(priority = 1)
        public ExpressionWrapper getCondition() {
            return condition;
        }

        public void setCondition(ExpressionWrapper condition) {
            this.condition = condition;
        }
        
        @Required
        @DisplayPriority(priority = 3)
        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }

        @Required
        @DisplayPriority(priority = 4)
        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        /**
         * When blank after trimming, the instance uses the step-level from template instead.
         */
        @DisplayPriority(priority = 2)
        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        @Required
        @DisplayPriority(priority = 5)
        public TextSubtype getContentType() {
            return contentType;
        }

        public void setContentType(TextSubtype mimeSubtype) {
            this.contentType = mimeSubtype;
        }

        @Required
        @MultiLine(wrap = true)
        @DisplayPriority(priority = 6)
        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }
}
