package stubs;

// Stand-in for the network receipt/kitchen printers (ESC/POS over raw TCP, port 9100) that the
// stand-in definitions place at 127.0.0.1. Not a printer: it records every byte of each connection.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PrinterListener {

	public static final int DEFAULT_PORT = 9100;

	private static ServerSocket server;
	private static final List<ByteArrayOutputStream> connections = new ArrayList<>();

	private PrinterListener() {
	}

	/** Listens on 127.0.0.1:9100. */
	public static int start() throws IOException {
		return start(DEFAULT_PORT);
	}

	/** Listens on 127.0.0.1:port (0 = any free port) and returns the port; earlier records are dropped. */
	public static synchronized int start(int port) throws IOException {
		stop();
		synchronized (connections) {
			connections.clear();
		}
		final ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		server = ss;
		Thread t = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					Thread c = new Thread(() -> serve(s), "printer-connection");
					c.setDaemon(true);
					c.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "printer-listener");
		t.setDaemon(true);
		t.start();
		return ss.getLocalPort();
	}

	private static void serve(Socket s) {
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		synchronized (connections) {
			connections.add(got);
		}
		try (Socket sock = s; InputStream in = sock.getInputStream()) {
			byte[] buf = new byte[4096];
			int prev1 = -1, prev2 = -1;
			for (int n; (n = in.read(buf)) > 0; ) {
				synchronized (connections) {
					got.write(buf, 0, n);
				}
				for (int i = 0; i < n; i++) {
					// DLE EOT n (real-time status request): answer "online, no error" as a printer does.
					if (prev2 == 0x10 && prev1 == 0x04) {
						sock.getOutputStream().write(0x12);
					}
					prev2 = prev1;
					prev1 = buf[i] & 0xff;
				}
			}
		} catch (IOException ignored) {
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			try {
				server.close();
			} catch (IOException ignored) {
			}
			server = null;
		}
	}

	/** The bytes received so far, one entry per connection, oldest first. */
	public static List<byte[]> received() {
		List<byte[]> out = new ArrayList<>();
		synchronized (connections) {
			for (ByteArrayOutputStream b : connections) {
				out.add(b.toByteArray());
			}
		}
		return out;
	}

	/** All bytes received so far, as ISO-8859-1 text (one char per byte). */
	public static String text() {
		StringBuilder sb = new StringBuilder();
		for (byte[] b : received()) {
			sb.append(new String(b, StandardCharsets.ISO_8859_1));
		}
		return sb.toString();
	}

	public static void clear() {
		synchronized (connections) {
			connections.clear();
		}
	}
}
