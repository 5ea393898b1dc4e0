/*
 * Runs the sendmail step against a local GreenMail SMTP server. The step finds the server through
 * an SMTP resource named "mail" that is contributed to the runtime configuration. One template
 * sends a reminder to {email} when amount > 100, filling {name} and {amount} from the row. Three
 * rows go through the step: only Anna's meets the condition and has an address, so exactly one
 * mail is expected, while all three rows still reach "out".
 */
package com.garnolor.dqc.tasks.experimental.sendmail;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.bin.config.SmtpResourceConfig;
import com.garnolor.dqc.processor.support.SmtpResourceContributor;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The sendmail step against a GreenMail SMTP server on 127.0.0.1, named by the SMTP resource "mail".
 */
class SendmailAlgorithmTest {

    /**
     * Working directory handed to the StepRuntimeDriver.
     */
    @TempDir
    File dir;

    /**
     * A fresh server for each test, started before it and stopped after it.
     */
    private GreenMail mail;

    @BeforeEach
    void startServer() {
        // Port 0 lets the server take a free port; the port it actually uses is read back when the
        // SMTP resource is configured.
        mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
    }

    @AfterEach
    void stopServer() {
        mail.stop();
    }

    @Test
    void sendsAMailPerRowWhoseConditionHoldsAndPassesAllRowsOn() throws Exception {
        // The resource name "mail" is the name the step is later given through setSmtpServer. Host
        // and port point at the GreenMail server.
        SmtpResourceConfig smtp = new SmtpResourceConfig();
        smtp.setName("mail");
        smtp.setHost("127.0.0.1");
        smtp.setPort(mail.getSmtp().getPort());
        SmtpResourceContributor smtps = new SmtpResourceContributor();
        smtps.setSmtpConnections(new SmtpResourceConfig[] {smtp});
        RuntimeConfiguration rtc = RuntimeConfigurationHelper.createConfiguration();
        rtc.setContributedConfigs(new IRuntimeConfigContributor[] {smtps});

        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "email", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "amount", AccessMode.RW));
        fmt.lock();
        SendmailAlgorithm step = new SendmailAlgorithm();
        EndPoint in = step.getEndpoints()[0];
        in.setRecordFormat(fmt);
        step.setSmtpServer("mail");
        step.setFrom("billing@example.org");
        step.setCharset("UTF-8");
        SendmailAlgorithm.MailTemplate reminder = new SendmailAlgorithm.MailTemplate();
        reminder.setCondition(new ExpressionWrapper("amount > 100"));
        // Text in braces is replaced by the value of the column of that name, as the expected
        // subject and body show.
        reminder.setTo("{email}");
        reminder.setSubject("Reminder for {name}");
        reminder.setBody("Dear {name}, please pay {amount} €.");
        step.setTemplates(new SendmailAlgorithm.MailTemplate[] {reminder});
        step.onPropertiesChanged();

        List<IRecord> rows = new ArrayList<>();
        // Each array is email, name and amount. Eve's email is null so that a row with a true
        // condition but no recipient is covered.
        for (Object[] row : new Object[][] {{"anna@example.org", "Anna", 150}, {"bob@example.org", "Bob", 50}, {null, "Eve", 500}}) {
            // Map.of rejects null values, so the email, which can be null, is left out here and
            // written through a binding on the record just added.
            rows.add(StepRuntimeDriver.record(in, Map.of("name", row[1], "amount", row[2])));
            fmt.createBinding("email", AccessMode.WRITE).set(rows.get(rows.size() - 1), row[0]);
        }
        try (StepRuntimeDriver driver = new StepRuntimeDriver(rtc, dir)) {
            // All three rows reach "out", whether or not a mail was sent for them.
            assertEquals(3, driver.create(step).run(Map.of("in", rows)).get("out").size());
        }

        // Bob's amount is too small and Eve has no address
        MimeMessage[] sent = mail.getReceivedMessages();
        assertEquals(1, sent.length);
        assertEquals("billing@example.org -> anna@example.org: Reminder for Anna", sent[0].getFrom()[0] + " -> "
                + sent[0].getAllRecipients()[0] + ": " + sent[0].getSubject());
        // The configured charset appears in the content type.
        assertEquals("text/plain; charset=UTF-8", sent[0].getContentType());
        // The € sign checks that non-ASCII text in the body survives in UTF-8.
        assertEquals("Dear Anna, please pay 150 €.", sent[0].getContent());
    }
}
