// Stand-in for the network monitor's web server, which is a whole host program that can't be had
// here. A small HTTP server on this machine, on the port its caller chooses (0 for any free one),
// holding the user, password, maps and outages that its caller gives it, and serving
// /dude/main.html and the map pictures as webServer.java reads them.
package monitor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class MonitorWebServer {
    /** The background of a map in each state, 0 to 4, as the maps page shows it. */
    static final String[] STATE_COLOURS = {"#ffc0c0", "#c0ffc0", "#c0c0ff", "#c0c0c0", "#ffffc0"};

    final String user;
    final String password;
    final HttpServer server;
    final Set<String> sessions = new HashSet<String>();
    final List<String[]> maps = new ArrayList<String[]>();
    final Map<String, String[]> outages = new LinkedHashMap<String, String[]>();
    final Set<String> acknowledged = new HashSet<String>();

    public MonitorWebServer(int port, String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/dude/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** state: 0 down, 1 up, 2 partly, 3 unknown, 4 acknowledged; it picks the map's colour. */
    public synchronized void addMap(String id, String name, int state) {
        maps.add(new String[] {id, name, Integer.toString(state)});
    }

    public synchronized void addOutage(String key, String device, String service) {
        outages.put(key, new String[] {device, service});
    }

    public synchronized boolean isAcknowledged(String key) {
        return acknowledged.contains(key);
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        readParams(exchange.getRequestURI().getRawQuery(), params);
        readParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        boolean known = cookie != null && sessions.contains(cookie.replaceAll(".*sid=([^;]*).*", "$1"));
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".png") && "map_picture".equals(params.get("page"))) {
            String name = path.substring("/dude/".length(), path.length() - ".png".length());
            for (String[] map : maps) {
                if (known && map[0].equals(params.get("id")) && map[1].equals(name)) {
                    reply(exchange, 200, "image/png", picture(map));
                    return;
                }
            }
            reply(exchange, 404, "text/html", new byte[0]);
            return;
        }
        StringBuilder page = new StringBuilder("<html><body>");
        if ("login".equals(params.get("process"))) {
            if (user.equals(params.get("user")) && password.equals(params.get("password"))) {
                String sid = UUID.randomUUID().toString();
                sessions.add(sid);
                exchange.getResponseHeaders().add("Set-Cookie", "sid=" + sid);
                page.append("<form name=\"outageForm\"><input name=\"srvStatus\" value=\"2\"></form>");
            } else {
                page.append("<p>Wrong user name or password</p>");
            }
        } else if (known) {
            if ("service_cmd".equals(params.get("process")) && "Ack".equals(params.get("cmd"))) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if ("on".equals(param.getValue()) && outages.containsKey(param.getKey())) {
                        acknowledged.add(param.getKey());
                    }
                }
            }
            String shown = params.get("page");
            if ("logs".equals(shown)) {
                page.append("<table style=\"border:0\"><tr><td>log</td></tr></table>");
            } else if ("maps".equals(shown)) {
                for (String[] map : maps) {
                    page.append("<div style=\"background: ").append(STATE_COLOURS[Integer.parseInt(map[2])])
                            .append(";\"><input name=\"map").append(map[0]).append("\"><a href=\"#\">")
                            .append(map[1]).append("</a></div>");
                }
            } else if ("services".equals(shown)) {
                boolean acked = "3".equals(params.get("srvStatus"));
                for (Map.Entry<String, String[]> outage : outages.entrySet()) {
                    if (acknowledged.contains(outage.getKey()) == acked) {
                        page.append("<table style=\"background: #ffc0c0;\"><tr><td>down</td><td><a>")
                                .append(outage.getValue()[1]).append("</a></td><td><a>").append(outage.getValue()[0])
                                .append("</a></td><td></td><td><input name=\"").append(outage.getKey())
                                .append("\"></td></tr></table>");
                    }
                }
            }
        }
        reply(exchange, 200, "text/html", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The first value of each name counts. */
    static void readParams(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.putIfAbsent(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** A picture of the map: its state's colour, as wide as its name is long. */
    static byte[] picture(String[] map) throws IOException {
        BufferedImage image = new BufferedImage(40 + 10 * map[1].length(), 60, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(STATE_COLOURS[Integer.parseInt(map[2])]).getRGB();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
