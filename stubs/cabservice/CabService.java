/*
 * Stand-in for the cab service behind CommonUtil.URL_UBER, which cannot be had here.
 *
 * GET /cabs?longitude=X&latitude=Y answers {"data":{"cabs":[...]}}: for each service type in
 * fleet.csv, its car nearest to the position and no further than NEAR_KM, with the distance
 * turned into minutes ("eta"); nothing near gives an empty "cabs". GET /icons/NAME.png serves
 * the icon each cab names in "image".
 *
 * Start from the project's root: java stubs/cabservice/CabService.java
 * The port is the setting cabservice.port (8089 by default), as in CommonUtil.URL_UBER.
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
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CabService {

    static final Path DIR = Paths.get("stubs", "cabservice");
    static final double NEAR_KM = 10;
    // Town traffic: 24 km an hour.
    static final double KM_PER_MINUTE = 0.4;

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("cabservice.port", 8089);
        start(port);
        System.out.println("Cab service stand-in on http://localhost:" + port + "/cabs");
    }

    public static HttpServer start(int port) throws IOException {
        List<String[]> fleet = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve("fleet.csv"))) {
            if (!line.isBlank() && !line.startsWith("service,")) {
                fleet.add(line.split(",", -1));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/cabs", exchange -> {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            try {
                double latitude = Double.parseDouble(query.get("latitude"));
                double longitude = Double.parseDouble(query.get("longitude"));
                String icons = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/";
                send(exchange, 200, "application/json", cabs(fleet, latitude, longitude, icons));
            } catch (NullPointerException | NumberFormatException e) {
                send(exchange, 400, "text/plain", "latitude and longitude are needed".getBytes());
            }
        });
        server.createContext("/icons/", exchange -> {
            Path icon = DIR.resolve("icons").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
            if (Files.isRegularFile(icon)) {
                send(exchange, 200, "image/png", Files.readAllBytes(icon));
            } else {
                send(exchange, 404, "text/plain", "no such icon".getBytes());
            }
        });
        server.start();
        return server;
    }

    static byte[] cabs(List<String[]> fleet, double latitude, double longitude, String icons) {
        // service + service type -> the nearest car of that type and its distance
        Map<String, String[]> nearest = new HashMap<>();
        Map<String, Double> distance = new HashMap<>();
        for (String[] car : fleet) {
            double km = km(latitude, longitude, Double.parseDouble(car[2]), Double.parseDouble(car[3]));
            String type = car[0] + "/" + car[1];
            if (km <= NEAR_KM && (!distance.containsKey(type) || km < distance.get(type))) {
                nearest.put(type, car);
                distance.put(type, km);
            }
        }
        List<String> types = new ArrayList<>(nearest.keySet());
        types.sort((a, b) -> Double.compare(distance.get(a), distance.get(b)));
        StringBuilder json = new StringBuilder("{\"data\":{\"cabs\":[");
        for (String type : types) {
            String[] car = nearest.get(type);
            if (json.charAt(json.length() - 1) == '}') {
                json.append(',');
            }
            json.append("{\"service\":\"").append(car[0])
                    .append("\",\"service_type\":\"").append(car[1])
                    .append("\",\"eta\":").append(Math.round(distance.get(type) / KM_PER_MINUTE))
                    .append(",\"image\":\"").append(icons).append(car[0]).append(".png\"");
            if (!car[7].isEmpty()) {
                json.append(",\"pricing\":{\"currency_code\":\"").append(car[4])
                        .append("\",\"base_fare\":").append(car[5])
                        .append(",\"distance_unit\":\"").append(car[6])
                        .append("\",\"cost_per_distance\":\"").append(car[7]).append("\"}");
            }
            json.append('}');
        }
        return json.append("]}}").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Great-circle distance in kilometres. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
