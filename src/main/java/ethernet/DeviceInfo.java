package ethernet;

/**
 * A printer found by PrinterPort.discover: its port name and its identifier (the device address).
 * The model and description given by the finder are not read by anything.
 */
public class DeviceInfo {
    private final String portName;
    private final String identifier;

    public DeviceInfo(String portName, String identifier, String modelName, String description) {
        this.portName = portName;
        this.identifier = identifier;
    }

    public String getPortName() {
        return portName;
    }

    public String getIdentifier() {
        return identifier;
    }
}
