/*
 * Stand-in SMTP server for the PIN e-mails.
 *
 * After five wrong PINs the app sends the PIN to the recovery address through mail.Mail (JavaMail
 * over SMTP). This small server, built on SubEthaSMTP (com.github.davidmoten:subethasmtp), takes
 * the place of the real mail server on this machine: it listens on a host and port (default
 * 127.0.0.1:2525), accepts every sender and recipient, accepts any AUTH PLAIN/LOGIN user and
 * password without requiring them (no TLS), and writes each message it receives, as sent (no
 * Received header is added), to its own .eml file in the folder it is given.
 *
 * Standalone:  java smtp.PinMailServer [folder [port [host]]]
 *              (or -Dsmtp.folder=... -Dsmtp.port=... -Dsmtp.host=...; default folder target/mails)
 * In-process:  PinMailServer server = PinMailServer.start(folder, 0);   // 0: any free port
 *              ... server.getPort() ...  server.stop();
 */
package smtp;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;

import org.subethamail.smtp.MessageContext;
import org.subethamail.smtp.RejectException;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.UsernamePasswordValidator;
import org.subethamail.smtp.helper.BasicMessageListener;
import org.subethamail.smtp.server.SMTPServer;

public final class PinMailServer implements AutoCloseable {

    public static final String DEFAULT_HOST = "127.0.0.1";
    public static final int DEFAULT_PORT = 2525;
    public static final String DEFAULT_FOLDER = "target/mails";

    private final SMTPServer server;
    private final String host;
    private final File folder;
    private final AtomicInteger count = new AtomicInteger();

    private PinMailServer(File folder, String host, int port) throws IOException {
        this.folder = folder;
        this.host = host;
        Files.createDirectories(folder.toPath());
        BasicMessageListener saver = new BasicMessageListener() {
            @Override
            public void messageArrived(MessageContext context, String from, String to, byte[] data)
                    throws RejectException {
                try {
                    save(data);
                } catch (IOException e) {
                    throw new RejectException(451, "could not store the message: " + e);
                }
            }
        };
        UsernamePasswordValidator anyLogin = new UsernamePasswordValidator() {
            @Override
            public void login(String username, String password, MessageContext context) {
                // any user and password will do
            }
        };
        this.server = SMTPServer.port(port)
                .bindAddress(InetAddress.getByName(host))
                .hostName(host)
                .softwareName("PinMailServer")
                .messageHandler(saver)
                .authenticationHandlerFactory(new EasyAuthenticationHandlerFactory(anyLogin))
                .insertReceivedHeaders(false)
                .build();
    }

    /** Starts a server on 127.0.0.1 and the given port (0: any free port) saving into folder. */
    public static PinMailServer start(File folder, int port) throws IOException {
        return start(folder, DEFAULT_HOST, port);
    }

    /** Starts a server on host and port (0: any free port) saving into folder. */
    public static PinMailServer start(File folder, String host, int port) throws IOException {
        PinMailServer s = new PinMailServer(folder, host, port);
        s.server.start(); // throws a RuntimeException if the port cannot be bound
        return s;
    }

    /** The port the server listens on (the allocated one when started with port 0). */
    public int getPort() {
        return server.getPortAllocated();
    }

    public String getHost() {
        return host;
    }

    public File getFolder() {
        return folder;
    }

    /** How many messages have been saved so far. */
    public int getMessageCount() {
        return count.get();
    }

    public void stop() {
        server.stop();
    }

    @Override
    public void close() {
        stop();
    }

    // Writes to a temporary name first, so that whoever watches the folder sees only whole .eml files.
    private void save(byte[] data) throws IOException {
        int n = count.incrementAndGet();
        String name = String.format("%d-%04d", System.currentTimeMillis(), n);
        Path tmp = new File(folder, name + ".tmp").toPath();
        Files.write(tmp, data);
        Files.move(tmp, new File(folder, name + ".eml").toPath(), StandardCopyOption.ATOMIC_MOVE);
    }

    public static void main(String[] args) throws Exception {
        String folder = args.length > 0 ? args[0] : System.getProperty("smtp.folder", DEFAULT_FOLDER);
        int port = Integer.parseInt(args.length > 1 ? args[1]
                : System.getProperty("smtp.port", String.valueOf(DEFAULT_PORT)));
        String host = args.length > 2 ? args[2] : System.getProperty("smtp.host", DEFAULT_HOST);
        final PinMailServer s = start(new File(folder), host, port);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                s.stop();
            }
        }));
        System.out.println("PinMailServer: SMTP on " + s.getHost() + ":" + s.getPort()
                + ", saving messages to " + s.getFolder().getAbsolutePath());
        Thread.currentThread().join(); // until killed
    }
}
