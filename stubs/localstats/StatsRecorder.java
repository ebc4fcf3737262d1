package localstats;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the statistics collectors (the AV-monitoring "RDot" endpoint, the metrics collector
 * and the ATI collector): runs on the loopback address with a free port, answers every request
 * with 204 and records it as "METHOD /path?query" plus, for a request with a body, a line break
 * and the body.
 */
public class StatsRecorder {
    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();

    private StatsRecorder() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "StatsRecorder");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::record);
    }

    public static StatsRecorder start() throws IOException {
        StatsRecorder recorder = new StatsRecorder();
        recorder.server.start();
        return recorder;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void record(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
        }
        String request = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        if (body.size() > 0) {
            request += "\n" + body.toString(StandardCharsets.UTF_8.name());
        }
        synchronized (requests) {
            requests.add(request);
            requests.notifyAll();
        }
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }

    /**
     * The requests recorded so far, oldest first.
     */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * Waits up to the timeout for at least count requests; returns the requests recorded by then.
     */
    public List<String> awaitRequests(int count, long timeoutMillis) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
        synchronized (requests) {
            while (requests.size() < count) {
                long left = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime());
                if (left <= 0) {
                    break;
                }
                requests.wait(left);
            }
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
