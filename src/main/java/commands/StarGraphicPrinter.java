/*
 * Star graphic-mode printer that keeps every command of the Star emulation unchanged.
 */
package commands;

class StarGraphicPrinter extends StarPrntPrinter {
}
