package commands;

/**
 * Star dot-impact printers: line spacing set together with the feed pitch.
 */
class StarDotImpactPrinter extends StarPrntPrinter {
    @Override
    public void setLineSpacing(int lineSpacing) {
        SpacingCommands.addSpacingAndFeed(commands, lineSpacing);
    }
}
