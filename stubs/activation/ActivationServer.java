package activation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import strings.StringLookup;

/**
 * Stand-in for the activation server, which cannot be had here: a small HTTP server on 127.0.0.1
 * that answers POST .../welnevia/pre-activate. It looks the pre-activation token up in its
 * registrations file, makes a random seed, seals it to the client's RSA key and answers the token
 * config; an unknown token gets a fault.
 */
public class ActivationServer {
    public static final String REGISTRATIONS = "stubs/activation/registrations.csv";

    private final Map<String, String[]> registrations = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public ActivationServer(Path registrationsFile) throws IOException {
        for (String line : Files.readAllLines(registrationsFile, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                String[] fields = line.split(",");
                registrations.put(fields[0].trim(), fields);
            }
        }
    }

    /** Starts on a free port and gives the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/uastap";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            if (!"POST".equals(exchange.getRequestMethod())
                    || !exchange.getRequestURI().getPath().endsWith("/welnevia/pre-activate")) {
                status = 404;
                answer = fault("not found");
            } else {
                answer = preActivate(new JSONObject(read(exchange.getRequestBody())));
            }
        } catch (Exception e) {
            status = 400;
            answer = fault(String.valueOf(e.getMessage()));
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String preActivate(JSONObject request) throws Exception {
        String[] registration = registrations.get(request.optString("tapPreActivationToken"));
        if (registration == null) {
            return fault("unknown pre-activation token");
        }
        String serial = registration[1].trim();
        byte[] encodedKey = Base64.getDecoder().decode(request.getString("clientPublicKey"));
        PublicKey clientKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, clientKey);
        // SM4, behind the "sm" suite, takes a 16-byte key
        byte[] seed = new byte["sm".equals(registration[3].trim()) ? 16 : 20];
        random.nextBytes(seed);

        JSONObject spec = new JSONObject();
        spec.put("algorithm", "t");
        spec.put("suite", registration[3].trim());
        spec.put("timeInterval", Integer.parseInt(registration[4].trim()));
        spec.put("responseFormatLength", Integer.parseInt(registration[5].trim()));
        spec.put("timeDrift", 0);
        spec.put("counter", 0);
        spec.put("seed", Base64.getEncoder().encodeToString(cipher.doFinal(seed)));
        JSONObject config = new JSONObject();
        config.put("tokenInfoBean", new JSONObject().put("serialNum", serial));
        config.put("keyID", request.getString("clientPublicKeyId"));
        config.put("activationCheck", activationCheck(serial, registration[2].trim()));
        config.put("specs", new JSONObject().put("WelneViaApp", spec));
        return new JSONObject().put(StringLookup.get(509), config.toString()).toString();
    }

    /** Hex HMAC-SHA256 of the serial keyed by the activation code. */
    private static String activationCheck(String serial, String activationCode) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(activationCode.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(serial.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String fault(String message) {
        try {
            return new JSONObject().put("fault", new JSONObject().put("message", message).toString()).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
