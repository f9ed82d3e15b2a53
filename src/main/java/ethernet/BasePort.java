/*
 * Holds the TCP socket, its data streams, the timeouts and the last status that the network
 * printer ports share; subclasses supply connect and the two status waits. Writes open the
 * connection on demand and flush each chunk, while print and waitForCompletion forward to the
 * counter wait and the print-end wait. Every socket failure is rethrown as the unchecked
 * PortException.
 */
package ethernet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Base of the TCP ports: the socket, its streams and the timeouts; subclasses connect and read
 * the printer's status.
 */
abstract class BasePort extends PrinterPort {
    protected String portName;
    protected Socket tcpSocket = new Socket();
    protected DataInputStream inputStream;
    protected DataOutputStream outputStream;
    protected int timeout;
    protected int printTimeout;
    protected boolean keepAlive = true;
    protected boolean tcpNoDelay = true;
    protected PortStatus lastStatus;
    protected String info = "";

    BasePort(String portName, String portSettings, int timeout) {
        this.portName = portName;
        // A timeout in the settings wins: ";l10000" gives 10000 ms, a bare ";l" gives the timeout
        // argument, and with no ";l" option parseTimeout returns -1, so the argument is used;
        // printTimeout starts equal to the result.
        int fromSettings = PrinterUtils.parseTimeout(portSettings, timeout);
        this.timeout = (fromSettings != -1) ? fromSettings : timeout;
        this.printTimeout = this.timeout;
    }

    protected abstract void connect() throws PortException;

    public abstract PortStatus waitForPrintEnd() throws PortException;

    public abstract PortStatus waitForPrintCounter() throws PortException;

    /**
     * Connects on demand whenever the socket reports no connection, then writes and flushes so the
     * bytes leave at once; it shares the port's lock with disconnect.
     */
    protected synchronized void writeBytes(byte[] data, int offset, int length) throws PortException {
        if (!tcpSocket.isConnected()) {
            connect();
        }
        try {
            outputStream.write(data, offset, length);
            outputStream.flush();
        } catch (IOException e) {
            throw new PortException(e.getMessage());
        }
    }

    @Override
    public void write(byte[] data, int offset, int length) throws PortException {
        writeBytes(data, offset, length);
    }

    @Override
    public void setTimeout(int timeoutMillis) {
        // The field is stored before it is applied, so it changes even when setSoTimeout fails.
        timeout = timeoutMillis;
        try {
            tcpSocket.setSoTimeout(timeoutMillis);
        } catch (IOException e) {
            throw new PortException(e.getMessage());
        }
    }

    @Override
    public PortStatus print() throws PortException {
        return waitForPrintCounter();
    }

    @Override
    public PortStatus waitForCompletion() throws PortException {
        return waitForPrintEnd();
    }

    @Override
    protected synchronized void disconnect() throws PortException {
        try {
            tcpSocket.close();
        } catch (IOException e) {
            throw new PortException(e.getMessage());
        }
    }
}
