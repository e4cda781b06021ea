/*
 * Holds the parts of one message, set through setters, and builds and sends it in send. Each send
 * opens a new JavaMail Session with authentication turned on. All recipients go into the TO
 * header, and the sent date is the time of the call. send needs setTo first, because a null
 * recipient array throws NullPointerException.
 */
package mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * One plain-text e-mail sent over SMTP with JavaMail. The server is named by the system
 * properties mail.smtp.host and mail.smtp.port (default 127.0.0.1:2525, plain SMTP, no SSL);
 * the user and password are offered when the server asks for a login.
 */
public class Mail {
    private static final String DEFAULT_HOST = "127.0.0.1";
    private static final String DEFAULT_PORT = "2525";

    private final String mUser;
    private final String mPassword;
    private String[] mTo;
    private String mFrom;
    private String mSubject;
    private String mBody;

    public Mail(String user, String pass) {
        mUser = user;
        mPassword = pass;
    }

    public void setTo(String[] to) {
        mTo = to;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public void send() throws Exception {
        Properties props = new Properties();
        // A system property overrides each default. The properties are read on every send, so a
        // change takes effect with the next message.
        props.put("mail.smtp.host", System.getProperty("mail.smtp.host", DEFAULT_HOST));
        props.put("mail.smtp.port", System.getProperty("mail.smtp.port", DEFAULT_PORT));
        props.put("mail.smtp.auth", "true");

        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                // Returns the same user and password for every login prompt the session raises.
                return new PasswordAuthentication(mUser, mPassword);
            }
        });

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(mFrom));
        InternetAddress[] to = new InternetAddress[mTo.length];
        for (int i = 0; i < mTo.length; i++) {
            // Each address is parsed here, and a malformed one throws AddressException before
            // anything is sent.
            to[i] = new InternetAddress(mTo[i]);
        }
        message.setRecipients(Message.RecipientType.TO, to);
        message.setSubject(mSubject);
        message.setSentDate(new Date());
        message.setText(mBody);
        // Connects, sends and closes in one call, and throws MessagingException if the server
        // refuses the login or the message.
        Transport.send(message);
    }
}
