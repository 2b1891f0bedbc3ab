/*
 * Stand-in for the servers the blackjack client talks to (game server, portal, ad and image
 * servers), which cannot be had. The HTTPS side: a self-signed certificate for the servers' host
 * names, made with the JDK's keytool, and the front that answers the JVM's CONNECT requests by piping
 * the bytes to the stand-in's HTTPS server (TLS runs end to end between the client and that server).
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class Tls {
    private static final String ALIAS = "stand-in";

    private Tls() {
    }

    /** The TLS context of the key store beside the trust store; makes both if the trust store isn't there. */
    static SSLContext context(File trustStore, String password) throws IOException {
        File dir = trustStore.getAbsoluteFile().getParentFile();
        File keys = new File(dir, "keystore.p12"), cert = new File(dir, "stand-in.cer");
        if (!trustStore.isFile()) {
            dir.mkdirs();
            keys.delete();
            cert.delete();
            keytool("-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=Stand-in servers",
                    "-ext", "SAN=dns:tables.example,dns:games.example,dns:portal.example",
                    "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", password, "-keypass", password);
            keytool("-exportcert", "-alias", ALIAS, "-file", cert.getPath(),
                    "-keystore", keys.getPath(), "-storepass", password);
            keytool("-importcert", "-noprompt", "-alias", ALIAS, "-file", cert.getPath(), "-storetype", "PKCS12",
                    "-keystore", trustStore.getPath(), "-storepass", password);
        }
        try (InputStream in = new FileInputStream(keys)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void keytool(String... args) throws IOException {
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        command.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(p.getInputStream(), out);
        try {
            if (p.waitFor() != 0) {
                throw new IOException("keytool " + args[0] + " failed: " + out.toString("UTF-8"));
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Answers each CONNECT on the front with 200, then pipes the bytes both ways to the loopback port. */
    static void front(final ServerSocket front, final int port, final ExecutorService executor) {
        executor.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    executor.execute(() -> tunnel(client, port, executor));
                } catch (IOException | RuntimeException e) {
                    // closed by stop()
                }
            }
        });
    }

    private static void tunnel(Socket client, int port, ExecutorService executor) {
        try {
            InputStream in = client.getInputStream();
            String request = line(in);
            while (!line(in).isEmpty()) {
                // the headers
            }
            OutputStream out = client.getOutputStream();
            if (!request.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            Socket server = new Socket(InetAddress.getLoopbackAddress(), port);
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            executor.execute(() -> pipe(client, server));
            pipe(server, client);
        } catch (IOException | RuntimeException e) {
            close(client);
        }
    }

    /** Copies until either side ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            copy(from.getInputStream(), to.getOutputStream());
        } catch (IOException e) {
            // the other direction closed the sockets
        } finally {
            close(from);
            close(to);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    /** A line of the CONNECT request, read a byte at a time (what follows it is the TLS stream). */
    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("end of the request");
            }
            if (c != '\r') {
                b.append((char) c);
            }
        }
        return b.toString();
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
