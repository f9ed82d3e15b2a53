package commands;

/**
 * Star emulations: ESC/POS commands, with the drawer opened by print timing and the character
 * table and languages set by their own commands.
 */
class StarPrntPrinter extends EscPosPrinter {
    @Override
    public void openCashDrawer(DrawerNumber drawerNumber) {
        PrinterSettingsCommands.addPrintTiming(commands, drawerNumber, 200);
    }

    @Override
    public void setCharacterTable(CharacterTable characterTable) {
        CharacterSetCommands.addCharacterSet(commands, characterTable);
    }

    @Override
    public void setInternationalCharset(Language... language) {
        LanguageCommands.addLanguages(commands, language);
    }
}
