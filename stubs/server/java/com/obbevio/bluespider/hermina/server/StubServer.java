/*
 * Stand-in for the hospital's web service (Service.asmx), which can't be had here: a small HTTP
 * server on loopback with an ephemeral port. Each web method is a POST to /Service/Service.asmx/<Method>
 * with form fields encrypted with the app's MCrypt; the reply is the encrypted text in the service's
 * XML <string> wrapper. Its state is seeded from seed.json beside this folder and changed by the
 * calls; images under /Service/images and /CMS/Images are one plain placeholder.
 */
package com.obbevio.bluespider.hermina.server;

import com.obbevio.bluespider.hermina.CommonUtil;
import com.obbevio.bluespider.hermina.MCrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    static final String SERVICE = "/Service/Service.asmx/";
    static final String WRAP_START = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">";

    /** One web method, or one pmethod of a web method. Its answer is encrypted and wrapped. */
    public interface Method {
        Object call(Call call) throws Exception;
    }

    private final Map<String, Method> methods = new HashMap<>();
    /** The service's state: one JSON array per table, seeded from seed.json. */
    public final JSONObject data;
    private HttpServer http;

    public StubServer() throws Exception {
        data = new JSONObject(new String(read(StubServer.class.getResourceAsStream("/seed.json")), StandardCharsets.UTF_8));
        AccountMethods.register(this);
        PatientMethods.register(this);
        DoctorMethods.register(this);
        AppointmentMethods.register(this);
        HomeMethods.register(this);
    }

    /** Serves pmethod (or every pmethod, when null) of a web method. */
    public void on(String webMethod, String pmethod, Method method) {
        methods.put(pmethod == null ? webMethod : webMethod + " " + pmethod, method);
    }

    public JSONArray table(String name) throws Exception {
        if (!data.has(name)) {
            data.put(name, new JSONArray());
        }
        return data.getJSONArray(name);
    }

    /** Starts on a free loopback port and points the app's CommonUtil addresses at it. */
    public StubServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        CommonUtil.SERVER_IP = base + "/Service/Service.asmx";
        CommonUtil.SERVER_IMG = base + "/Service/images";
        CommonUtil.SERVER_CMS_IMG = base + "/CMS/Images";
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        int status = 200;
        try {
            if (path.startsWith(SERVICE)) {
                Call call = new Call(path.substring(SERVICE.length()), form(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                Method method = methods.get(call.webMethod + " " + call.get("pmethod"));
                if (method == null) {
                    method = methods.get(call.webMethod);
                }
                String answer = method == null ? "Unknown method" : String.valueOf(method.call(call));
                body = (WRAP_START + new MCrypt().encrypt(answer) + "</string>").getBytes(StandardCharsets.UTF_8);
                type = "text/xml; charset=utf-8";
            } else {
                body = read(StubServer.class.getResourceAsStream("/placeholder.png"));
                type = "image/png";
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
            status = 500;
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = input.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        }
    }

    /** One request: its web method and its form fields. */
    public static class Call {
        public final String webMethod;
        public final Map<String, String> fields;

        Call(String webMethod, Map<String, String> fields) {
            this.webMethod = webMethod;
            this.fields = fields;
        }

        /** The field as the app meant it: decrypted and trimmed where it was sent encrypted. */
        public String get(String name) {
            String value = fields.get(name);
            if (value == null) {
                return "";
            }
            if (value.matches("([0-9a-f]{32})+")) {
                try {
                    return new MCrypt().decrypt(value).trim();
                } catch (Exception e) {
                    return value;
                }
            }
            return value.trim();
        }
    }
}
