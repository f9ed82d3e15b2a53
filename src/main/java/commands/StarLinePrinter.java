package commands;

/**
 * Star line mode: line spacing set together with the tab width.
 */
class StarLinePrinter extends StarPrntPrinter {
    @Override
    public void setLineSpacing(int lineSpacing) {
        SpacingCommands.addSpacingAndTab(commands, lineSpacing);
    }
}
