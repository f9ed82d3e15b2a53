/*
 * Holds enums describing printer and peripheral options, plus a factory that turns an Emulation
 * into a new Printer2 implementation. create reads only its Emulation argument and returns a fresh
 * object on each call.
 */
package commands;

public class PrinterFactory {
    public enum CharacterSetOption {
        None,
        Standard,
        Japanese,
        SimplifiedChinese,
        TraditionalChinese
    }

    public enum Emulation {
        None,
        StarPRNT,
        StarPRNTL,
        StarLine,
        StarGraphic,
        EscPos,
        EscPosMobile,
        StarDotImpact
    }

    public enum CustomerDisplayModel {
        None,
        POP1,
        DS9208
    }

    public enum CashDrawerModel {
        None,
        SCD222
    }

    public enum ModelFamily {
        None,
        MCS10,
        FVP10
    }

    public enum Manufacturer {
        None,
        Star,
        Other
    }

    public static Printer2 create(Emulation emulation) {
        // None is the only constant without its own case, so it falls to default and
        // create(Emulation.None) yields a StarPrntPrinter, just like StarPRNT. A null argument
        // makes the switch throw NullPointerException.
        switch(emulation) {
            case StarPRNT      : return new StarPrntPrinter();
            case StarPRNTL     : return new StarPrntLPrinter();
            case StarLine      : return new StarLinePrinter();
            case StarGraphic   : return new StarGraphicPrinter();
            case EscPos        : return new EscPosPrinter();
            case EscPosMobile  : return new EscPosMobilePrinter();
            case StarDotImpact : return new StarDotImpactPrinter();
            default            : return new StarPrntPrinter();
        }
    }
}
