/*
 * Serves every request on one context, where handle reads the body, then, under the instance lock,
 * resolves the caller from a lower-case basic Authorization header, logs the request and
 * dispatches on the decoded path. For paths under /app/account/ it merges a URL-encoded body into
 * the query parameters. Forgot-credentials, account creation, address checks and suggestions need
 * no sign-in; every other path without a valid account gets status code 1, with HTTP 401 except
 * for user info. Replies are apiResponse XML built by reply and el, or plain text for the address
 * calls. addDocument gives each document a modification time one millisecond past the previous one
 * at least, so docList's lastModifiedUtc cut-off can tell documents filed in the same millisecond
 * apart. User info returns an empty data element when the caller's userInfoHash matches the
 * profile's current infoHash, and the full profile otherwise.
 */
package com.milador.blckink.hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the Live PDF server: an HTTP server on 127.0.0.1 on a free port that holds accounts,
 * documents and avatars in memory and answers the app's calls from them (user info, forgot
 * credentials, document list and file, create account, live address checks, ink upload).
 * Point the app at it with AppSettings.setLivePDFServer(server.url()).
 */
public class LivePdfServer {

    /** One account; a live address starts with "@". */
    public static class Account {
        public final String userGuid = UUID.randomUUID().toString();
        public String liveAddress, email, password, firstName, lastName, company;
        public String accountType = "Standard", accountStatus = "Active";
        public byte[] avatar;

        /** The profile's info hash: changes whenever the profile or the avatar does. */
        public synchronized String infoHash() {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update((liveAddress + "\n" + email + "\n" + firstName + "\n" + lastName + "\n" + company).getBytes(StandardCharsets.UTF_8));
                if (avatar != null) {
                    md.update(avatar);
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : md.digest()) {
                    sb.append(String.format("%02x", b));
                }
                return sb.substring(0, 16);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One document, listed to its owner; the author's profile goes with it. */
    public static class Document {
        public final String docGuid = UUID.randomUUID().toString();
        public Account owner, author;
        public String docName;
        public byte[] content;
        public long utc;
    }

    /** One request as it came in; user is the signed-in account's live address, or null. */
    public static class Received {
        public String method, path, query, user;
        public byte[] body;

        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query);
        }
    }

    private final HttpServer server;
    private final List<Account> accounts = new ArrayList<>();
    private final List<Document> documents = new ArrayList<>();
    private final List<Received> received = new ArrayList<>();
    private long lastUtc;

    private LivePdfServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static LivePdfServer start() throws IOException {
        return new LivePdfServer();
    }

    /** The base URL, e.g. http://127.0.0.1:40123, for AppSettings' LivePDFServer. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Account addAccount(String liveAddress, String email, String password, String firstName, String lastName, String company) {
        Account a = new Account();
        a.liveAddress = liveAddress.startsWith("@") ? liveAddress : "@" + liveAddress;
        a.email = email;
        a.password = password;
        a.firstName = firstName;
        a.lastName = lastName;
        a.company = company;
        accounts.add(a);
        return a;
    }

    public synchronized void setAvatar(String liveAddress, byte[] image) {
        find(liveAddress).avatar = image;
    }

    /** Files a document for owner, written by author, modified now. */
    public synchronized Document addDocument(String ownerAddress, String authorAddress, String docName, byte[] content) {
        Document d = new Document();
        d.owner = find(ownerAddress);
        d.author = find(authorAddress);
        d.docName = docName;
        d.content = content;
        d.utc = lastUtc = Math.max(System.currentTimeMillis(), lastUtc + 1);
        documents.add(d);
        return d;
    }

    /** The account with this live address or e-mail address ("@" in front or not), or null. */
    public synchronized Account find(String who) {
        String name = who.startsWith("@") ? who.substring(1) : who;
        for (Account a : accounts) {
            if (a.liveAddress.equals("@" + name) || a.email.equalsIgnoreCase(name)) {
                return a;
            }
        }
        return null;
    }

    public synchronized List<Document> documents() {
        return new ArrayList<>(documents);
    }

    /** Every request so far, oldest first. */
    public synchronized List<Received> received() {
        return new ArrayList<>(received);
    }

    private void handle(HttpExchange ex) throws IOException {
        Received r = new Received();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        r.query = ex.getRequestURI().getRawQuery();
        r.body = readAll(ex.getRequestBody());
        int code = 200;
        String type = "text/xml; charset=utf-8";
        String text;
        synchronized (this) {
            Account user = signedIn(ex.getRequestHeaders().getFirst("Authorization"));
            r.user = user == null ? null : user.liveAddress;
            received.add(r);
            Map<String, String> params = form(r.query);
            String path = URLDecoder.decode(r.path, "UTF-8");
            // Only the account calls send a form; ink comes as raw bytes under the default form type.
            if (path.startsWith("/app/account/") && String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                params.putAll(form(new String(r.body, StandardCharsets.UTF_8)));
            }
            if (path.equals("/app/account/SendForgotCredentialsEmail")) {
                Account a = find(params.getOrDefault("emailAddress", ""));
                text = a == null || !a.email.equalsIgnoreCase(params.get("emailAddress"))
                        ? reply(1, "No account has this e-mail address.", "") : reply(0, "Your credentials were sent to " + a.email + ".", "");
            } else if (path.equals("/app/account/CreateAccount")) {
                text = createAccount(params);
            } else if (path.equals("/app/account/IsLiveAddressAvailable")) {
                type = "text/plain; charset=utf-8";
                text = find(params.getOrDefault("address", "")) == null ? "available" : "not available";
            } else if (path.equals("/app/account/SuggestLiveAddress")) {
                type = "text/plain; charset=utf-8";
                text = suggest(params.getOrDefault("name", ""));
            } else if (user == null) {
                // Sign-in (user info) answers a wrong password in its status, which the app shows.
                code = path.startsWith("/app/user/info/") ? 200 : 401;
                text = reply(1, "Wrong user name or password.", "");
            } else if (path.startsWith("/app/user/info/")) {
                Account a = find(path.substring("/app/user/info/".length()));
                if (a == null) {
                    code = 404;
                    text = reply(1, "No such user.", "");
                } else {
                    text = a.infoHash().equals(params.get("userInfoHash")) ? reply(0, "", "<data/>") : profile(a);
                }
            } else if (path.equals("/app/doc/list")) {
                text = docList(user, params.get("lastModifiedUtc"));
            } else if (path.startsWith("/app/file/")) {
                Document d = document(user, path.substring("/app/file/".length()));
                code = d == null ? 404 : 200;
                text = d == null ? reply(1, "No such document.", "") : reply(0, "", el("file", Base64.getMimeEncoder().encodeToString(d.content)));
            } else if (path.equals("/app/ink") && r.method.equals("POST")) {
                addDocument(user.liveAddress, user.liveAddress, "Ink " + params.get("inkType"), r.body);
                text = reply(0, "OK", "");
            } else {
                code = 404;
                text = reply(1, "Not found.", "");
            }
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The account named by a lower-case basic Authorization header ("@user:password"), or null. */
    private Account signedIn(String header) {
        if (header == null || !header.startsWith("basic ")) {
            return null;
        }
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = pair.indexOf(':');
        Account a = colon < 0 ? null : find(pair.substring(0, colon));
        return a != null && a.password.equals(pair.substring(colon + 1)) ? a : null;
    }

    private String createAccount(Map<String, String> p) {
        String address = p.getOrDefault("liveAddress", "").trim();
        String email = p.getOrDefault("emailAddress", "").trim();
        String password = p.getOrDefault("password", "");
        if (address.replace("@", "").isEmpty() || !email.contains("@") || password.isEmpty()) {
            return reply(1, "Live address, e-mail address and password are required.", "");
        }
        if (find(address) != null || find(email) != null) {
            return reply(1, "This live address or e-mail address is taken.", "");
        }
        String[] names = p.getOrDefault("name", "").trim().split("\\s+", 2);
        return profile(addAccount(address, email, password, names[0], names.length > 1 ? names[1] : "", ""));
    }

    /** A free live address made of the name's words, without the "@"; empty when the name has none. */
    private String suggest(String name) {
        String base = name.toLowerCase().replaceAll("[^a-z0-9]+", ".").replaceAll("^\\.|\\.$", "");
        if (base.isEmpty()) {
            return "";
        }
        String s = base;
        for (int n = 2; find(s) != null; n++) {
            s = base + n;
        }
        return s;
    }

    private String docList(Account user, String since) {
        long after;
        try {
            after = since == null ? 0 : utcFormat().parse(since).getTime();
        } catch (ParseException e) {
            return reply(1, "Bad lastModifiedUtc.", "");
        }
        StringBuilder sb = new StringBuilder();
        for (Document d : documents) {
            if (d.owner == user && d.utc > after) {
                Account a = d.author;
                sb.append("<item>").append(el("DocGuid", d.docGuid)).append(el("DocName", d.docName))
                        .append(el("DocLength", String.valueOf(d.content.length))).append(el("utc", utcFormat().format(new Date(d.utc))))
                        .append(el("company", a.company)).append(el("liveAddress", a.liveAddress))
                        .append(el("name", a.firstName + " " + a.lastName)).append(el("email", a.email))
                        .append(el("userGuid", a.userGuid)).append("</item>");
            }
        }
        return reply(0, "OK", sb.toString());
    }

    private Document document(Account user, String docGuid) {
        for (Document d : documents) {
            if (d.docGuid.equals(docGuid) && d.owner == user) {
                return d;
            }
        }
        return null;
    }

    private static String profile(Account a) {
        return reply(0, "OK", "<data>" + el("Id", a.infoHash()) + el("UserGuid", a.userGuid)
                + el("FirstName", a.firstName) + el("LastName", a.lastName) + el("Company", a.company)
                + el("LiveAddress", a.liveAddress) + el("EmailAddress", a.email) + el("AccountType", a.accountType)
                + el("AccountStatus", a.accountStatus)
                + (a.avatar == null ? "" : el("AvatarData", Base64.getEncoder().encodeToString(a.avatar))) + "</data>");
    }

    private static String reply(int code, String message, String data) {
        return "<apiResponse><status>" + el("code", String.valueOf(code)) + el("message", message) + "</status>" + data + "</apiResponse>";
    }

    private static String el(String name, String text) {
        String t = text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + t + "</" + name + ">";
    }

    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
