package ethernet;

/**
 * Failure of a printer port: opening, writing, reading or a status the printer reports.
 * Unchecked, as the ports throw it from methods that do not declare it (EthernetPrinter.connect).
 */
public class PortException extends RuntimeException {
    public PortException(String message) {
        super(message);
    }
}
