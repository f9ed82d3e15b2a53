package commands;

/**
 * ESC/POS for mobile printers, which have no cash drawer port.
 */
class EscPosMobilePrinter extends EscPosPrinter {
    @Override
    public void openCashDrawer(DrawerNumber drawerNumber) {
        PrinterSettingsCommands.addNoOp(commands, drawerNumber, 200);
    }
}
