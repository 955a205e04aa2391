// Stand-in for the product's update and crash-report server, for use on this machine only.
// A tiny HTTP/1.0-style server on a plain socket bound to the loopback address: GET on any path
// answers the version text in the form UpdateChecker reads ("<stable>[:<unstable>]", two end mark
// characters, a line feed); POST on any path stores the crash report body and answers a line ending
// in the same two mark characters, which CrashReporter takes as "report received". Header lines it
// cannot read (the program's header names are hidden strings, so it sends lines without a name) are
// skipped; the body length comes from Content-Length.
// Run: java -cp <classes> stubserver.UpdateReportServer <port> <version>
// then start the program with -Dide.update.host=http://127.0.0.1:<port>
// and -Dide.report.host=http://127.0.0.1:<port>
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class UpdateReportServer implements Runnable {
    /** The two characters the clients strip from the end of an answer. */
    public static final String END_MARK = "..";

    private final ServerSocket socket;
    private final Thread thread;
    private volatile String version;
    private final List<String> reports = new ArrayList<String>();
    private int versionRequests;

    public UpdateReportServer(int port, String version) throws IOException {
        this.version = version;
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        thread = new Thread(this, "UpdateReportServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** Base URL of this server, the value for the ide.update.host and ide.report.host settings. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public synchronized List<String> getReports() {
        return new ArrayList<String>(reports);
    }

    public synchronized int getVersionRequests() {
        return versionRequests;
    }

    /** Stops taking requests; returns once the port is closed. */
    public void stop() {
        try {
            socket.close();
            thread.join(5000);
        } catch (IOException e) {
        } catch (InterruptedException e) {
        }
    }

    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                if (!socket.isClosed())
                    serve(client.getInputStream(), client.getOutputStream());
            } catch (IOException e) {
                // closed, or a broken request: go on with the next
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n')
            if (c != '\r')
                line.write(c);
        return line.toString("ISO-8859-1");
    }

    private void serve(InputStream in, OutputStream out) throws IOException {
        String request = readLine(in);
        int length = 0;
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            int colon = header.indexOf(':');
            if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("Content-Length"))
                length = Integer.parseInt(header.substring(colon + 1).trim());
        }
        String answer;
        if (request.startsWith("POST")) {
            byte[] body = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(body, read, length - read);
                if (n < 0)
                    break;
                read += n;
            }
            synchronized (this) {
                reports.add(new String(body, 0, read, "ISO-8859-1"));
                answer = "Report " + reports.size() + " received" + END_MARK + "\n";
            }
        } else {
            synchronized (this) {
                versionRequests++;
            }
            answer = version + END_MARK + "\n";
        }
        byte[] bytes = answer.getBytes("ISO-8859-1");
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
        out.write(bytes);
        out.flush();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8123;
        String version = args.length > 1 ? args[1] : "1.0.0";
        UpdateReportServer s = new UpdateReportServer(port, version);
        System.out.println("Listening on " + s.getBaseUrl());
        Thread.currentThread().join();
    }
}
