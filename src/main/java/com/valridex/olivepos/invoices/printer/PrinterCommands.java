/*
 * Maps a command number from 0 to 32 to a printer control string. Each string is the two-byte
 * prefix built once in the static block followed by a short ASCII suffix. ReceiptPrinter.printLine
 * joins several of these ahead of each line of text, and setPrintPosition uses the prefix
 * directly.
 */
package com.valridex.olivepos.invoices.printer;

public final class PrinterCommands {
	
	public static String ESC;
	
	static {
		byte[] escByte = { 0x1B, 0x7C };
		// The string is decoded with the platform default charset; both bytes are below 0x80, so
		// they become the same two chars under any ASCII-compatible charset.
		ESC = new String(escByte);
	}
	/**
	 * Return a command
	 * 
	 * @param command
	 *            | a command number
	 * @return the command string
	 */
	public static String getCommand(final int command) {
		String ret = "";
		switch (command) {
		case 0:
			ret = ESC + "N";
			break;
		case 1:
			ret = ESC + "aM";
			break;
		case 2:
			ret = ESC + "bM";
			break;
		case 3:
			ret = ESC + "cM";
			break;
		case 4:
			ret = ESC + "lA";
			break;
		case 5:
			ret = ESC + "cA";
			break;
		case 6:
			ret = ESC + "rA";
			break;
		case 7:
			ret = ESC + "bC";
			break;
		case 8:
			ret = ESC + "!bC";
			break;
		case 9:
			ret = ESC + "uC";
			break;
		case 10:
			ret = ESC + "!uC";
			break;
		case 11:
			ret = ESC + "rvC";
			break;
		case 12:
			ret = ESC + "!rvC";
			break;
		case 13:
			ret = ESC + "1C";
			break;
		case 14:
			ret = ESC + "2C";
			break;
		case 15:
			ret = ESC + "3C";
			break;
		case 16:
			ret = ESC + "4C";
			break;
		case 17:
			ret = ESC + "1hC";
			break;
		case 18:
			ret = ESC + "2hC";
			break;
		case 19:
			ret = ESC + "3hC";
			break;
		case 20:
			ret = ESC + "4hC";
			break;
		case 21:
			ret = ESC + "5hC";
			break;
		case 22:
			ret = ESC + "6hC";
			break;
		case 23:
			ret = ESC + "7hC";
			break;
		case 24:
			ret = ESC + "8hC";
			break;
		case 25:
			ret = ESC + "1vC";
			break;
		case 26:
			ret = ESC + "2vC";
			break;
		case 27:
			ret = ESC + "3vC";
			break;
		case 28:
			ret = ESC + "4vC";
			break;
		case 29:
			ret = ESC + "5vC";
			break;
		case 30:
			ret = ESC + "6vC";
			break;
		case 31:
			ret = ESC + "7vC";
			break;
		case 32:
			ret = ESC + "8vC";
			break;
		// Any number outside 0 to 32, negatives included, yields an empty string, so a caller
		// appending the result adds nothing.
		default:
			ret = "";
			break;
		}
		return ret;

	}

}
