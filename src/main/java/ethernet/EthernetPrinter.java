/*
 * Talks to a network printer on port 9100. connect takes the host from portName and probes it over
 * UDP until a reply holds one of this machine's own addresses; only then does it open the TCP
 * socket and streams kept in BasePort fields. getStatus repeats a UDP exchange, finds the status
 * bytes in the reply, converts them with ProtocolUtils and caches a copy in lastStatus.
 * waitForPrintEnd waits for a result reply on the TCP stream, lets that reply update printTimeout,
 * then polls the print end counter until it reaches zero; waitForPrintCounter uses printTimeout as
 * its limit. hostAddress is set only by connect, and getStatus relies on it.
 */
package ethernet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Random;
import java.util.concurrent.TimeoutException;

class EthernetPrinter extends BasePort {

    /**
     * The host part of portName, set by connect and resolved by getStatus for its UDP exchange.
     */
    private String hostAddress;

    EthernetPrinter(String portSettingsName, String macAddress, int connectionInt) {
        super(portSettingsName, macAddress, connectionInt);
    }

    /**
     * Copies only bytes the stream already holds, stopping as soon as available() reports none,
     * and returns how many were read. It returns 0 when the region does not fit, when reconnecting
     * fails or on any I/O error, so callers read 0 as nothing new.
     */
    private synchronized int readAvailable(byte[] buffer, int offset, int size) {
        int result = 0;

        // For example, a 512-byte buffer with offset 0 and size 512 passes this check, but size
        // 513 returns 0 at once.
        if(buffer.length < offset + size) return result;

        // A disconnected socket triggers connect; if that fails, the method returns 0 instead of
        // throwing.
        if(!tcpSocket.isConnected()) {
            try {
                connect();
            } catch(PortException connectError) {
                return 0;
            }
        }

        int byteCount = 0;
        // Each pass asks for at most the bytes still wanted, so the total never exceeds size.
        while((size-byteCount) > 0) {
            try {
                int availableByteCount = inputStream.available();

                if(availableByteCount == 0) break;
            } catch(IOException availError) {
                return 0;
            }

            try {
                // Reads land at buffer index byteCount, so successive reads append to one another.
                int readByteCount = inputStream.read(buffer, byteCount, size-byteCount);
                byteCount += readByteCount;
            } catch(IOException readError) {
                return 0;
            }
        }

        result = byteCount;

        return result;
    }

    /**
     * Gets the status of the printer.
     * @return current status of the printer
     * @throws PortException
     */
    @Override
    public synchronized PortStatus getStatus() throws PortException {
        PortStatus status = new PortStatus();

        // Reconnection in case the TCP-Port is closed
        if(!tcpSocket.isConnected()) {
            // connect also refreshes hostAddress, which the address lookup below needs.
            connect();
        }

        /* Used to range to search in response data */
        byte[] responseData = new byte[512];

        /* Used to send NULL data */
        byte[] nullPacket = {};

        /* Used to compare */
        byte[] filler = {};

        /* Used to copy part of response data */
        byte[] tmpData = new byte[7];

        // This is the deadline for the retry loop, timeout milliseconds from now. It is tested
        // only after each sleep, so at least one attempt is made even with a zero timeout.
        long expireDateTime = System.currentTimeMillis() + timeout;

        InetAddress peerAddress;
        try {
            peerAddress = InetAddress.getByName(hostAddress);
        } catch(UnknownHostException unknownError) {
            throw new PortException(unknownError.getMessage());
        }

        /* sendto */
        DatagramPacket sPacket = new DatagramPacket(nullPacket, 13, peerAddress, 9100);

        // Each pass opens a new UDP socket on local port 9100 with a 100 ms receive timeout. If
        // that local port is already bound, the constructor fails and getStatus throws
        // PortException instead of retrying.
        for(;;) {
            DatagramSocket udpSocket = null;
            try {
                udpSocket = new DatagramSocket(9100);
                udpSocket.setSoTimeout(100);
                udpSocket.send(sPacket);
            } catch(IOException connectError) {
                if(udpSocket != null) udpSocket.close();
                throw new PortException(connectError.getMessage());
            }

            /* recvfrom */
            DatagramPacket rPacket = new DatagramPacket(responseData, responseData.length);

            try {
                try {
                    // A SocketTimeoutException after 100 ms is caught below and only leads to a
                    // sleep and another try.
                    udpSocket.receive(rPacket);
                    byte[] data = rPacket.getData();

                    /* Searching status field offset */
                    int loop = data.length - 9 - 14;

                    // data is the whole 512-byte buffer, so loop starts at 512 - 23 = 489 and i
                    // runs from 0 to 489. At i = 489, both the 7-byte compare and the 9-byte copy
                    // from 503 stay inside the buffer.
                    for(int i = 0; loop >= 0; i++, loop--) {
                        System.arraycopy(data, i, tmpData, 0, tmpData.length);
                        if(Arrays.equals(tmpData, filler)) {
                            // The status field begins 14 bytes after the start of the matched
                            // 7-byte window. Its 9 bytes become responseData for
                            // ProtocolUtils.fillStatus.
                            i += 14;
                            System.arraycopy(data, i, status.responseData, 0, 9);
                            status.responseLength = 9;
                            ProtocolUtils.fillStatus(status);
                            // The clone is cached in lastStatus, and that same clone is returned.
                            lastStatus = (PortStatus) status.clone();
                            return lastStatus;
                        }
                    }
                } catch(SocketTimeoutException proceed) {
                    // Time-out period is OK.
                } catch(java.io.IOException receiveError) {
                    throw new PortException(receiveError.getMessage());
                }
            } finally {
                // Closing in finally on every pass frees local port 9100 for the next bind.
                udpSocket.close();
            }

            /* Random time dispersion */
            Random rand = new Random();
            try {
                // Waits 300 to 599 ms, since nextInt(300) yields 0..299; an InterruptedException
                // is swallowed and the loop goes on.
                Thread.sleep(rand.nextInt(300) + 300);
            } catch(InterruptedException e1) {
                //
            }

            /* Check timeout */
            if(expireDateTime <= System.currentTimeMillis()) break;
        }

        throw new PortException("Couldn't get printer status because device is busy.");
    }

    /**
     * Waits for the response message from the printer and then for the Print End counter to reach zero.
     * <br>If the printer response was ok, returns the printer status.
     * <br>If there is no response within the timeout period, a PortException will be thrown.
     * @return The printer status
     * @throws PortException
     */
    @Override
    public synchronized PortStatus waitForPrintEnd() throws PortException {
        // An offline printer fails at once, before anything is written.
        PortStatus status = getStatus();
        if(status.offline) {
            throw new PortException("Failed because printer is offline.");
        }

        byte[] nullBytes = {};
        try {
            writeBytes(nullBytes, 0, 22);
        } catch (PortException e) {
            throw new PortException(e.getMessage());
        }

        long limitTime;
        // The wait is never shorter than 10 s: a timeout of 5000 gives 10000, and a timeout of
        // 15000 gives 15000.
        if(timeout <= 10000) {
            limitTime = 10000;
        } else  {
            limitTime = timeout;
        }

        long startTime = System.currentTimeMillis();

        byte[] readByteArray = new byte[512];
        int tmpBytes; // Number of bytes received
        boolean foundResponse = false;
        // Stays '0' unless a reply is found; the loop ends only with a reply or an exception.
        byte result = '0';

        try {
            int index = 0;
            int searchSize = 0;
            int i = 0;

            /* Reading bytes */
            while(true) {
                // Bytes are appended at index, and searchSize counts the bytes not yet scanned.
                if(inputStream.available() > 0) {
                    tmpBytes = inputStream.read(readByteArray, index, readByteArray.length-index);
                    index += tmpBytes;
                    searchSize += tmpBytes;
                }

                /* Check response ESC # , 1 n LF NUL */
                final int SEARCH_RESPONSE_LENGTH = 7; // Minimum length of response
                // i and searchSize persist across polls, so rejected bytes are not scanned again.
                // A reply split over two reads is still found once all 7 bytes have arrived. The
                // pattern is 1B 23 2C 31 n 0A 00, with the result n at i+4.
                while(searchSize >= SEARCH_RESPONSE_LENGTH) {
                    if(readByteArray[i] == 0x1B &&
                       readByteArray[i+1] == 0x23 &&
                       readByteArray[i+2] == 0x2C &&
                       readByteArray[i+3] == 0x31 &&
                       readByteArray[i+5] == 0x0A &&
                       readByteArray[i+6] == 0x00) {
                        /* Response was found */
                        foundResponse = true;
                        result = readByteArray[i+4]; // Keep the result to a variable
                        break;
                    } else  {
                        i++; // Search one by one
                        searchSize--;
                    }
                }

                if(foundResponse) break;

                /* Check timeout */
                long currentTime = System.currentTimeMillis();
                // The TimeoutException is turned into a PortException by the catch below, the same
                // as I/O errors.
                if((currentTime - startTime) > limitTime) {
                    throw new TimeoutException("There was no response of the device within the timeout period.");
                }

                /* Waiting 100mSec */
                try {
                    Thread.sleep(100);
                } catch(InterruptedException e) {
                    //
                }
            }
        } catch(IOException i) {
            throw new PortException(i.getMessage());
        } catch(TimeoutException e) {
            throw new PortException(e.getMessage());
        }

        /* Parse result */
        byte[] resultArray = new byte[1];
        resultArray[0] = result;

        // ProtocolUtils.parseResult gets the result byte and the current timeout. A nonzero return
        // replaces printTimeout, which later sets the limit in waitForPrintCounter.
        int timeoutFromResult = ProtocolUtils.parseResult(resultArray, timeout);
        if(timeoutFromResult != 0) printTimeout = timeoutFromResult;

        /* Read counter information. */
        byte[] nullPacket = {};
        writeBytes(nullPacket, 0, 22);

        /* Search mode */
        byte[] responseData = new byte[512]; // searching range
        byte[] nullData = {}; // NULL data

        // The counter phase gets its own limitTime window, measured from here.
        startTime = System.currentTimeMillis();

        for(;;) {
            // Each poll reads into responseData from index 0, overwriting the previous poll's
            // bytes.
            int timeReceiveData = readAvailable(responseData, 0, responseData.length);

            // ProtocolUtils.getCounter is used only once at least 8 bytes have arrived in this
            // poll.
            if(timeReceiveData >= 8) { // Response data is over 8bytes
                long counter = ProtocolUtils.getCounter(responseData);

                if(counter == 0) { // Print End counter is Zero.
                    byte[] oCmd = {};
                    writeBytes(oCmd, 0, 6);

                    // Returns the status from the most recent getStatus, or the first one if the
                    // counter was already zero on the first poll.
                    return status;
                } else {
                    /* Print End counter is not Zero. */
                    writeBytes(nullData, 0, 6);
                }
             }

            /* Get Status */
            status = getStatus();
            // Status is refreshed on every pass, so a printer that goes offline mid-wait aborts
            // with this specific message.
            if(status.offline) {
                throw new PortException("Failed because printer is offline before Print End counter is zero.");
            }

            /* Waiting 100mSec */
            try {
                Thread.sleep(100);
            } catch(InterruptedException e) {
                e.printStackTrace();
            }

            /* Check timeout */
            if(System.currentTimeMillis() - startTime > limitTime) {
                throw new PortException("There was no response of the printer within the timeout period.");
            }
        }
    }

    @Override
    public PortStatus waitForPrintCounter() throws PortException {
        byte[] cmd = {};
        writeBytes(cmd, 0, 18);

        byte[] responseData = new byte[512];
        byte[] nullData = {};

        // The limit is at least 10 s; a printTimeout of 20000 gives 20000. waitForPrintEnd can
        // raise printTimeout.
        long limitTime = printTimeout > 10000 ? printTimeout : 10000;
        long startTime = System.currentTimeMillis();
        while(true) {
            /* Always obtain status */
            PortStatus status = getStatus();
            // Status is taken on every pass before reading; offline aborts, and otherwise this
            // status is what a successful return hands back.
            if(status.offline) {
                throw new PortException("Failed because printer is offline before Print End counter is updated.");
            }

            int receivedBytes;

            receivedBytes = readAvailable(responseData, 0, responseData.length);

            // index walks the polled bytes while 8 or more remain. Each step either skips a status
            // report, checks a counter reply or moves one byte on.
            int index = 0;
            // The first test keeps bits 0, 4 and 7 through mask 0x91. The first byte must have bit
            // 0 set and bits 4 and 7 clear. The second byte must have bit 7 set and bits 0 and 4
            // clear. In the next five bytes, all three bits must be clear.
            while(receivedBytes >= 8) {
                /* skip Status Report messages */
                if(	(responseData[index]   & 0x91) == 0x01 &&
                    (responseData[index+1] & 0x91) == 0x80 &&
                    (responseData[index+2] & 0x91) == 0x00 &&
                    (responseData[index+3] & 0x91) == 0x00 &&
                    (responseData[index+4] & 0x91) == 0x00 &&
                    (responseData[index+5] & 0x91) == 0x00 &&
                    (responseData[index+6] & 0x91) == 0x00) {
                    // The report length comes from the first byte: bit 5 adds 8, and bits 1..3 add
                    // 0..7. So 0x23 gives 8 + 1 = 9, and 0x0F gives 0 + 7 = 7.
                    int length = ((responseData[index] & 0x20) >> 2) + ((responseData[index] & 0x0E) >> 1);
                    index += length;
                    receivedBytes -= length;
                } else if(
                    responseData[index]   == 0x1b &&
                    responseData[index+1] == 0x1d &&
                    responseData[index+2] == 0x03 &&
                    responseData[index+3] == 0x00 &&
                    responseData[index+4] == 0x00 &&
                    responseData[index+5] == 0x00 &&
                    responseData[index+7] == 0x00) {
                    // A counter reply has the form 1B 1D 03 00 00 00 x 00. index moves to x at
                    // offset 6, and the value of x decides the outcome.
                    index += 6;
                    // A value of 0x01 ends the wait with the status from this pass.
                    if(responseData[index] == 0x01) {
                        return status;
                    }
                    // Any other value is answered with a write, and the remaining bytes are
                    // dropped until the next poll.
                    writeBytes(nullData, 0, 6);
                    break;
                } else {
                    // No known frame starts here, so the scan moves one byte on and tries the
                    // match again.
                    index++;
                    receivedBytes--;
                }
            }

            try {
                // Polls every 200 ms; interrupts are printed and ignored.
                Thread.sleep(200);
            } catch(InterruptedException e) {
                e.printStackTrace();
            }

            // The limit is checked after the sleep, so every pass, including the last one, runs in
            // full.
            if(System.currentTimeMillis() - startTime > limitTime) {
                // Giving up.
                throw new PortException("There was no response of the printer within the timeout period.");
            }
        }
    }

    /**
     * Connects to the port.
     * <br>Throws PortException if the port name is invalid, the device is busy or the connection fails.
     */
    @Override
    protected synchronized void connect()	{

        /* Parse host address */
        try {
            // Drops the first four characters, so 'TCP:printer1' yields 'printer1'. Names shorter
            // than four characters raise IndexOutOfBoundsException, which is rethrown as
            // PortException.
            hostAddress = portName.substring(4);
        } catch (IndexOutOfBoundsException e) {
            throw new PortException(e.getMessage());
        }

        /* Create socket */
        InetSocketAddress socketAddress;
        try {
            socketAddress = new InetSocketAddress(hostAddress, 9100);

            tcpSocket = new Socket();
            // Options are set before bind, and bind(null) picks an ephemeral local port, which the
            // UDP probe below reports.
            tcpSocket.setSoTimeout(timeout);
            tcpSocket.setKeepAlive(keepAlive);
            tcpSocket.setTcpNoDelay(tcpNoDelay);
            tcpSocket.setReuseAddress(true);
            tcpSocket.bind(null);
        } catch (IOException connectError) {
            throw new PortException(connectError.getMessage());
        }

        /* Check BUSY status */
        byte[] responseData = new byte[512];
        // The 13-byte probe carries the local TCP port split into two bytes. For example, port
        // 50000 gives 50000 / 256 = 195 (0xC3) and 50000 % 256 = 80 (0x50).
        byte[] nullPacket = new byte[] {
            (byte)0x00,
            (byte)0x00,
            (byte)0x30,
            (byte)0x00,
            (byte)0x23,
            (byte)0x8C,
            (byte)0x00,
            (byte)0x05,
            (byte)0x31,
            (byte)(tcpSocket.getLocalPort() / 256), // local port, high byte
            (byte)(tcpSocket.getLocalPort() % 256), // local port, low byte
            (byte)0x00,
            (byte)0x0A
        };

        // Uses the same deadline scheme as getStatus: at least one probe, then retries every 300
        // to 599 ms until timeout ms have passed.
        long expireDateTime = System.currentTimeMillis() + timeout;

        boolean peerOnline = false;
        InetAddress peerAddress;
        try {
            peerAddress = InetAddress.getByName(hostAddress);
        } catch (UnknownHostException unknownError) {
            throw new PortException(unknownError.getMessage());
        }

        /* sendto */
        DatagramPacket sPacket = new DatagramPacket(nullPacket, 13, peerAddress, 9100);

        for(;;) {
            DatagramSocket udpSocket = null;
            try {
                // As in getStatus, each pass binds local port 9100 with a 100 ms receive timeout
                // and closes it in finally.
                udpSocket = new DatagramSocket(9100);
                udpSocket.setSoTimeout(100);
                udpSocket.send(sPacket);
            } catch(IOException connectError) {
                if(udpSocket != null) udpSocket.close();
                throw new PortException(connectError.getMessage());
            }

            /* recvfrom */
            DatagramPacket rPacket = new DatagramPacket(responseData, responseData.length);

            try {
                udpSocket.receive(rPacket);
                byte[] data = rPacket.getData();

                if(data.length >= 9 + 14) {
                    // Bytes 8..11 of the reply are compared with every address of every local
                    // interface. Only 4-byte IPv4 addresses can be equal to them, and a match sets
                    // peerOnline.
                    byte[] filledAddress = new byte[] {data[8], data[9], data[10], data[11]};
                    Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
                    InetAddress currentAddress;
                    found:
                    while(netInterfaces.hasMoreElements()) {
                        NetworkInterface i = netInterfaces.nextElement();
                        Enumeration<InetAddress> inetAddresses = i.getInetAddresses();
                        while(inetAddresses.hasMoreElements()) {
                            currentAddress = inetAddresses.nextElement();
                            if(Arrays.equals(filledAddress, currentAddress.getAddress())) {
                                peerOnline = true;
                                // The labeled break leaves both loops at the first match.
                                break found;
                            }
                        }
                    }
                }
            } catch(SocketTimeoutException proceed) {
                // Time-out period is OK.
            } catch(IOException receiveError) {
                throw new PortException(receiveError.getMessage());
            } finally {
                udpSocket.close();
            }

            // Only a matching reply ends the loop early; timeouts and non-matching replies fall
            // through to the sleep and the next try.
            if(peerOnline) break;

            /* Random time dispersion */
            Random rand = new Random();
            try {
                Thread.sleep(rand.nextInt(300) + 300);
            } catch(InterruptedException e1) {
                //
            }

            /* Check timeout */
            if(expireDateTime <= System.currentTimeMillis()) break;
        }

        // If no reply matched before the deadline, the TCP connect is never attempted.
        if(!peerOnline) {
            throw new PortException("Device is busy.");
        }

        // The TCP connect waits up to timeout ms. The streams it stores are the inputStream and
        // outputStream that readAvailable and waitForPrintEnd use.
        try {
            /* TCP message */
            tcpSocket.connect(socketAddress, timeout);
            outputStream = new DataOutputStream(tcpSocket.getOutputStream());
            inputStream = new DataInputStream(tcpSocket.getInputStream());
        } catch(UnknownHostException e) {
            // Failures are mapped to fixed messages, and the exception's own text is not kept.
            throw new PortException("Cannot connect to printer.");
        } catch(java.io.IOException e) {
            throw new PortException("Printer might be power off.");
        }

        // info is reset to an empty string only after a successful connect.
        info = "";
    }
}
