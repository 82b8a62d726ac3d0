/*
 * Stand-in for the two servers the app talks to, which can't be had here: the Gram backend
 * (balances, exchange at a rate, transfers) and the messenger's server (the signed-in account, the
 * users it knows, chat messages). Plain JDK:
 *
 *     java stubs/GramServer.java PORT DATAFILE [RATE]
 *
 * PORT 0 takes a free port; the first line printed names the port. RATE is Stars for one Gram
 * (default 1000). Data file: one user a line, tab-separated: id, first name, username (- for
 * none), bot (0/1), Gram nanos, Stars; the first line is the signed-in account. Balances are kept
 * in memory. Each request is a form-encoded POST answered with JSON, a refusal with
 * {"error": text}; each transfer, exchange and message is printed.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers each POST by decoding the form body into a map, picking a handler by path and writing
 * the JSON that handler returns; main must fill the shared users map, self and rate before the
 * server starts. Every user_id, to or peer goes through user(). Its Refusal, like any other,
 * becomes a 400 carrying its text, while other runtime failures, such as a missing or unparsable
 * number or an overflowing multiplyExact, become a plain bad request. An exchange moves
 * stars*NANOS/rate nanos against the Stars, so 1500 Stars at rate 1000 are 1.5 Gram; transfers
 * below MIN_SEND are refused, and messages are only printed.
 */
public class GramServer {

    static final long NANOS = 1_000_000_000L;
    static final long MIN_SEND = 1_000_000L;

    static class User {
        long id;
        String firstName;
        String username;
        boolean bot;
        long nanos;
        long stars;
    }

    static class Refusal extends RuntimeException {
        Refusal(String text) {
            super(text);
        }
    }

    static final Map<Long, User> users = new LinkedHashMap<>();
    static long self;
    static long rate;

    public static void main(String[] args) throws IOException {
        rate = args.length > 2 ? Long.parseLong(args[2]) : 1000;
        for (String line : Files.readAllLines(Path.of(args[1]))) {
            if (line.isBlank()) {
                continue;
            }
            String[] field = line.split("\t");
            User user = new User();
            user.id = Long.parseLong(field[0]);
            user.firstName = field[1];
            user.username = "-".equals(field[2]) ? "" : field[2];
            user.bot = "1".equals(field[3]);
            user.nanos = Long.parseLong(field[4]);
            user.stars = Long.parseLong(field[5]);
            if (users.isEmpty()) {
                self = user.id;
            }
            users.put(user.id, user);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", GramServer::handle);
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        int code = 200;
        String answer;
        try {
            answer = switch (exchange.getRequestURI().getPath()) {
                case "/account" -> account();
                case "/gram/state" -> state(user(form.get("user_id")));
                case "/gram/exchange" -> exchange(user(form.get("user_id")), Long.parseLong(form.get("stars")));
                case "/gram/send" -> send(user(form.get("user_id")), form.get("to"), Long.parseLong(form.get("nanos")));
                case "/sendMessage" -> message(user(form.get("user_id")), user(form.get("peer")), form.get("message"));
                default -> throw new Refusal("unknown path");
            };
        } catch (Refusal e) {
            code = 400;
            answer = "{\"error\": " + quote(e.getMessage()) + "}";
        } catch (RuntimeException e) {
            code = 400;
            answer = "{\"error\": \"bad request\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static User user(String id) {
        User user = id == null ? null : users.get(Long.parseLong(id));
        if (user == null) {
            throw new Refusal("unknown user");
        }
        return user;
    }

    static String account() {
        StringBuilder list = new StringBuilder();
        for (User user : users.values()) {
            list.append(list.length() == 0 ? "" : ", ").append("{\"id\": ").append(user.id)
                    .append(", \"first_name\": ").append(quote(user.firstName))
                    .append(", \"username\": ").append(quote(user.username))
                    .append(", \"bot\": ").append(user.bot).append('}');
        }
        return "{\"self\": " + self + ", \"users\": [" + list + "]}";
    }

    static String state(User user) {
        return "{\"nanos\": " + user.nanos + ", \"stars\": " + user.stars + ", \"rate\": " + rate + "}";
    }

    /**
     * Positive {@code stars} sells Gram for that many Stars, negative buys Gram with them; they are
     * worth stars * NANOS / rate nanos, rounded toward zero.
     */
    static String exchange(User user, long stars) {
        long nanos = Math.multiplyExact(stars, NANOS) / rate;
        if (stars == 0) {
            throw new Refusal("nothing to exchange");
        }
        if (nanos > user.nanos || -stars > user.stars) {
            throw new Refusal(stars > 0 ? "not enough Gram" : "not enough Stars");
        }
        user.nanos -= nanos;
        user.stars += stars;
        System.out.println("exchange " + user.id + ": " + -nanos + " nanos, " + stars + " stars");
        return state(user);
    }

    static String send(User from, String to, long nanos) {
        User target = user(to);
        if (target == from) {
            throw new Refusal("can't send to yourself");
        }
        if (nanos < MIN_SEND) {
            throw new Refusal("amount too small");
        }
        if (nanos > from.nanos) {
            throw new Refusal("not enough Gram");
        }
        from.nanos -= nanos;
        target.nanos += nanos;
        System.out.println("transfer " + from.id + " -> " + target.id + ": " + nanos + " nanos");
        return state(from);
    }

    static String message(User from, User peer, String text) {
        System.out.println("message " + from.id + " -> " + peer.id + ": " + text);
        return "{\"ok\": true}";
    }

    static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < ' ') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
