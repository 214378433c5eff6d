// Stands in for the app's own server behind RestClient (https://api.example), which can't be had
// here: a small working replacement on com.sun.net.httpserver and Gson. It serves the endpoints of
// rest.service.{User,Sync,Poll}: users (register, login, resetPassword), sync (update/commit of each
// user's rows, kept by their UUID keys - days by date - with a revision per row) and the latest poll
// with votes. Everything is kept in memory while it runs, on 127.0.0.1.
// Start (port optional, default 8080):
//   java -cp ~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar stubs/server/AppServer.java 8080
// or from tests in-process: AppServer.start(port) / getPort() / stop().
// The app reaches it with -Dschedule.api.url=http://127.0.0.1:<port> (see RestClient).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServer {

    /** Key field of the rows of each list, top-level sections of SyncData and nested lists. */
    private static final Map<String, String> KEYS = new HashMap<>();

    static {
        KEYS.put("days", "day");
        KEYS.put("lessons", "lessonid");
        KEYS.put("notes", "noteId");
        KEYS.put("bellsTemplate", "belltemplateid");
        KEYS.put("contacts", "contactid");
        KEYS.put("contactinfo", "infoid");
        KEYS.put("lessonContact", "lessoncontactid");
        KEYS.put("quarters", "quarterid");
        KEYS.put("helpers", "helperId");
        KEYS.put("inputs", "inputid");
    }

    private static class Row {
        int revision;
        JsonObject data;
    }

    private static class Account {
        final String password;
        int revision;
        /** section of SyncData -> row key -> row; profile and settings keep one row under "". */
        final Map<String, Map<String, Row>> sections = new LinkedHashMap<>();

        Account(String password) {
            this.password = password;
        }
    }

    private final HttpServer http;
    private final Map<String, Account> accounts = new HashMap<>();
    private final List<JsonObject> votes = new ArrayList<>();

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply(exchange, 400, new JsonObject());
            }
        });
    }

    public static void main(String[] args) throws IOException {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("AppServer listening on http://127.0.0.1:" + server.getPort());
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one (see getPort). */
    public static AppServer start(int port) throws IOException {
        AppServer server = new AppServer(port);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The votes received so far (the PollVote bodies), oldest first. */
    public synchronized List<JsonObject> getVotes() {
        return new ArrayList<>(votes);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String text = read(exchange.getRequestBody());
        JsonObject body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        String email = string(body, "email");
        String password = string(body, "password");
        Account account = accounts.get(email);
        boolean signedIn = account != null && account.password.equals(password);

        switch (exchange.getRequestURI().getPath()) {
            case "/api/user/register":
                if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
                    reply(exchange, 400, new JsonObject());
                } else if (account != null) {
                    reply(exchange, 409, new JsonObject());
                } else {
                    accounts.put(email, new Account(password));
                    System.out.println("Registered " + email);
                    reply(exchange, 200, new JsonObject());
                }
                break;
            case "/api/user/login":
                reply(exchange, signedIn ? 200 : 401, new JsonObject());
                break;
            case "/api/user/resetPassword":
                System.out.println("Password reset asked for " + email);
                reply(exchange, 200, new JsonObject());
                break;
            case "/api/sync/update":
                if (!signedIn) {
                    reply(exchange, 401, new JsonObject());
                } else {
                    reply(exchange, 200, syncReply(account.revision, changesSince(account, body.get("revision").getAsInt())));
                }
                break;
            case "/api/sync/commit":
                if (!signedIn) {
                    reply(exchange, 401, new JsonObject());
                } else {
                    JsonElement data = body.get("data");
                    commit(account, data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject());
                    reply(exchange, 200, syncReply(account.revision, null));
                }
                break;
            case "/api/poll/latest_question":
                reply(exchange, 200, latestPoll());
                break;
            case "/api/poll/vote":
                votes.add(body);
                System.out.println("Vote " + body);
                reply(exchange, 200, new JsonObject());
                break;
            default:
                reply(exchange, 404, new JsonObject());
        }
    }

    /** The rows changed after the client's revision, as a SyncData object. */
    private static JsonObject changesSince(Account account, int revision) {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, Map<String, Row>> section : account.sections.entrySet()) {
            JsonArray rows = new JsonArray();
            for (Row row : section.getValue().values()) {
                if (row.revision > revision) {
                    rows.add(row.data);
                }
            }
            if (rows.size() > 0) {
                data.add(section.getKey(), KEYS.containsKey(section.getKey()) ? rows : rows.get(0));
            }
        }
        return data;
    }

    /** Merges the client's rows into the account's by their keys and gives them a new revision. */
    private static void commit(Account account, JsonObject data) {
        account.revision++;
        for (Map.Entry<String, JsonElement> section : data.entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            if (section.getValue().isJsonArray()) {
                for (JsonElement row : section.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            } else if (section.getValue().isJsonObject()) {
                rows.add(section.getValue().getAsJsonObject());
            }
            for (JsonObject item : rows) {
                if (!account.sections.containsKey(section.getKey())) {
                    account.sections.put(section.getKey(), new LinkedHashMap<String, Row>());
                }
                Map<String, Row> stored = account.sections.get(section.getKey());
                String key = KEYS.containsKey(section.getKey()) ? key(section.getKey(), item) : "";
                Row row = stored.get(key);
                if (row == null) {
                    row = new Row();
                    row.data = item;
                    stored.put(key, row);
                } else {
                    merge(row.data, item);
                }
                row.revision = account.revision;
            }
        }
    }

    /** Copies the fields of from into into; nested lists (lessons, notes, ...) are merged by key. */
    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> field : from.entrySet()) {
            JsonElement old = into.get(field.getKey());
            if (KEYS.containsKey(field.getKey()) && old != null && old.isJsonArray() && field.getValue().isJsonArray()) {
                for (JsonElement item : field.getValue().getAsJsonArray()) {
                    JsonObject same = null;
                    for (JsonElement oldItem : old.getAsJsonArray()) {
                        if (key(field.getKey(), oldItem.getAsJsonObject()).equals(key(field.getKey(), item.getAsJsonObject()))) {
                            same = oldItem.getAsJsonObject();
                        }
                    }
                    if (same == null) {
                        old.getAsJsonArray().add(item);
                    } else {
                        merge(same, item.getAsJsonObject());
                    }
                }
            } else {
                into.add(field.getKey(), field.getValue());
            }
        }
    }

    private static String key(String list, JsonObject row) {
        return String.valueOf(string(row, KEYS.get(list)));
    }

    /** SyncBaseResponse: {"data": SyncBaseData {"revision": n, "data": SyncData or absent}}. */
    private static JsonObject syncReply(int revision, JsonObject data) {
        JsonObject baseData = new JsonObject();
        baseData.addProperty("revision", revision);
        if (data != null) {
            baseData.add("data", data);
        }
        JsonObject response = new JsonObject();
        response.add("data", baseData);
        return response;
    }

    /** PollBaseResponse: {"questions": [{"id", "question", "options": [{"id", "answer"}]}]}. */
    private static JsonObject latestPoll() {
        JsonObject question = new JsonObject();
        question.addProperty("id", 1);
        question.addProperty("question", "How do you keep your homework?");
        JsonArray options = new JsonArray();
        String[] answers = {"In this app", "In a paper diary", "I remember it"};
        for (int i = 0; i < answers.length; i++) {
            JsonObject option = new JsonObject();
            option.addProperty("id", i + 1);
            option.addProperty("answer", answers[i]);
            options.add(option);
        }
        question.add("options", options);
        JsonArray questions = new JsonArray();
        questions.add(question);
        JsonObject response = new JsonObject();
        response.add("questions", questions);
        return response;
    }

    private static String string(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
