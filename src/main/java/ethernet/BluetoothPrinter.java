/*
 * Talks to a bonded Bluetooth printer through an RFCOMM socket. It lists paired printers, writes
 * raw bytes, reads without blocking, polls status and runs a print/completion handshake. The
 * constructor stores the address, option string and timeout and connects at once; write and read
 * call connect first, which returns immediately while a socket is held and otherwise parses the
 * options, finds the bonded device and opens the socket. readStatus sends a status request and
 * assembles the reply, and print and waitForCompletion poll it through getStatus until the
 * expected counter or completion code arrives or time runs out. The static lastResponse carries a
 * reply caught during a status read over to those completion loops, and every instance shares it.
 */
package ethernet;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class BluetoothPrinter extends PrinterPort {
  /**
   * Returns paired devices whose address passes isStarAddress; an empty printerName returns all of
   * them, otherwise only those whose port name, minus its first three characters and upper-cased,
   * starts with printerName minus its first three characters, e.g. "BT:abc" keeps devices whose
   * port name after three characters starts with "ABC". A non-empty printerName must be at least
   * three characters long or substring throws.
   */
  static public ArrayList<DeviceInfo> findPrinters(String printerName) {
    ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    // With no adapter or a disabled one, the list stays empty, and the name filter then returns an
    // empty list too.
    if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
      Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
      if (pairedDevices.size() > 0) {
        for (BluetoothDevice device : pairedDevices) {
          String address = device.getAddress();
          if (isStarAddress(address))
            list.add(new DeviceInfo(device.getName() + "", device.getAddress(), "", ""));
        }
      }
    }
    if (!printerName.equals("")) {
      ArrayList<DeviceInfo> printerList = new ArrayList<DeviceInfo>();
      String modelName = printerName.substring(3).toUpperCase();
      for (DeviceInfo di : list) {
        String name = di.getPortName().substring(3).toUpperCase();
        if (name.startsWith(modelName)) printerList.add(di);
      }
      return printerList;
    }
    return list;
  }
  
  static boolean isKnownModel(String modelName) {
    // Names shorter than three characters are rejected first, so the substring below cannot throw.
    if (modelName.length() < 3) return false;
    if (modelName.substring(0, 3).equalsIgnoreCase("")) {
      return true;
    }
    return false;
  }

  /**
   * Joins the arrays in list order in two passes: first sums the lengths to size the result, then
   * copies each array at the running offset, e.g. lengths 2 and 3 give a 5-byte array with the
   * second array starting at index 2.
   */
  private static byte[] concatBytes(List<byte[]> list) {
    int size = 0;
    for (int i = 0; i < list.size(); i++) {
      size += list.get(i).length;
    }
    int position = 0;
    byte[] bytes = new byte[size];
    for (int i = 0; i < list.size(); i++) {
      System.arraycopy(list.get(i), 0, bytes, position, list.get(i).length);
      position += list.get(i).length;
    }
    return bytes;
  }

  /**
   * Null means not connected; connect opens a new socket only while this is null, and failure
   * paths and disconnect set it back to null so the next call reconnects.
   */
  private BluetoothSocket socket = null;
  private InputStream inputStream;
  private final String prefix = "";
  private OutputStream outputStream;
  private static Vector<BluetoothSocket> openSockets = new Vector<BluetoothSocket>();
  /**
   * Static, so a reply captured by readResponse on one instance can be consumed by the completion
   * loop of any instance; the completion loops set it back to null once they have parsed it.
   */
  private static byte[] lastResponse = null;

  /**
   * Takes the first match of the outer pattern, then the first run of digits inside that match;
   * returns the number when it is at most 255 (0xFF), otherwise -1, which is also the result when
   * either pattern finds nothing.
   */
  private static int parseNumber(String str) {
    Pattern pattern = Pattern.compile("");
    Matcher matcher = pattern.matcher(str);
    if (matcher.find()) {
      String digits = matcher.group();
      pattern = Pattern.compile("[0-9]+");
      matcher = pattern.matcher(digits);
      if (matcher.find()) {
        int result = Integer.parseInt(matcher.group());
        if (0xFF >= result) return result;
      }
    }
    return -1;
  }

  /**
   * Set by parseSettings before each connection attempt; true opens the socket with the public
   * secure call, false uses the insecure variant through reflection.
   */
  private boolean secureConnection = false;
  private String protocol = "StarLine";

  /**
   * Replaces the stored address with the first bonded device whose address passes isStarAddress,
   * keeping the bonded set's iteration order; throws when none qualifies.
   */
  private void selectBondedPrinter() throws PortException {
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
    BluetoothDevice[] bondedDevices = pairedDevices.toArray(
        new BluetoothDevice[pairedDevices.toArray().length]);
    for (int i = 0; i < bondedDevices.length; i++) {
      String address = bondedDevices[i].getAddress();
      if (isStarAddress(address)) {
        this.address = "" + address;
        return;
      }
    }
    throw new PortException("Cannot find bluetooth printer");
  }

  private String modelName = "";
  private String firmwareVersion = "";
  /**
   * Reads the model and firmware first. Only when the model name equals the constant checked here
   * and the first three firmware characters parse as at least 2.0 does it also read the DIP
   * switch, e.g. "2.1" does and "1.9" does not. A non-numeric prefix becomes a PortException.
   */
  private void configure() throws PortException {
    try {
      readModelAndVersion();
      if (this.modelName.equals("")) {
        try {
          if (Float.parseFloat(firmwareVersion.substring(0, 3)) >= 2.0f) {
            readDipSwitch();
          } 
        } catch (NumberFormatException e) {
          throw new PortException(e.getMessage());
        }
      }
    } catch (PortException e) {
      throw new PortException(e.getMessage());
    }
  }

  private static boolean isStarAddress(String address) {
    address = address.toUpperCase();
    return address.startsWith("") || address.startsWith(
        "") || address.startsWith("") || address.startsWith("") || address.startsWith("");
  }

  public PortStatus readStatus() throws PortException {
    try {
      // Upper bound on a StarLine status packet; the buffer keeps at most this many trailing bytes
      // while no packet start has been recognised.
      final int maxLength = 15;
      connect();
      PortStatus portStatus = null;
      if ("StarLine".equals(protocol)) {
        byte[] status = {};
        write(status, 0, 9);
        // The wait is never shorter than 10 seconds: a 3000 ms port timeout still waits 10000 ms,
        // while 15000 ms waits 15000 ms.
        long expectedTimeout = this.timeoutMillis > 10000 ? this.timeoutMillis : 10000;
        long startTime = System.currentTimeMillis();
        portStatus = new PortStatus();
        byte statusBuffer[] = new byte[portStatus.data.length];
        int bufferPos = 0;
        int packetLength = 0;
        boolean previouslyChanged = false;
        while (true) {
          Thread.sleep(100);
          // read never blocks and returns 0 when nothing is available, so the 100 ms sleep paces
          // the polling and bytes accumulate across passes.
          int newPos = bufferPos + read(statusBuffer, bufferPos, statusBuffer.length - bufferPos);
          boolean positionChanged = bufferPos != newPos;
          bufferPos = newPos;
          // The first byte decides the packet length; getStatusLength returning 0 means that byte
          // does not start a known packet.
          if (bufferPos != 0) packetLength = PrinterUtils.getStatusLength(statusBuffer[0]);
          // Keeps only the newest 15 bytes, e.g. with 20 buffered, bytes 5 to 19 move to the front
          // and bufferPos becomes 15, so the buffer cannot fill with unrecognised data.
          if (packetLength == 0 && maxLength < bufferPos) {
            System.arraycopy(statusBuffer, bufferPos - maxLength, statusBuffer, 0, maxLength);
            bufferPos = maxLength;
          }
          // data stopped arriving: look for the start of a complete packet in the buffered tail
          if (packetLength == 0 && !positionChanged && previouslyChanged) {
            // Tries the longest candidate first: a byte i positions from the end whose declared
            // length is exactly i starts a packet that ends at the last byte received, e.g. with
            // 12 buffered, a byte at index 3 declaring 9 moves bytes 3 to 11 to the front.
            for (int i = maxLength; i > 0; i--) {
              if (bufferPos - i < 0) continue;
              if (i == PrinterUtils.getStatusLength(statusBuffer[bufferPos - i])) {
                System.arraycopy(statusBuffer, bufferPos - i, statusBuffer, 0, i);
                packetLength = i;
                bufferPos = i;
                break;
              }
            }
          }
          // Completes as soon as at least packetLength bytes are in; bytes past the packet are
          // ignored. validateStatus runs only on packets of 7 bytes or more.
          if (packetLength != 0 && packetLength <= bufferPos) {
            System.arraycopy(statusBuffer, 0, portStatus.data, 0, packetLength);
            portStatus.dataLength = packetLength;
            if (packetLength >= 7) PrinterUtils.validateStatus(portStatus);
            break;
          }
          long lapsed = System.currentTimeMillis() - startTime;
          if (lapsed > expectedTimeout) {
            throw new PortException(
                "There was no response of the device within the timeout period.");
          }
          // Remembering whether the previous pass received data lets the tail search run once, on
          // the first quiet pass after data arrived.
          previouslyChanged = positionChanged;
        }
      } else if ("ESCPOS".equals(protocol)) {
        byte[] statusBuffer = {};
        write(statusBuffer, 0, 9);
        boolean c = false, o = false;
        // ESC/POS status takes three separate queries, each parsed for one group of flags; each
        // readResponse returns a fresh PortStatus, so earlier results survive only in c and o.
        portStatus = readResponse();
        if (portStatus.dataLength >= 1) {
          PrinterUtils.parseStatus(portStatus, "CoverOpen");
          c = portStatus.coverOpen;
        }
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {}
        write(statusBuffer, 0, 9);
        portStatus = readResponse();
        if (portStatus.dataLength >= 1) {
          PrinterUtils.parseStatus(portStatus, "PaperEmpty");
          o = portStatus.receiptPaperEmpty;
          if (c == true) portStatus.coverOpen = true;
        }
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {}
        write(statusBuffer, 0, 9);
        portStatus = readResponse();
        if (portStatus.dataLength >= 1) {
          PrinterUtils.parseStatus(portStatus, "Online/CashDrawer");
          // The four branches together amount to coverOpen = c and receiptPaperEmpty = o,
          // restoring the first two answers after the third parse. If the third reply is empty,
          // the returned object keeps no earlier flags.
          if (c == true && o == true) {
            portStatus.coverOpen = true;
            portStatus.receiptPaperEmpty = true;
          } else if (c == false && o == true) {
            portStatus.coverOpen = false;
            portStatus.receiptPaperEmpty = true;
          } else if (c == true && o == false) {
            portStatus.coverOpen = true;
            portStatus.receiptPaperEmpty = false;
          } else {
            portStatus.coverOpen = false;
            portStatus.receiptPaperEmpty = false;
          }
        }
      }
      return portStatus;
    } catch (InterruptedException e) {
      throw new PortException(e.getMessage());
    } catch (PortException e) {
      throw new PortException(e.getMessage());
    }
  }

  private String address;
  private String options;
  /**
   * The caller's timeout, used with a 10-second floor for connection, status, handshake and
   * configuration waits; setTimeout does not change it.
   */
  private int timeoutMillis;
  private boolean flushAfterWrite;
  /**
   * True when parseSettings found a connect timeout in the options; connect then retries until
   * that timeout instead of trying once.
   */
  private boolean portable = false;
  /**
   * Retry window in milliseconds for portable connections, from PrinterUtils.parseTimeout; -1
   * marks non-portable mode.
   */
  private int timeout = 0;
  /**
   * -1 means no channel; otherwise parsed from the options, it adds a channel command to print and
   * lengthens the waitForCompletion timeout.
   */
  private int channel = -1;

  /**
   * responseTimeout starts equal to the port timeout and may later be replaced by setTimeout or by
   * the DIP-switch reading. Connecting in the constructor makes a bad address or a switched-off
   * adapter fail at construction.
   */
  BluetoothPrinter(String address, String options, int timeoutMillis) throws PortException {
    this.address = address;
    this.options = options;
    this.timeoutMillis = timeoutMillis;
    responseTimeout = timeoutMillis;
    connect();
  }

  /**
   * Only thrown inside the portable retry loop, for adapter states that may recover, so those
   * failures are retried instead of ending connect.
   */
  class AdapterException extends Exception {
    AdapterException (String message) {
      super(message);
    }
  }

  /**
   * Does nothing while a socket is held. The first three characters of address are skipped when
   * matching, e.g. for "BT:Printer1" the name "Printer1" is compared, and an address of exactly
   * three characters first picks a bonded printer.
   */
  private void connect() throws PortException {
    if (socket != null) return;
    try {
      parseSettings();
      BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      if (bluetoothAdapter == null) throw new PortException("No bluetooth adapter found");
      if (!portable) {
        if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) throw new PortException(
            "bluetooth adapter is off");
        if (address.length() == 3) selectBondedPrinter();
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        BluetoothDevice[] bondedDevices = pairedDevices.toArray(
                new BluetoothDevice[pairedDevices.toArray().length]);
        BluetoothDevice bluetoothDevice = null;
        for (int i = 0; i < bondedDevices.length; i++) {
          // Looks up by device name first and falls back to the hardware address only if no name
          // matches and the remainder is a well-formed Bluetooth address.
          if (bondedDevices[i].getName().equals(address.substring(3))) {
            if (isStarAddress(bondedDevices[i].getAddress())) {
              bluetoothDevice = bondedDevices[i];
              break;
            }
          }
        }
        if (bluetoothDevice == null) {
          boolean checkedBTAddress = BluetoothAdapter.checkBluetoothAddress(address.substring(3));
          if (checkedBTAddress == true) {
            for (int i = 0; i < bondedDevices.length; i++) {
              if (bondedDevices[i].getAddress().equals(address.substring(3))) {
                if (isStarAddress(bondedDevices[i].getAddress())) {
                  bluetoothDevice = bondedDevices[i];
                  break;
                }
              }
            }
          }
        }
        if (bluetoothDevice == null) throw new PortException("Cannot find printer");
        if (secureConnection == true) {
          socket = bluetoothDevice.createRfcommSocketToServiceRecord(
                  UUID.fromString(""));
        } else {
          // The insecure call is reached through reflection, so a platform without it ends in the
          // NoSuchMethodException handler below.
          Method m =
              bluetoothDevice.getClass().getMethod("createInsecureRfcommSocketToServiceRecord",
                  new Class[]{ java.util.UUID.class });
          socket = (BluetoothSocket) m.invoke(bluetoothDevice,
              UUID.fromString(""));
        }
        // Discovery is cancelled before connecting because an ongoing scan slows RFCOMM
        // connections down on Android.
        if (bluetoothAdapter.isDiscovering()) {
          bluetoothAdapter.cancelDiscovery();
        }
        try {
          socket.connect();
          Thread.sleep(100);
          outputStream = socket.getOutputStream();
          inputStream = socket.getInputStream();
        } catch (IOException e) {
          // Clearing the socket lets the next connect call try again instead of returning early
          // with an unusable socket.
          socket = null;
          e.printStackTrace();
          throw new PortException(e.getMessage());
        }
        return;
      }
      // Portable mode retries every 500 ms until the timeout passes, e.g. with a 10000 ms timeout,
      // about 20 attempts.
      long startTime = System.currentTimeMillis();
      while (true) {
        String className = "";
        String exceptionMessage = "";
        try {
          BluetoothDevice bluetoothDevice = null;
          if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) throw new AdapterException(
              "Adapter failed: code 001");
          if (!bluetoothAdapter.isEnabled()) throw new AdapterException(
              "Adapter failed: code 002");
          if (address.length() == 3) selectBondedPrinter();
          Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
          BluetoothDevice[] bondedDevices = pairedDevices.toArray(
                  new BluetoothDevice[pairedDevices.toArray().length]);
          for (int i = 0; i < bondedDevices.length; i++) {
            if (bondedDevices[i].getName().equals(address.substring(3))) {
              if (isStarAddress(bondedDevices[i].getAddress())) {
                bluetoothDevice = bondedDevices[i];
                break;
              }
            }
          }
          if (bluetoothDevice == null) {
            boolean checkedBTAddress = BluetoothAdapter.checkBluetoothAddress(address.substring(3));
            if (checkedBTAddress == true) {
              for (int i = 0; i < bondedDevices.length; i++) {
                if (bondedDevices[i].getAddress().equals(address.substring(3))) {
                  if (isStarAddress(bondedDevices[i].getAddress())) {
                    bluetoothDevice = bondedDevices[i];
                    break;
                  }
                }
              }
            }
          }
          // This PortException is not caught in the loop or by the handlers below, so a printer
          // missing from the bonded list ends connect at once without a retry.
          if (bluetoothDevice == null) throw new PortException("Cannot find printer");
          BluetoothSocket tempSocket = null;
          if (secureConnection == true) {
            tempSocket = bluetoothDevice.createRfcommSocketToServiceRecord(
                    UUID.fromString(""));
          } else {
            Method m =
                bluetoothDevice.getClass().getMethod("createInsecureRfcommSocketToServiceRecord",
                    new Class[]{ java.util.UUID.class });
            tempSocket = (BluetoothSocket) m.invoke(bluetoothDevice,
                UUID.fromString(""));
          }
          socket = tempSocket;
          if (bluetoothAdapter.isDiscovering()) bluetoothAdapter.cancelDiscovery();
          socket.connect();
          Thread.sleep(100);
          outputStream = socket.getOutputStream();
          inputStream = socket.getInputStream();
          return;
        } catch (AdapterException e) {
          className = e.getClass().toString();
          exceptionMessage = e.getMessage();
        } catch (IOException e) {
          className = e.getClass().toString();
          exceptionMessage = e.getMessage();
          // The socket was assigned before connect() was called, so a failed attempt closes it and
          // clears the streams before the next try.
          socket.close();
          socket = null;
          outputStream = null;
          inputStream = null;
        }
        // Elapsed time is checked only after a failed attempt, so at least one attempt always
        // runs; the message includes the last retried failure's class and text.
        if (System.currentTimeMillis() - startTime > timeout) {
          throw new PortException("Failed to connect port within the timeout period." + className +
              " : " + exceptionMessage);
        }
        Thread.sleep(500);
      }
    } catch (IOException e) {
      socket = null;
      e.printStackTrace();
      throw new PortException(e.getMessage());
    } catch (SecurityException e) {
      socket = null;
      throw new PortException(e.getMessage());
    } catch (NoSuchMethodException e) {
      socket = null;
      throw new PortException("Need android version 3.1 to use unsecure method");
    } catch (IllegalArgumentException e) {
      socket = null;
      throw new PortException(e.getMessage());
    } catch (java.lang.IllegalAccessException e) {
      socket = null;
      throw new PortException(e.getMessage());
    } catch (java.lang.reflect.InvocationTargetException e) {
      socket = null;
      throw new PortException(e.getMessage());
    } catch (InterruptedException e) {}
  }

  /**
   * Called on every connection attempt. With "PORTABLE" in the options (any case), secure mode is
   * the default and one-character tokens between semicolons can enable flushing or switch to
   * insecure mode. Otherwise only the text after the first ';' (char 59) is searched for flags and
   * a channel number.
   */
  private void parseSettings() {
    if (options.toUpperCase(Locale.US).contains("PORTABLE")) {
      secureConnection = true;
      String str[] = options.split(";");
      for (int i = 0; i < str.length; i++) {
        if (str[i].length() == 1) {
          if (str[i].equals("")) flushAfterWrite = true;
          else if (str[i].equals("")) secureConnection = false;
        }
      }
    } else if (options.contains(";")) {
      String tmp = options.substring(options.indexOf((char) 59) + 1);
      if (tmp.contains("")) {
        flushAfterWrite = true;
      }
      if (tmp.contains("")) {
        secureConnection = true;
      }
      if (tmp.contains("")) {
        channel = parseNumber(tmp);
      }
    }
    int connectTimeout = timeoutMillis <= 10000 ? 10000 : timeoutMillis;
    // portable depends only on whether parseTimeout found a timeout, not on the PORTABLE token
    // itself.
    timeout = PrinterUtils.parseTimeout(options, connectTimeout);
    portable = (timeout != -1);
  }

  /**
   * Waits 100 ms, then takes whatever a single non-blocking read returns; an empty result has
   * dataLength 0.
   */
  private PortStatus readResponse() throws PortException {
    PortStatus response = new PortStatus();
    try {
      Thread.sleep(100);
    } catch (InterruptedException iex) {}
    response.dataLength = read(response.data, 0, response.data.length);
    if (response.dataLength >= 8) {
      for (int i = 0; i < response.dataLength; i++) {
        // A reply of 8 or more bytes containing byte 27 is kept in lastResponse as the same array,
        // not a copy, for the completion loops to consume.
        if (27 == response.data[i]) {
          lastResponse = response.data;
          break;
        }
      }
      if (response.dataLength > 8) {
        for (int i = 0; i < response.dataLength; i++) {
          if (27 == response.data[i]) {
            // Skips the 8-byte block led by byte 27 (7 here plus the loop's increment); the first
            // other byte with both bits of 18 set becomes a one-byte response. E.g. 9 bytes with
            // 27 at index 0 leave only index 8 to test.
            i = i + 7;
          } else if (18 == (response.data[i] & 18)) {
            response.data = new byte[]{ response.data[i] };
            response.dataLength = response.data.length;
            break;
          }
        }
      }
    }
    return response;
  }
  
  /**
   * Timeout for waitForCompletion; setTimeout sets it and readDipSwitch can override it during
   * configure.
   */
  private int responseTimeout;

  /**
   * Polls the input every 100 ms until at least 7 bytes arrive or max(timeoutMillis, 10000) ms
   * pass, then searches for a fixed frame with a variable fifth byte that is passed to
   * dipSwitchTimeout.
   */
  private void readDipSwitch() throws PortException {
    int DIPSW_LENGTH = 100;
    byte[] data1 = {};
    try {
      write(data1, 0, 6);
    } catch (PortException e) {
      throw new PortException(e.getMessage());
    }
    int timeout = (timeoutMillis <= 10000) ? 10000 : timeoutMillis;
    long startTime = System.currentTimeMillis();
    byte[] buffer = new byte[DIPSW_LENGTH];
    int r = 0, oset = 0;
    try {
      for (; ; ) {
        if (inputStream.available() > 0) {
          r = inputStream.read(buffer, oset, DIPSW_LENGTH - oset);
          oset = oset + r;
          if (oset >= 7) {
            break;
          }
        }
        if (System.currentTimeMillis() - startTime > timeout) {
          throw new TimeoutException("There was no response of the device within the timeout period.");
        }
        try {
          Thread.sleep(100);
        } catch (InterruptedException iex) {}
      }
    } catch (IOException e) {
      throw new PortException(e.getMessage());
    } catch (TimeoutException e) {
      throw new PortException(e.getMessage());
    }
    int step = 0;
    // Stopping at oset - 6 keeps i + 6 inside the received bytes, e.g. with 7 bytes only index 0
    // is tested.
    for (int i = 0; i < oset - 6; i++) {
      if (step != 1) {
        if (buffer[i] == (byte) 0x1b
            && buffer[i + 1] == (byte) 0x23
            && buffer[i + 2] == (byte) 0x2c
            && buffer[i + 3] == (byte) 0x31
            && buffer[i + 5] == (byte) 0x0a
            && buffer[i + 6] == (byte) 0x00) {
          byte[] buf = new byte[1];
          buf[0] = buffer[i + 4];
          step = 1;
          int timeout2 = PrinterUtils.dipSwitchTimeout(buf, this.timeoutMillis);
          // A zero result from dipSwitchTimeout leaves responseTimeout unchanged; the frame is
          // required, and its absence throws below.
          if (timeout2 != 0) responseTimeout = timeout2;
          break;
        }
      }
    }
    if (step != 1) {
      throw new PortException("Failed to parse dip-switch1 condition.");
    }
  }
  /**
   * Reads up to 128 bytes, retrying findModelInfo on a copy of everything received once at least 6
   * bytes are in, sleeping 50 ms between misses under the same 10-second-floor timeout.
   */
  private void readModelAndVersion() throws PortException {
    int BUFFER_LENGTH = 128;
    byte[] data1 = {};
    try {
      write(data1, 0, 5);
    } catch (PortException ex) {
      throw new PortException(ex.getMessage());
    }
    int timeout = (timeoutMillis <= 10000) ? 10000 : timeoutMillis;
    long startTime = System.currentTimeMillis();
    byte[] buffer = new byte[BUFFER_LENGTH];
    int readed = 0, oset = 0;
    byte[] matchMdl = {}, matchVer = {10, 0}, res = null;
    try {
      // If 128 bytes arrive without a match, the loop ends with res null and the parse failure
      // below is thrown.
      while (oset < BUFFER_LENGTH) {
        readed = read(buffer, oset, BUFFER_LENGTH - oset);
        oset = oset + readed;
        if (6 <= oset) {
          byte[] temp = new byte[oset];
          System.arraycopy(buffer, 0, temp, 0, oset);
          res = PrinterUtils.findModelInfo(temp, matchMdl, matchVer);
        }
        if (res == null) {
          try {
            Thread.sleep(50);
          } catch (InterruptedException iex) {}
          if (System.currentTimeMillis() - startTime > timeout) {
            throw new TimeoutException("There was no response of the device within the timeout period.");
          }
          continue;
        }
        break;
      }
    } catch (TimeoutException e) {
      throw new PortException(e.getMessage());
    } catch (PortException e) {
      throw new PortException(e.getMessage());
    }
    if (res == null) {
      throw new PortException("Failed to parse model and version");
    }
    Map<String, String> map = PrinterUtils.parseModelInfo(res);
    // Both fields take the map values as they are, so a missing key leaves them null.
    this.modelName = map.get(PrinterUtils.DeviceInfoKey.MODEL_NAME.toString());
    this.firmwareVersion = map.get(PrinterUtils.DeviceInfoKey.FW_VERSION.toString());
  }

  @Override
  protected void  disconnect() throws PortException {
    try {
      // On API 19 forceDisconnect may already have closed the socket and reports that the streams
      // should be left alone; otherwise output, input and socket are closed in that order.
      boolean su = forceDisconnect();
      if (su == true) {
        outputStream.close();
        inputStream.close();
        socket.close();
      }
    } catch (IOException e) {
      socket = null;
      throw new PortException(e.getMessage());
    }
    try {
      // The socket is cleared only after the 500 ms pause, so an interrupt there leaves it set and
      // the next connect returns without reconnecting.
      Thread.sleep(500);
      socket = null;
    } catch (InterruptedException e) {}
  }
  // On API 19 closes the socket's file descriptor directly; returns whether the streams still have to be closed
  private boolean forceDisconnect() {
    boolean closeStreams = true;
    if (android.os.Build.VERSION.SDK_INT == 19) {
      try {
        Field field = BluetoothSocket.class.getDeclaredField("");
        field.setAccessible(true);
        ParcelFileDescriptor mPfd = (ParcelFileDescriptor) field.get(socket);
        // closeStreams becomes false before the close calls, so a failure in them still skips
        // closing the streams; a missing field or denied access leaves it true.
        if (mPfd != null) {
          closeStreams = false;
          mPfd.close();
          socket.close();
        }
      } catch (NoSuchFieldException ex) {
      } catch (IllegalAccessException ex) {
      } catch (IOException ex) {
      }
    }
    return closeStreams;
  }
  @Override
  public PortStatus print() throws PortException {
    // Requires an online printer, and for StarLine one that supports the checked block, before
    // configure reads model, firmware and possibly DIP switch settings.
    try {
      PortStatus portStatus = getStatus();
      if (portStatus.offline) throw new PortException("Printer is offline");
      if ("StarLine".equals(protocol)) {
        if (!portStatus.etbAvailable) {
          throw new PortException("Checked block is not available for this printer");
        }
      }
      try {
        configure();
      } catch (PortException e) {
        throw new PortException(e.getMessage());
      }
      byte[] starLineData = {};
      byte[] escPosData = {};
      List<byte[]> array = new ArrayList<byte[]>();
      // The payload is assembled as optional channel command, return-type command, protocol data
      // and a protocol-specific tail, then sent as one write.
      if (channel != -1) {
        byte[] channelCommand = {};
        array.add(channelCommand);
      }
      byte[] retType = ("StarLine".equals(protocol)) ? new byte[]{} : new byte[]{};
      array.add(retType);
      byte[] toPrint = null;
      if ("StarLine".equals(protocol)) toPrint = starLineData;
      else if ("ESCPOS".equals(protocol)) toPrint = escPosData;
      array.add(toPrint);
      int timeout = this.timeoutMillis;
      // The handshake waits at least 10 seconds, using the port timeout, not responseTimeout.
      timeout = timeout <= 10000 ? 10000 : timeout;
      long startTime = System.currentTimeMillis();
      if ("StarLine".equals(protocol)) {
        byte[] end = {};
        array.add(end);
        byte[] sendData = concatBytes(array);
        write(sendData, 0, sendData.length);
        for (; ; ) {
          portStatus = getStatus();
          if (portStatus.offline) throw new PortException("Printer is offline");
          // StarLine completion means the printer's ETB counter has reached 1; each getStatus call
          // sends a fresh status request.
          if (portStatus.etbCounter == 1) break;
          try {
            Thread.sleep(200);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          long lapsed = System.currentTimeMillis() - startTime;
          if (lapsed > timeout) {
            throw new TimeoutException("There was no response of the printer within the timeout period.");
          }
        }
      } else {
        byte[] retBuffer = {};
        array.add(retBuffer);
        byte[] buffer = new byte[10];
        byte[] sendData = concatBytes(array);
        write(sendData, 0, sendData.length);
        for (; ; ) {
          portStatus = getStatus();
          if (portStatus.offline) throw new PortException("Printer is offline");
          try {
            Thread.sleep(100);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          int readed = 0;
          // getStatus in ESC/POS mode reads through readResponse, which may already have consumed
          // the completion reply and stored it in lastResponse, so that copy is checked before
          // reading again.
          if (lastResponse != null) {
            retBuffer = lastResponse;
            readed = lastResponse.length;
          } else {
            readed = read(buffer, 0, buffer.length);
            retBuffer = buffer;
          }
          if (readed >= 8) {
            int status = PrinterUtils.parseCompletion(retBuffer);
            lastResponse = null;
            // A completion code of 0 ends the wait; any other parsed code re-sends the 6-byte
            // request and keeps polling.
            if (status == 0) break;
            byte[] sendData2 = {};
            write(sendData2, 0, 6);
          }
          long lapsed = System.currentTimeMillis() - startTime;
          if (lapsed > timeout) {
            throw new TimeoutException("There was no response of the printer within the timeout period.");
          }
          buffer = retBuffer;
        }
      }
      byte[] sendData2 = {};
      // The same 6-byte command follows the handshake on both protocols before the last status is
      // returned.
      write(sendData2, 0, 6);
      return portStatus;
    } catch (TimeoutException e) {
      throw new PortException(e.getMessage());
    }
  }

  @Override
  public PortStatus waitForCompletion() throws PortException {
    try {
      byte[] sendData = null;
      if ("StarLine".equals(protocol)) {
        byte[] end = {0x17};
        sendData = end;
      } else if ("ESCPOS".equals(protocol)) {
        byte[] status = {};
        sendData = status;
      }
      // Sends the end marker for StarLine or the status command for ESC/POS, then the 6-byte
      // request.
      write(sendData, 0, sendData.length);
      sendData = new byte[]{};
      write(sendData, 0, 6);
      int timeout = responseTimeout;
      timeout = timeout <= 10000 ? 10000 : timeout;
      // A channel raises the timeout to (channel + 3) seconds when that is longer, e.g. channel 20
      // gives 23000 ms over the 10000 ms floor; with no channel (-1) the result is 2000 ms and has
      // no effect.
      if (((channel + 3) * 1000) > timeout) timeout = ((channel + 3) * 1000);
      long startTime = System.currentTimeMillis();
      PortStatus portStatus = getStatus();
      if ("StarLine".equals(protocol)) {
        for (; ; ) {
          portStatus = getStatus();
          // Unlike the ESC/POS branch, an offline printer here returns its status instead of
          // throwing.
          if (portStatus.offline) return portStatus;
          // The counter must reach 2, one more than the value print waits for, as this call sends
          // the second end marker.
          if (portStatus.etbCounter == 2) break;
          try {
            Thread.sleep(200);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          long lapsed = System.currentTimeMillis() - startTime;
          if (lapsed > timeout) {
            throw new TimeoutException(
                "There was no response of the printer within the timeout period.");
          }
        }
      } else {
        byte[] retBuffer;
        byte[] buffer = new byte[10];
        write(sendData, 0, 6);
        for (; ; ) {
          portStatus = getStatus();
          if (portStatus.offline) throw new PortException("Printer is offline");
          try {
            Thread.sleep(100);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          int readed = 0;
          if (lastResponse != null) {
            retBuffer = lastResponse;
            readed = lastResponse.length;
          } else {
            readed = read(buffer, 0, buffer.length);
            retBuffer = buffer;
          }
          if (readed >= 8) {
            int status = PrinterUtils.parseCompletion(retBuffer);
            lastResponse = null;
            // This branch waits for completion code 1, where print waits for 0; other codes
            // re-send the request.
            if (status == 1) break;
            write(sendData, 0, 6);
          }
          long lapsed = System.currentTimeMillis() - startTime;
          if (lapsed > timeout) {
            throw new TimeoutException(
                "There was no response of the printer within the timeout period.");
          }
          buffer = retBuffer;
        }
      }
      return portStatus;
    } catch (TimeoutException e) {
      throw new PortException(e.getMessage());
    } catch (PortException e) {
      throw new PortException(e.getMessage());
    }
  }

  @Override
  public void setTimeout(int timeoutMillis) {
    // Affects only waitForCompletion; connection, status and print waits keep using the
    // constructor's timeout.
    responseTimeout = timeoutMillis;
  }

  @Override
  public void write(byte[] b, int offset, int len) throws PortException {
    try {
      connect();
      int sentLength = 0, singlePacketLength = 1024;
      // Payloads over 1024 bytes go out in 1024-byte chunks, the last one holding the rest, e.g.
      // 2500 bytes are sent as 1024, 1024 and 452.
      if (1024 < len) {
        for (; ; ) {
          if (sentLength < len) {
            outputStream.write(b, offset, singlePacketLength);
            offset += singlePacketLength;
            sentLength += singlePacketLength;
            singlePacketLength = ((len - sentLength) < 1024) ? (len - sentLength) : 1024;
          } else break;
          try {
            Thread.sleep(0);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      } else {
        outputStream.write(b, offset, len);
      }
      // Without the flush option, bytes may stay buffered in the stream until later writes or a
      // close.
      if (flushAfterWrite) {
        outputStream.flush();
      }
    } catch (IOException e) {
      // The IOException's own message is replaced by a fixed text.
      throw new PortException("failed to write");
    }
  }

  /**
   * Never blocks: it reads only when bytes are available and returns 0 otherwise. End of stream
   * (-1) is also reported as 0, so callers cannot tell a closed stream from no data.
   */
  public int read(byte[] buffer, int offset, int length) throws PortException {
    try {
      int readed = 0;
      connect();
      if (inputStream.available() != 0) {
        readed = inputStream.read(buffer, offset, length);
        if (readed == -1) readed = 0;
        return readed;
      }
    } catch (IOException e) {
      throw new PortException("Failed to read");
    }
    return 0;
  }

  /**
   * Every call goes through readStatus, so it connects if needed and sends a new status request
   * each time.
   */
  public PortStatus getStatus() throws PortException {
    PortStatus portStatus = readStatus();
    return portStatus;
  }
}
