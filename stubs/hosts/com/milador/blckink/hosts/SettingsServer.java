package com.milador.blckink.hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the policy settings server (PenSettings' settings URL): settings.aspx?id=<pen id>, GET or
 * POST, answers {@code <root><settings><setting Name=".." Value=".."/>..</settings></root>} with the
 * settings it holds for that pen id (none for an unknown pen). It keeps the pen ids it was asked for.
 * Use: start(), url() into PenSettings.setSettingsUrl, put(penId, name, value), requests(), stop().
 */
public final class SettingsServer {

    private final HttpServer http;
    private final Map<Long, Map<String, String>> settings = new LinkedHashMap<>();
    private final List<Long> requests = Collections.synchronizedList(new ArrayList<Long>());

    private SettingsServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/reporting/settings.aspx", this::handle);
        http.start();
    }

    public static SettingsServer start() throws IOException {
        return new SettingsServer();
    }

    /** The URL the pen id is appended to: the value of PenSettings' settings URL. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/reporting/settings.aspx?id=";
    }

    /** Sets one setting the server holds for a pen. */
    public synchronized void put(long penId, String name, String value) {
        Map<String, String> pen = settings.get(penId);
        if (pen == null)
            settings.put(penId, pen = new LinkedHashMap<>());
        pen.put(name, value);
    }

    /** The pen ids asked for, in order. */
    public List<Long> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        FormsServer.readAll(ex.getRequestBody());
        String query = ex.getRequestURI().getQuery();
        int code = 200;
        String reply;
        try {
            long id = Long.parseLong(query.substring(query.indexOf("id=") + 3).trim());
            requests.add(id);
            reply = answer(id);
        } catch (RuntimeException e) {
            code = 400;
            reply = "Bad pen id";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private synchronized String answer(long id) {
        StringBuilder sb = new StringBuilder("<root><settings>");
        Map<String, String> pen = settings.get(id);
        if (pen != null)
            for (Map.Entry<String, String> s : pen.entrySet())
                sb.append("<setting Name=\"").append(FormsServer.escape(s.getKey())).append("\" Value=\"")
                    .append(FormsServer.escape(s.getValue())).append("\"/>");
        return sb.append("</settings></root>").toString();
    }
}
