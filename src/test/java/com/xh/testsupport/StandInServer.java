package com.xh.testsupport;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the backend stand-in (stubs/server/server.py) on a free loopback port with the given data
 * (a JSON file or a folder of them, relative to the project), points the app at it through
 * {@code xh.server.url}, and gives the requests the app sent. As a JUnit rule:
 * {@code @Rule public StandInServer server = new StandInServer("src/test/resources/shell/start.json");}
 * or by hand: {@code start()} ... {@code stop()}.
 */
public class StandInServer extends ExternalResource {
    public static final String URL_PROPERTY = "xh.server.url";

    private final String data;
    private Process process;
    private String url;

    public StandInServer(String data) {
        this.data = data;
    }

    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public StandInServer start() throws Exception {
        List<String> command = new ArrayList<>();
        command.add("python3");
        command.add(new File("stubs/server/server.py").getAbsolutePath());
        command.add("--port");
        command.add("0");
        if (data != null) {
            command.add("--data");
            command.add(new File(data).getAbsolutePath());
        }
        new File("target").mkdirs();
        process = new ProcessBuilder(command)
                .redirectError(ProcessBuilder.Redirect.appendTo(new File("target/standin-server.log")))
                .start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
        if (line == null || !line.startsWith("PORT ")) {
            stop();
            throw new IllegalStateException("stand-in server did not start: " + line);
        }
        url = "http://127.0.0.1:" + line.substring(5).trim();
        System.setProperty(URL_PROPERTY, url);
        return this;
    }

    public void stop() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            process = null;
        }
        if (url != null && url.equals(System.getProperty(URL_PROPERTY))) {
            System.clearProperty(URL_PROPERTY);
        }
    }

    public String url() {
        return url;
    }

    /** Every request the server got, oldest first: {seq, method, path, query, contentType, body, files}. */
    public JsonArray requests() throws Exception {
        return JsonParser.parseString(call("GET", "/_stub/requests", null)).getAsJsonArray();
    }

    /** The requests with this method and path (no query). */
    public List<JsonObject> requests(String method, String path) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : requests()) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("method").getAsString().equals(method) && o.get("path").getAsString().equals(path)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Merges more data (same format as the data files) into the running server. */
    public void addData(String json) throws Exception {
        call("POST", "/_stub/data", json);
    }

    private String call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }
}
