/*
 * Star printer that keeps every command of the Star emulation unchanged.
 */
package commands;

class StarPrntLPrinter extends StarPrntPrinter {
}
