package com.milador.blckink.hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the forms server the router uploads to (PenSettings' forms URL): POST /pen.aspx?token=..
 * takes a pen file and answers {@code <android penSerialNo=..><item type subject ref>label</item></android>},
 * each accepted form with a ref of its own; POST /upload.aspx?token=.. takes a multipart attachment as
 * AttachmentRequest writes it. It keeps everything it is sent. Tokens are not checked.
 * Use: start(), url() into PenSettings.setFormsUrl, received()/await(n, ms), stop().
 */
public final class FormsServer {

    /** One request as it arrived: a pen file (path /pen.aspx) or an attachment (path /upload.aspx). */
    public static final class Upload {
        public final String path;
        /** Request headers, looked up without regard to case. */
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /** The pen file, or the bytes of the attachment's file part. */
        public byte[] body;
        /** Attachment parts other than the file (formUnique, uploadType), and the file's filename. */
        public final Map<String, String> fields = new TreeMap<>();
        /** The ref given to an accepted pen file. */
        public String ref;

        Upload(String path) {
            this.path = path;
        }
    }

    private final HttpServer http;
    private final List<Upload> received = Collections.synchronizedList(new ArrayList<Upload>());
    private int forms;

    private FormsServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static FormsServer start() throws IOException {
        return new FormsServer();
    }

    /** The base URL, without the page: the value of PenSettings' forms URL. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public List<Upload> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Waits until at least count requests have arrived, or the time is up; returns what arrived. */
    public List<Upload> await(int count, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (received.size() < count && System.currentTimeMillis() < end)
            Thread.sleep(20);
        return received();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Upload up = new Upload(path);
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
            up.headers.put(h.getKey(), h.getValue().get(0));
        byte[] body = readAll(ex.getRequestBody());
        String reply;
        int code = 200;
        if (path.endsWith("/pen.aspx")) {
            up.body = body;
            reply = answerPenFile(up);
        } else if (path.endsWith("/upload.aspx")) {
            readMultipart(up, body);
            reply = "OK";
        } else {
            code = 404;
            reply = "Not found";
        }
        if (code == 200)
            received.add(up);
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** An empty file gets an error item; any other is accepted under a new ref. */
    private synchronized String answerPenFile(Upload up) {
        String name = up.headers.get("PaperIQ-FILENAME");
        StringBuilder sb = new StringBuilder("<android penSerialNo=\"").append(serialIn(up.body)).append("\">");
        if (up.body.length == 0) {
            sb.append("<item type=\"-1\" subject=\"").append(escape(name)).append("\" ref=\"\">Empty pen file</item>");
        } else {
            up.ref = "F" + (++forms);
            sb.append("<item type=\"0\" subject=\"").append(escape(name)).append("\" ref=\"").append(up.ref)
                .append("\">Received ").append(up.body.length).append(" bytes</item>");
        }
        return sb.append("</android>").toString();
    }

    /** The serial is the folder that holds pen.properties in a zipped (.pgc2) file; else empty. */
    private static String serialIn(byte[] file) {
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(file))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                String n = e.getName();
                if (n.endsWith("pen.properties") && n.indexOf('/') > 0)
                    return escape(n.substring(0, n.indexOf('/')));
            }
        } catch (IOException e) {
            // not a zip
        }
        return "";
    }

    /** Splits the body on the boundary named in Content-Type ("multipart/form-data, boundary=.."). */
    private static void readMultipart(Upload up, byte[] body) {
        String type = up.headers.get("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0)
                continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attribute(head, "name");
            if ("file".equals(name)) {
                up.fields.put("filename", attribute(head, "filename"));
                up.body = value.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name != null) {
                up.fields.put(name, value);
            }
        }
    }

    private static String attribute(String head, String key) {
        int at = head.indexOf(" " + key + "=\"");
        if (at < 0)
            return null;
        int from = at + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
