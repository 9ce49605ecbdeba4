/*
 * Stand-in for the certificate server that the importer downloads its PKCS#12 from (the real one
 * can't be had). A small HTTPS server on the loopback address with a self-signed certificate for
 * localhost and 127.0.0.1, made by the JDK's keytool when it starts. At PATH it issues, per GUID
 * and certificate domain, one new key pair and certificate as a PKCS#12 protected by the PIN.
 * Tests start it in process; by hand: java stubs/certserver/CertServer.java PORT
 */
package certserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class CertServer {
    /** The download path, the same as the app's R.string.uri. */
    public static final String PATH = "/certificate/import";
    private static final String[] REQUIRED = {"sd", "cd", "pd", "rd", "rfd", "gu", "pin"};
    private static final String STORE_PASSWORD = "server";

    private final Path dir;
    private final KeyStore serverKeys;
    private final HttpsServer server;
    private final Set<String> issued = ConcurrentHashMap.newKeySet();

    public CertServer(int port) throws Exception {
        dir = Files.createTempDirectory("certserver");
        serverKeys = KeyStore.getInstance("PKCS12");
        serverKeys.load(new ByteArrayInputStream(keyPair(STORE_PASSWORD, "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1")), STORE_PASSWORD.toCharArray());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(serverKeys, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(PATH, this::issue);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** An SSLContext that trusts this server, as a phone trusts the real one. */
    public SSLContext clientContext() throws Exception {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("server", serverKeys.getCertificate(serverKeys.aliases().nextElement()));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trust.getTrustManagers(), null);
        return ssl;
    }

    public void stop() {
        server.stop(0);
        dir.toFile().delete();
    }

    /* 400 when a value is missing; an issued GUID and domain get an empty body, others a new PKCS#12 */
    private void issue(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(decode(nameValue[0]), nameValue.length > 1 ? decode(nameValue[1]) : "");
        }
        int status = 200;
        byte[] body = new byte[0];
        for (String name : REQUIRED) {
            if (query.getOrDefault(name, "").isEmpty()) {
                status = 400;
            }
        }
        String guid = query.get("gu");
        String issuedKey = guid + "\n" + query.get("cd");
        if (status == 200 && !issued.contains(issuedKey)) {
            try {
                body = keyPair(query.get("pin"), "CN=" + escape(guid) + ", OU=" + escape(query.get("cd"))
                        + ", EMAILADDRESS=" + escape(query.getOrDefault("ma", "")));
                issued.add(issuedKey);
            } catch (Exception e) {
                status = 500;
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /* A new key pair and self-signed certificate for the subject, as PKCS#12 bytes */
    private byte[] keyPair(String password, String subject, String... extra) throws Exception {
        Path file = dir.resolve(UUID.randomUUID() + ".p12");
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-noprompt", "-keystore", file.toString(), "-storetype", "PKCS12", "-storepass", password,
                "-alias", "certificate", "-keyalg", "RSA", "-validity", "365", "-dname", subject));
        command.addAll(List.of(extra));
        Process keytool = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed for " + subject);
        }
        byte[] bytes = Files.readAllBytes(file);
        Files.delete(file);
        return bytes;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static String escape(String value) {
        return value.replaceAll("([,+=\"\\\\<>;#])", "\\\\$1");
    }

    public static void main(String[] args) throws Exception {
        CertServer server = new CertServer(Integer.parseInt(args[0]));
        System.out.println("Serving https://localhost:" + server.port() + PATH);
    }
}
