package ethernet;

/**
 * Printer status as read from a port: the raw status bytes (data/dataLength for a status read
 * from the stream, responseData/responseLength for one read from a status reply) and the flags
 * decoded from them by PrinterUtils and ProtocolUtils.
 */
public class PortStatus implements Cloneable {
    public boolean offline;
    public boolean coverOpen;
    public boolean cashDrawerOpen;
    public boolean receiptPaperEmpty;
    public boolean etbAvailable;
    public int etbCounter;

    public byte[] data = new byte[64];
    public int dataLength;
    public byte[] responseData = new byte[64];
    public int responseLength;

    @Override
    public PortStatus clone() {
        try {
            PortStatus copy = (PortStatus) super.clone();
            copy.data = data.clone();
            copy.responseData = responseData.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
