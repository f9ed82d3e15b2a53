/*
 * Stand-in (see pos.PrinterDriver): one printer entry of the device store
 * (device.config.editor.store.PrinterConfigStore).
 */
package pos.config;

public class PrinterDevice {
    private final String logicalName;
    private final int deviceType;
    private final String model;
    private final int connectionType;
    private final String address;

    public PrinterDevice(String logicalName, int deviceType, String model, int connectionType, String address) {
        this.logicalName = logicalName;
        this.deviceType = deviceType;
        this.model = model;
        this.connectionType = connectionType;
        this.address = address;
    }

    public String getLogicalName() {
        return logicalName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getModel() {
        return model;
    }

    /** 3 = network (address is the printer's IP), 0 = Bluetooth (address is the device's). */
    public int getConnectionType() {
        return connectionType;
    }

    public String getAddress() {
        return address;
    }
}
