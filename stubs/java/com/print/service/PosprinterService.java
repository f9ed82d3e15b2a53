/*
 * Stand-in for the network printer service of a printer SDK that no registry serves (used by
 * invoices/printer2/ReceiptPrinter). Written from that caller only: a bound service whose binder
 * (c.g.c.b_2) opens a TCP socket to the printer's address and port, writes the ESC/POS commands
 * built with c.g.d.* and closes it. Callbacks (c.g.c.d_2) run on the service's worker thread.
 */
package com.print.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import c.g.c.b_2;
import c.g.c.d_2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PosprinterService extends Service {
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final IBinder binder = new PrinterBinder();
    private volatile Socket socket;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeSocket();
        worker.shutdown();
    }

    /** Whether a printer connection is open. */
    public boolean h() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    private void closeSocket() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private class PrinterBinder extends Binder implements b_2 {
        @Override
        public PosprinterService a() {
            return PosprinterService.this;
        }

        @Override
        public void b(String address, int port, d_2 callback) {
            worker.execute(() -> {
                closeSocket();
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
                    socket = s;
                } catch (IOException | RuntimeException e) {
                    callback.b();
                    return;
                }
                callback.a();
            });
        }

        @Override
        public void c(d_2 callback) {
            worker.execute(() -> {
                Socket s = socket;
                socket = null;
                try {
                    if (s != null) s.close();
                } catch (IOException e) {
                    callback.b();
                    return;
                }
                callback.a();
            });
        }

        @Override
        public void d(d_2 callback, CommandSource source) {
            worker.execute(() -> {
                try {
                    List<byte[]> commands = source.a();
                    Socket s = socket;
                    if (s == null) throw new IOException("not connected");
                    OutputStream out = s.getOutputStream();
                    if (commands != null) {
                        for (byte[] command : commands) {
                            if (command != null) out.write(command);
                        }
                    }
                    out.flush();
                } catch (IOException | RuntimeException e) {
                    callback.b();
                    return;
                }
                callback.a();
            });
        }

        @Override
        public void e() {
            worker.execute(PosprinterService.this::closeSocket);
        }
    }
}
