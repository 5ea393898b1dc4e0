package com.garnolor.dqc.tasks.experimental.sendmail;

import com.garnolor.dqc.commons.util.StringUtil;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Sends mails through one SMTP connection, which is opened by start and closed by stop.
 */
class SendmailRuntime {
    private final SendmailConfig config;
    /**
     * Fixed at construction, so later changes to the config's charset do not reach this runtime.
     */
    private final String charset;
    private Session session;
    private Transport transport;

    SendmailRuntime(SendmailConfig config) {
        this.config = config;
        // A missing charset falls back to the default charset of the JVM.
        this.charset = config.getCharset() != null ? config.getCharset() : MimeUtility.getDefaultJavaCharset();
    }

    /**
     * Opens the connection to the SMTP server; it logs in only when a user is set.
     */
    public void start() throws MessagingException {
        Properties props = new Properties();
        props.setProperty("mail.smtp.host", config.getSmtpServer());
        if (config.getSmtpPort() != null) {
            props.setProperty("mail.smtp.port", config.getSmtpPort().toString());
        }
        // Whether to log in depends on the user alone.
        boolean auth = config.getUser() != null;
        props.setProperty("mail.smtp.auth", Boolean.toString(auth));
        session = Session.getInstance(props);
        transport = session.getTransport("smtp");
        if (auth) {
            transport.connect(config.getUser(), config.getPassword());
        } else {
            transport.connect();
        }
    }

    /**
     * Does nothing when start has not run or stop has already run.
     */
    public void stop() throws MessagingException {
        if (transport != null) {
            transport.close();
            transport = null;
        }
    }

    /**
     * Sends one mail. The recipients are a comma separated address list.
     *
     * @return the problems that stopped the mail, empty when it was sent
     * @throws UnsupportedEncodingException if the configured charset is not supported
     */
    public String[] sendmail(String to, String subject, String body, String from, String contentType) throws UnsupportedEncodingException {
        // A blank recipient list is returned as a problem, like a send failure, instead of being
        // thrown.
        if (StringUtil.trimToNull(to) == null) {
            return new String[] {"Message '" + subject + "' has no recipient, it is not sent"};
        }
        try {
            MimeMessage msg = new MimeMessage(session);
            // A blank sender is left unset rather than parsed.
            if (StringUtil.trimToNull(from) != null) {
                msg.setFrom(new InternetAddress(from));
            }
            msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            // mimeCharset turns the Java charset name into its MIME name. A null subject or body
            // is sent as empty. An unsupported charset throws UnsupportedEncodingException out of
            // this method.
            msg.setSubject(MimeUtility.encodeText(subject == null ? "" : subject, MimeUtility.mimeCharset(charset), null));
            // contentType is a full type such as text/plain, and the charset parameter is appended
            // to it.
            msg.setContent(body == null ? "" : body, contentType + "; charset=" + MimeUtility.mimeCharset(charset));
            msg.saveChanges();
            // Uses the connection opened by start, so start must have run first.
            transport.sendMessage(msg, msg.getAllRecipients());
            return new String[0];
        } catch (SendFailedException e) {
            List<String> msgs = new ArrayList<String>();
            msgs.add("Message '" + subject + "' to " + to + " is not sent: " + e.getMessage());
            if (e.getInvalidAddresses() != null) {
                for (Address a : e.getInvalidAddresses()) {
                    msgs.add("Invalid address " + a);
                }
            }
            return msgs.toArray(new String[msgs.size()]);
        } catch (MessagingException e) {
            return new String[] {"Message '" + subject + "' to " + to + " is not sent: " + e.getMessage()};
        }
    }
}
