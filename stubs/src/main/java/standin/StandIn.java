// The stand-in that replaces the venue's PHP server for local runs and tests: raw SQL from the app runs on a local MariaDB.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stands in for HTTP endpoints that run raw SQL sent in request parameters against a MariaDB
 * database, with query-string and body parameters merged so the body wins on duplicate keys.
 * Select endpoints return rows as a JSON-style array of objects keyed by column label, every value
 * a string and SQL NULL sent as "", or a fixed error text. Write endpoints return "OK" or the
 * error message, and /img/ serves files from a local folder as PNG.
 */
public class StandIn {

    static String cfg(String name, String def) {
        String v = System.getProperty("standin." + name);
        if (v == null) v = System.getenv("STANDIN_" + name.toUpperCase());
        return v == null || v.isEmpty() ? def : v;
    }

    static final String HOST = cfg("host", "127.0.0.1");
    static final String DB_URL = cfg("db_url", "jdbc:mariadb://localhost:3306/");
    static final String DB_USER = cfg("db_user", "picadas");
    static final String DB_PASSWORD = cfg("db_password", "picadas");
    static final String BASE_LUGARES = cfg("base_lugares", "picadas_lugares");
    static final Path IMG = Path.of(cfg("img", "stubs/img"));

    public static void main(String[] args) throws Exception {
        InetAddress addr = InetAddress.getByName(HOST);
        int port = Integer.parseInt(cfg("port", "80"));
        int httpsPort = Integer.parseInt(cfg("https_port", "443"));

        ServerSocket tls = new ServerSocket(httpsPort, 50, addr);
        // The HTTPS port only accepts each connection and closes it at once, with no TLS
        // handshake, so HTTPS clients fail instead of being served.
        Thread closer = new Thread(() -> {
            while (true) {
                try (Socket s = tls.accept()) {
                    System.out.println("443: connection closed at once");
                } catch (IOException e) {
                    System.out.println("443: " + e);
                }
            }
        }, "https-closer");
        closer.start();

        HttpServer server = HttpServer.create(new InetSocketAddress(addr, port), 50);
        server.createContext("/", StandIn::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("stand-in on http://" + HOST + ":" + port + ", closing listener on " + httpsPort + ", images from " + IMG.toAbsolutePath());
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                String name = path.substring(5);
                Path f = IMG.resolve(name);
                if (name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") && Files.isRegularFile(f)) {
                    log(path, null, null, "image");
                    send(ex, 200, "image/png", Files.readAllBytes(f));
                } else {
                    log(path, null, null, "404");
                    send(ex, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String answer;
            switch (path) {
                case "/sel.php":
                    answer = select(path, p.get("bas"), p.get("sel"));
                    break;
                case "/fot.php":
                    answer = select(path, BASE_LUGARES, p.get("sel") == null ? null : "SELECT " + p.get("sel"));
                    break;
                case "/ins.php":
                case "/pub.php":
                    answer = execute(path, p.get("bas"), p.get("ins"));
                    break;
                default:
                    log(path, null, null, "404");
                    send(ex, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(ex, 200, "text/html; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace(System.out);
            send(ex, 500, "text/plain; charset=UTF-8", "ERROR".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static Connection connect(String bas) throws Exception {
        if (bas == null || !bas.matches("[A-Za-z0-9_]+")) throw new IllegalArgumentException("bad database name: " + bas);
        Connection c = DriverManager.getConnection(DB_URL + bas, DB_USER, DB_PASSWORD);
        try (Statement st = c.createStatement()) {
            // PIPES_AS_CONCAT makes MariaDB read || as string concatenation rather than logical
            // OR.
            st.execute("SET SESSION sql_mode = CONCAT(@@sql_mode, ',PIPES_AS_CONCAT')");
        }
        return c;
    }

    static String select(String path, String bas, String sql) {
        try (Connection c = connect(bas); Statement st = c.createStatement()) {
            if (sql == null) throw new IllegalArgumentException("no query");
            StringBuilder out = new StringBuilder("[");
            int rows = 0;
            if (st.execute(sql)) {
                try (ResultSet rs = st.getResultSet()) {
                    ResultSetMetaData md = rs.getMetaData();
                    while (rs.next()) {
                        if (rows++ > 0) out.append(',');
                        out.append('{');
                        for (int i = 1; i <= md.getColumnCount(); i++) {
                            if (i > 1) out.append(',');
                            String v = rs.getString(i);
                            quote(out, md.getColumnLabel(i)).append(':');
                            quote(out, v == null ? "" : v);
                        }
                        out.append('}');
                    }
                }
            }
            log(path, bas, sql, rows + " rows");
            return out.append(']').toString();
        } catch (Exception e) {
            log(path, bas, sql, "error: " + e.getMessage());
            return "Error al traer datos";
        }
    }

    static String execute(String path, String bas, String sql) {
        try (Connection c = connect(bas); Statement st = c.createStatement()) {
            if (sql == null) throw new IllegalArgumentException("no statement");
            st.execute(sql);
            log(path, bas, sql, st.getUpdateCount() + " rows changed");
            return "OK";
        } catch (Exception e) {
            log(path, bas, sql, "error: " + e.getMessage());
            return "ERROR: " + e.getMessage();
        }
    }

    static StringBuilder quote(StringBuilder out, String s) {
        out.append('"');
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (ch < 0x20) out.append(String.format("\\u%04x", (int) ch));
                    else out.append(ch);
            }
        }
        return out.append('"');
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static void log(String path, String bas, String sql, String result) {
        String q = sql == null ? "" : sql.length() > 200 ? sql.substring(0, 200) : sql;
        System.out.println(path + (bas == null ? "" : " [" + bas + "]") + (sql == null ? "" : " " + q.replace('\n', ' ')) + " -> " + result);
    }
}
