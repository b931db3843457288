/*
 * Stand-in for the school's API server. It answers the app's HTTP API on a loopback port: answer
 * records of the course tasks' assessments (start, continue, save, pause, submit with grading,
 * single-question submit of brush questions, reports), uploads, question favourites, the
 * wrong-question bank and its practice, task summaries, finishing tasks, courses and notifications.
 * Its state lives in memory and is loaded from a JSON data file at each start (stubs/data.json).
 * Errors are {"error": {"code", "message"}} with a 4xx status. Requests need an X-Auth-Token header,
 * except the uploaded files served back under files/.
 *
 * Run alone: java -cp <classes>:<gson jar> schoolserver.SchoolServer <port> <data file>
 * (port 0 picks a free one; the address is printed; it runs until killed).
 */
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import schoolserver.Store.ApiError;

public final class SchoolServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer mServer;
    private final Store mStore;
    private final Path mFiles;
    private int mNextFileId = 1;

    private SchoolServer(HttpServer server, Store store, Path files) {
        mServer = server;
        mStore = store;
        mFiles = files;
    }

    /** Starts on the port (0 = a free one) of 127.0.0.1 with the state of the data file. */
    public static SchoolServer start(int port, Path dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Path files = Files.createTempDirectory("school-files");
        files.toFile().deleteOnExit();
        SchoolServer server = new SchoolServer(http, new Store(data), files);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(Integer.parseInt(args[0]), Paths.get(args[1])).url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        try {
            if ("GET".equals(method) && path.startsWith("files/")) {
                out = file(path.substring("files/".length()));
                type = URLConnection.guessContentTypeFromName(path);
            } else {
                String token = exchange.getRequestHeaders().getFirst("X-Auth-Token");
                if (token == null || token.isEmpty()) {
                    throw new ApiError(401, "用户未登录");
                }
                JsonElement result;
                synchronized (mStore) {
                    result = route(method + " " + path, query(exchange.getRequestURI().getRawQuery()), body,
                            exchange.getRequestHeaders().getFirst("Content-Type"));
                }
                out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            out = error(e.status, e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            out = error(400, "请求格式错误");
        }
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private JsonElement route(String request, Map<String, String> query, byte[] body, String contentType) throws IOException {
        Matcher m;
        if ((m = match(request, "POST api/tasks/(\\d+)/answer_records")) != null) {
            return mStore.startAnswer(id(m, 1));
        }
        if ((m = match(request, "GET api/answer_records/(\\d+)")) != null) {
            return mStore.continueAnswer(id(m, 1));
        }
        if ((m = match(request, "GET api/answer_records/(\\d+)/report")) != null) {
            return mStore.report(id(m, 1));
        }
        switch (request) {
            case "POST api/answer_records/submit":
                return mStore.submit(json(body));
            case "POST api/answer_records/save":
                return mStore.save(json(body));
            case "POST api/answer_records/pause":
                return mStore.pause(json(body));
            case "POST api/answer_records/submit_single":
                return mStore.submitSingle(json(body));
            case "POST api/files":
                return upload(body, contentType);
            case "POST api/question_favorites":
                return mStore.saveFavorite(json(body));
            case "GET api/question_favorites":
                return mStore.favorites(query.get("target_id"));
            case "GET api/notifications":
                return mStore.notifications(query.get("type"), Integer.parseInt(query.get("offset")), Integer.parseInt(query.get("limit")));
            default:
                break;
        }
        if ((m = match(request, "DELETE api/question_favorites/(\\d+)")) != null) {
            return mStore.cancelFavorite(id(m, 1));
        }
        if ((m = match(request, "GET api/wrong_question_banks/(\\d+)/report")) != null) {
            return mStore.wrongReport(id(m, 1));
        }
        if ((m = match(request, "POST api/wrong_question_banks/(\\d+)/answer_records")) != null) {
            return mStore.startWrongPractice(id(m, 1));
        }
        if ((m = match(request, "GET api/courses/(\\d+)")) != null) {
            return mStore.course(id(m, 1));
        }
        if ((m = match(request, "GET api/courses/(\\d+)/tasks/(\\d+)/(homework|exercise)_summary")) != null) {
            return mStore.summary(id(m, 1), id(m, 2), Integer.parseInt(query.get("media_id")));
        }
        if ((m = match(request, "POST api/courses/(\\d+)/tasks/(\\d+)/finish")) != null) {
            return mStore.finishTask(id(m, 1), id(m, 2), json(body));
        }
        throw new ApiError(404, "接口不存在");
    }

    /** Keeps the multipart part named "file" under a new name and answers its address. */
    private JsonObject upload(byte[] body, String contentType) throws IOException {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            String headers = start < 0 ? "" : part.substring(0, start);
            if (!headers.contains("name=\"file\"")) {
                continue;
            }
            Matcher extension = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(headers);
            String name = mNextFileId++ + (extension.find() && extension.group(1) != null ? extension.group(1) : "");
            Path file = mFiles.resolve(name);
            Files.write(file, part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            file.toFile().deleteOnExit();
            return Store.obj("uri", url() + "files/" + name);
        }
        throw new ApiError(400, "请选择要上传的文件");
    }

    private byte[] file(String name) throws IOException {
        Path file = mFiles.resolve(name);
        if (!name.matches("[\\w.]+") || !Files.isRegularFile(file)) {
            throw new ApiError(404, "文件不存在");
        }
        return Files.readAllBytes(file);
    }

    private static Matcher match(String request, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(request);
        return m.matches() ? m : null;
    }

    private static int id(Matcher m, int group) {
        return Integer.parseInt(m.group(group));
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static byte[] error(int code, String message) {
        return GSON.toJson(Store.obj("error", Store.obj("code", code, "message", message))).getBytes(StandardCharsets.UTF_8);
    }
}
