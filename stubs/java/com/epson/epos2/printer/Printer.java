/*
 * Stand-in for the printer class of a receipt-printer SDK that no registry serves, written from
 * its calls in invoices/printing/ReceiptPrinter only (obfuscated method names as called there).
 * Commands are collected as ESC/POS bytes; q("TCP:<address>", ms) connects to the address on
 * port 9100 and u(ms) sends what was collected. Text is encoded as Windows-1256.
 */
package com.epson.epos2.printer;

import android.content.Context;

import com.epson.epos2.b_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class Printer {
    private static final int PORT = 9100;
    private static final int DEFAULT_TIMEOUT_MS = 10000;

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private Socket socket;
    private a_2 listener;

    /** series and language pick a printer model in the SDK; the stand-in speaks ESC/POS to all. */
    public Printer(int series, int language, Context context) {
    }

    /** Sets (or with null clears) the listener for the printer's replies. */
    public void v(a_2 listener) {
        this.listener = listener;
    }

    /** Adds raw command bytes. */
    public void a(byte[] data) {
        buffer.write(data, 0, data.length);
    }

    /** Cut (ESC/POS GS V 66 0: feed, then cut). */
    public void b(int type) {
        a(new byte[] {0x1D, 0x56, 0x42, 0x00});
    }

    /** Adds text. */
    public void c(String text) {
        try {
            a(text.getBytes("Windows-1256"));
        } catch (UnsupportedEncodingException e) {
            a(text.getBytes());
        }
    }

    /** Alignment: 0 left, 1 center, 2 right (ESC a n). */
    public void d(int align) {
        a(new byte[] {0x1B, 0x61, (byte) align});
    }

    /** Font: 0 font A, 1 font B (ESC M n). */
    public void e(int font) {
        a(new byte[] {0x1B, 0x4D, (byte) font});
    }

    /** Feeds lines (ESC d n). */
    public void f(int lines) {
        a(new byte[] {0x1B, 0x64, (byte) lines});
    }

    /** Text size, width and height 1 to 8 (GS ! n). */
    public void g(int width, int height) {
        int w = Math.max(1, Math.min(width, 8)) - 1;
        int h = Math.max(1, Math.min(height, 8)) - 1;
        a(new byte[] {0x1D, 0x21, (byte) ((w << 4) | h)});
    }

    /**
     * Text style: reverse (GS B), underline (ESC -), emphasis (ESC E), each 1 = on; color is for
     * two-color printers, and a one-color ESC/POS printer takes none.
     */
    public void h(int reverse, int underline, int emphasis, int color) {
        a(new byte[] {0x1D, 0x42, (byte) (reverse == 1 ? 1 : 0),
                0x1B, 0x2D, (byte) (underline == 1 ? 1 : 0),
                0x1B, 0x45, (byte) (emphasis == 1 ? 1 : 0)});
    }

    /** Connects to "TCP:<address>"; a negative timeout means the default (10 s). */
    public void q(String target, int timeoutMs) throws b_2 {
        if (target == null || !target.toUpperCase().startsWith("TCP:")) {
            throw new b_2(1, "unsupported target " + target);
        }
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(target.substring(4), PORT), timeoutMs > 0 ? timeoutMs : DEFAULT_TIMEOUT_MS);
        } catch (SocketTimeoutException e) {
            throw new b_2(3, e.getMessage());
        } catch (IOException | RuntimeException e) {
            throw new b_2(2, e.getMessage());
        }
        socket = s;
    }

    /** Begins a transaction: the printer must be connected. */
    public void i() throws b_2 {
        if (socket == null || socket.isClosed()) throw new b_2(2, "not connected");
    }

    /** Ends the transaction. */
    public void r() throws b_2 {
    }

    /** Disconnects and drops what was not sent. */
    public void k() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
        buffer.reset();
    }

    public PrinterStatusInfo s() {
        return new PrinterStatusInfo(socket != null && socket.isConnected() && !socket.isClosed());
    }

    /** Sends what was collected. */
    public void u(int timeoutMs) throws b_2 {
        if (socket == null) throw new b_2(2, "not connected");
        try {
            socket.setSoTimeout(timeoutMs > 0 ? timeoutMs : DEFAULT_TIMEOUT_MS);
            socket.getOutputStream().write(buffer.toByteArray());
            socket.getOutputStream().flush();
            buffer.reset();
        } catch (SocketTimeoutException e) {
            throw new b_2(3, e.getMessage());
        } catch (IOException e) {
            throw new b_2(1, e.getMessage());
        }
    }
}
