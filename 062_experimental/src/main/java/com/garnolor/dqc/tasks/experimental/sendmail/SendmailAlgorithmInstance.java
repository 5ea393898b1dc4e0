/*
 * Runs the sendmail step: it reads record batches from the input queue, tries every mail template
 * against every row, sends a mail for each template whose condition holds, and forwards each batch
 * unchanged to the output queue. Templates are compiled once in the constructor against the input
 * format, and the SMTP settings come from the named server resource. Sending stops once maxSent
 * mails have gone out or if the mail runtime fails to start, but rows keep flowing until the input
 * ends, and both queues are closed at the end.
 */
package com.garnolor.dqc.tasks.experimental.sendmail;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.smtp.ISmtpResource;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.contribution.ISmtpSupport;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.abp.columnBoundTemplates.ColumnBoundTemplate;
import com.garnolor.dqc.tasks.common.abp.columnBoundTemplates.ColumnBoundTemplateInstance;

import java.io.UnsupportedEncodingException;

class SendmailAlgorithmInstance extends ComplexStepBase {
    private final IQueueOutputEndpoint qIn;
    private final IQueueInputEndpoint qOut;
    private final IProcessContext pc;
    private final int maxSent;
    private final MailTemplateRuntime[] runtimes;
    private final SendmailConfig sendmailConfig;
    
    SendmailAlgorithmInstance(
            SendmailAlgorithm cfg, IRecordFormat fmt, 
            IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, 
            IAlgorithmContext context) throws Exception {
        pc = context.getProcessContext();
        this.qIn = qIn;
        // Lets run put batches without checking for a missing output queue.
        this.qOut = qOut == null ? IQueueInputEndpoint.NULL_ENDPOINT : qOut;
        
        SendmailAlgorithm.MailTemplate[] mts = cfg.getTemplates();
        runtimes = new MailTemplateRuntime[mts.length];
        // Compiled once and shared by every template that leaves its own sender blank.
        ColumnBoundTemplateInstance defaultFrom = createTemplate(cfg.getFrom(), fmt);
        for (int i = 0; i < mts.length; i++) {
            runtimes[i] = new MailTemplateRuntime(mts[i], defaultFrom, fmt, pc);
        }
        maxSent = cfg.getMaxSent();
        sendmailConfig = createConfig(cfg, pc);
    }
    
    @Override
    public void run() throws Exception {
        ILogger logger = pc.getLogger();
        SendmailRuntime sendmail = new SendmailRuntime(sendmailConfig);
        boolean sendable = true;
        try {
            // A start failure is only logged; the step still forwards all rows but sends nothing.
            sendmail.start();
        } catch (Throwable e) {
            logger.warn("Sendmail cannot be started (" + e.getMessage() + "), no message will be sent");
            sendable = false;
        }
        try {
            int count = 0;
            IRecord[] batch;
            while ((batch = qIn.getBatch()) != null) {
                if (sendable) {
loop:               for (int i = 0; i < batch.length; i++) {
                        IRecord row = batch[i];
                        for (int j = 0; j < runtimes.length; j++) {
                            if (runtimes[j].filterRow(row, sendmail, logger)) {
                                count++;
                                // Only mails sent without warnings count. With maxSent 100, the
                                // 100th successful send stops the runtime and leaves both loops;
                                // later batches are forwarded without sending. A maxSent of 0 or
                                // less still lets one mail out, since the check follows the
                                // increment.
                                if (count >= maxSent) {
                                    sendmail.stop();
                                    sendable = false;
                                    break loop;
                                }
                            }
                        }
                    }
                }
                // The whole batch is forwarded, including rows after a break at the limit.
                qOut.putBatch(batch);
            }
        } finally {
            // stop runs here only if it was neither called at the limit nor skipped after a failed
            // start.
            if (sendable) {
                sendmail.stop();
            }
            qIn.close();
            qOut.close();
        }
    }
    
    private static SendmailConfig createConfig(SendmailAlgorithm cfg, IProcessContext pc) throws Exception {
        ISmtpSupport smtpSupport = pc.getModelContext().getContributedSupport(ISmtpSupport.class);
        ISmtpResource smtpResource = smtpSupport.getSmtpResourceByName(cfg.getSmtpServer());

        SendmailConfig sendmailConfig = new SendmailConfig();
        sendmailConfig.setSmtpServer(smtpResource.getHost());
        // The resource's -1 port becomes null in the config; any other port is boxed and passed
        // on.
        sendmailConfig.setSmtpPort(smtpResource.getPort() == -1 ? null : smtpResource.getPort());
        sendmailConfig.setUser(smtpResource.getUser());
        sendmailConfig.setPassword(smtpResource.getPassword());
        sendmailConfig.setCharset(cfg.getCharset());
        
        return sendmailConfig;
    }
    
    private static ColumnBoundTemplateInstance createTemplate(String templ, IRecordFormat fmt) {
        // A null template text is compiled as an empty template.
        ColumnBoundTemplate t = new ColumnBoundTemplate(templ == null ? "" : templ, fmt);
        return t.newInstance(fmt);
    }
    
    private static String evaluate(ColumnBoundTemplateInstance tpl, IRecord rec) {
        return tpl.evaluate(rec);
    }
    
    /**
     * Compiled form of one MailTemplate, bound to the input format once at construction.
     */
    private class MailTemplateRuntime {
        private final IExpression.IExpressionInstance condition;
        private final ColumnBoundTemplateInstance toInstance;
        private final ColumnBoundTemplateInstance fromInstance;
        private final ColumnBoundTemplateInstance subjectInstance;
        private final ColumnBoundTemplateInstance bodyInstance;
        private final String contentType;
        
        private MailTemplateRuntime(SendmailAlgorithm.MailTemplate cfg, ColumnBoundTemplateInstance defaultFrom, IRecordFormat fmt, IProcessContext pc) {
            // Literal.TRUE is the fallback handed to safeCompile for the condition.
            condition = ExpressionWrapper.safeCompile(cfg.getCondition(), Literal.TRUE).createInstance(pc);
            subjectInstance = createTemplate(cfg.getSubject(), fmt);
            // A sender that is blank after trimming defers to the step-level sender.
            String from = StringUtil.trimToNull(cfg.getFrom());
            if (from == null) {
                fromInstance = defaultFrom;
            } else {
                fromInstance = createTemplate(from, fmt);
            }
            bodyInstance = createTemplate(cfg.getBody(), fmt);
            toInstance = createTemplate(cfg.getTo(), fmt);
            contentType = "text/" + cfg.getContentType();
        }
        
        private boolean filterRow(IRecord record, SendmailRuntime sendmail, ILogger logger) {
            // Only a Boolean TRUE result sends; false, null or any other value skips this template
            // for the row.
            if (!Boolean.TRUE.equals(condition.evaluate(new IRecord[]{record}))) {
                return false;
            }

            try {
                String[] msgs = sendmail.sendmail(
                        evaluate(toInstance, record), 
                        evaluate(subjectInstance, record), 
                        evaluate(bodyInstance, record),
                        evaluate(fromInstance, record), contentType);
                // Messages returned by the send count as failure: each is logged and the mail does
                // not count towards maxSent.
                if (msgs.length > 0) {
                    for (int i = 0; i < msgs.length; i++) {
                        logger.warn(msgs[i]);
                    }
                    return false;
                }
                return true;
            } catch (UnsupportedEncodingException e) {
                logger.warn("Unable to send message", e);
                return false;
            }
        }
    }
}
