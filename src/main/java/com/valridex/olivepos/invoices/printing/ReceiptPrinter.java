/*
 * Prints a list of styled receipt lines on a network printer reached over TCP, and the whole job
 * runs from the constructor. runPrintJob creates the Printer, then printLines turns each
 * PrintData's style string (a px font size and an align value) into layout calls and padded text.
 * sendData then opens the session, checks status and sends, and the job ends with r() and
 * disconnect. Results and failures reach the caller only as strings through PrintEventListener.
 * printLines, openTransaction, sendData and disconnect return early once printer is null.
 */
package com.valridex.olivepos.invoices.printing;

import android.content.Context;

import com.epson.epos2.b_2;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.a_2;
import com.valridex.olivepos.R;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.utils.AppController;

import java.util.List;

/**
 * Implements a_2 so that this object can be passed to printer.v in createPrinter and on the drawer
 * path.
 */
public class ReceiptPrinter implements a_2 {

	

	/**
	 * Used to build the Printer and to read the warning strings.
	 */
	Context context;
	/**
	 * Host part of the "TCP:" target passed to q in openTransaction.
	 */
	String address="";
	/**
	 * Each entry supplies a text and a style; a first text containing "pNOSALE" replaces the whole
	 * print.
	 */
	List<PrintData> lines;
	/**
	 * Receives every status, warning and error, and is called without a null check.
	 */
	PrintEventListener listener = null;
	
	private Printer printer = null;
	
	
	public interface PrintEventListener{
		public void onPrintEvent(String msg, String note);
	}
	
	/**
	 * Work runs synchronously inside the constructor, and any exception escaping runPrintJob is
	 * dropped, so the caller learns the outcome only through listener.
	 */
	public ReceiptPrinter(Context context, String address, List<PrintData>  lines, PrintEventListener listener) {
		this.context = context;
		this.address = address;
		this.lines = lines;
		this.listener = listener;
	   try{
		   runPrintJob();
	   }catch(java.lang.Exception e){
		   
	   }
	  
	}
	
	
	private boolean openTransaction(){
		if(printer == null)
			return false;
		 try {
	     printer.q("TCP:" + address,  -2);
	        } catch (Exception e) {
	        	// Only b_2 codes 2 or 3 are reported as a plain connections error; any other code
	        	// goes out as EXCEPTION. Either way the method returns false.
	        	if(((b_2)e).a()== 2 || ((b_2 )e).a()== 3)
					listener.onPrintEvent("connections error", "");
				else
					listener.onPrintEvent("EXCEPTION", "connections error ");
	            return false;
	        }
	     
	     boolean isBeginTransaction = false;

	        try {

	            printer.i();
	            isBeginTransaction = true;

	        } catch (Exception e) {
	        	listener.onPrintEvent("EXCEPTION", "beginTransaction");
	        }

	        // If i() failed, r() is tried, and the method still returns true unless r() throws
	        // b_2, so sendData goes on to query status.
	        if (!isBeginTransaction) {
	        	try {
	                printer.r();
	            } catch (b_2 e) {
	                return false;
	            }
	        }
		
		return true;
	}
	
	private boolean printLines(){
		if(printer == null)
			return false;
		
		// Stays empty except on the drawer path, so an empty list, where get(0) throws, reports
		// EXCEPTION with an empty note.
		String step="";
		try{
			//Open Drawer
			if(lines.get(0).getText().contains("pNOSALE")){
				step = "openDrawer";
				printer.v(this);
				
				// The bytes go out through a() and the method returns at once, so no other line of
				// the list is printed.
				byte[] data = {0x1b, 0x70, 0x30, 0x37, 0x79};
		        printer.a(data); 
		        
				return true;
			}
			
			// boldOn and boldOff wrap item, left-aligned and separator lines. boldOff ends with a
			// line feed, so those lines add no "\n" of their own.
			String boldOn = ((char)27) + "" + (char)77 + "" + ((char)0x01) + "" + ((char)27) + "" + ((char)97) + "" + ((char)0x01);

			
			String boldOff = ((char)27) + "" + (char)77 + "" + ((char)0x00) + "" + ((char)27) + "" + ((char)97) + "" + ((char)0x00) + "" + (char)10;

			
			for(int i=0;i<lines.size();i++)
			{
				String styleLine = lines.get(i).getStyle();
				String textLine = lines.get(i).getText().trim();
				boolean statement = false;
				// If parsing fails, 14 is kept and statement stays false, so the line is laid out
				// by alignment alone.
				int fontSize = 14;
				try
				{
					// font size is the number right before "px" in the style
					int indexPx = styleLine.indexOf("px");
					// Takes the three characters before "px" with spaces removed: "font-size:
					// 15px" gives " 15", then 15, so statement is true. A value of 13 keeps
					// statement false.
					String value = styleLine.substring(indexPx-3,indexPx).replace(" ", "");
					fontSize = Integer.parseInt(value);
					
					statement = (fontSize != 13);
					
				}
				catch(Exception e){
				}
				
				
				
				boolean leftSide = false;
				boolean rightSide = false;
				try
				{
					int indexTagAlign = styleLine.indexOf("align:");
									
					if(indexTagAlign != -1){
						// Reads the four characters after "align:". "left" sets leftSide; "right"
						// or "center" sets rightSide. With no tag, or fewer than four characters
						// after it, both stay false and the line takes the item-line path.
						boolean left = styleLine.substring(indexTagAlign+6,indexTagAlign+10).contains("lef");
						  leftSide = (left ? true : false);
						  rightSide = !leftSide;				
						}
					}
				catch(Exception e){}
				
				if(statement){
					if(fontSize == 15 ){
							printer.d(1);
							printer.h(0, 0, 1, 3);
							printer.g(1, 1);
							printer.e(0);
							printer.c(textLine+"\n");
					}
					else if(fontSize == -1){
							printer.d(0);
							printer.f(6);
							printer.e(0);
							printer.h(0, 0, 0, 1);
			                printer.g(2, 2);
		                
						
							
							
							// The line is split into words. For "1 Extra Cheese 0.500" the last
							// token is positive, so length becomes 3 and only "Extra Cheese" forms
							// the text.
							String[] myLineArray = textLine.trim().split(" +");
			                int length;
			                if (myLineArray.length == 0)
			                    printer.c(textLine);
			                else{ 
			                length = myLineArray.length;

			                // a trailing positive amount is left out of the text
			                try {
			                    // A last token that parses as a positive number is never printed;
			                    // zero, negative or non-numeric last tokens stay in the text.
			                    double amount = Double.parseDouble(myLineArray[myLineArray.length-1].trim());
			                    if (amount > 0)
			                        length = myLineArray.length - 1;
			                } catch (Exception e) {

			                }

			                String text= "";
			             
			                
			                // The first token is skipped here and put back in front of the text in
			                // combined.
			                for (int k =1;k < length; k++) {
			                    text += myLineArray[k] + " ";
			                }
			                
			                StringBuffer s = new StringBuffer(text);
			                if(AppController.containsArabic(s.toString()))
			                {
			                	// Arabic text is reversed character by character before printing.
			                	s = s.reverse();
            				}
			                
			                String prt = " "+ s.toString().trim();
			                if(prt.contains(">>")){
			                	// Every ">>" is removed from inside the text and a single " >>" is
			                	// put in front.
			                	prt = " >>" + prt.replace(">>", "");
			                }
			                
			                String combined = myLineArray[0] + " "+ prt;
			                text = "";
			                // "1  Extra Cheese" is 15 characters and prints as is. Past 21
			                // characters, the text is cut after 20 and the rest goes on a new line
			                // indented by the first token's length plus one.
			                if(combined.length() > 21){
			                	for (int y = 0; y < myLineArray[0].length()+1; y++) {
			                		text += " ";
			                	}
			                	
			                	combined = combined.substring(0,20) + "\n" + text + combined.substring(20);
			                
			                }
			                
			               
			                
			                if(AppController.containsArabic(combined))
			                {
			                	combined =  ""+combined;
	        				}
								
			                printer.c(combined);
			                }
							
							
			                
							printer.c("\n");							
					}
					else
					{
						printer.d(1);
						printer.e(0);
						printer.h(0, 0, 1, 2);
						printer.g(2, 2);
						printer.c(textLine+"\n");
					}
				}
				else
				{
					
					// Left-aligned lines print bold as they are. Lines with no alignment are item
					// lines of the form quantity, words, price.
					if(!rightSide){
						printer.e(0);
						
						if(leftSide){
							printer.d(0);
							printer.h(0, 0, 1, 2);
							printer.g(1, 1);
							textLine = boldOn + textLine.trim() + boldOff;
							printer.c(textLine);
							
						}else{
							printer.d(1);
							printer.e(0);
							printer.h(0, 0, 0, 1);
							printer.g(1, 1);
							textLine = textLine.trim();
							
							String[] myLineArray = textLine.split(" +");
			                String english = "";
			                int MAX = 40;
			                String sep = "";
			                
			                if(myLineArray.length == 0)
			                	printer.c(boldOn + textLine + boldOff);
			                else{
					                // With a single token, qty and price are the same token, and
					                // it is printed twice.
					                String qty = "" + myLineArray[0].trim();
					                String price = "" + myLineArray[myLineArray.length - 1].trim();
					                for (int k =1;k < myLineArray.length - 1; k++) {
					                    english += " " + myLineArray[k];
					                }
					                english = english.replace("\u00A0", "").replace("\u200F", "");
					                
					                StringBuffer s = new StringBuffer(english);
					                String[] textArr = s.toString().trim().split(" +");
					                // the first three words go on the item line, the rest on a second line
					                String arabicWords = "";
					                String englishWords = "" ;
					                for(int i1=0;i1 < textArr.length;i1++){
					                	if(i1 <3)
					                	arabicWords += " " +textArr[i1];
					                	else{
					                	englishWords += " "+textArr[i1];	
					                	}
					                }
					                
					                // Pads the row to 40 columns: 40 - 1 - 1 - 23 - 6 gives 9
					                // spaces in the example above. A negative result adds no
					                // padding.
					                int spaceLength = (MAX - qty.length() -1 - arabicWords.length() - price.length());
					                for (int i1 = 0; i1 < spaceLength  ; i1++)
					                    sep += " ";
					                if(AppController.containsArabic(arabicWords))
				                	{
					                	arabicWords =  ""+arabicWords;
			        				}
					                printer.c(boldOn + qty + " "+arabicWords + sep + myLineArray[myLineArray.length-1] + boldOff);
					                
					                if(!englishWords.trim().isEmpty()){
					                	englishWords = ""+englishWords.trim();
			        					String defgg = "";
					                	// Indents the second line by the width of qty plus one, so
					                	// it lines up under the words.
					                	for (int y = 0; y < qty.length()+1; y++) {
					                		defgg += " ";
					                	}

					                	
			        					String sep2 = "";
					                	int spaceLength2 = (MAX - defgg.length() - englishWords.length());
						                for (int i1 = 0; i1 < spaceLength2  ; i1++)
						                    sep2 += " ";
						                
						                if(AppController.containsArabic(englishWords))
					                	{
						                	englishWords =  ""+englishWords;
				        				}
						               printer.c(boldOn + defgg + englishWords + sep2 + boldOff);
					                }
					        		
			                }
						}
					}
					else{
						// Any line containing a dash run is replaced by a fixed 40-dash rule. 13px
						// lines and all other right-side lines differ only in the last argument of
						// h.
						printer.d(1);
						
						if(textLine.contains("------------")){
							printer.e(0);
							printer.h(0, 0, 1, 0);
							printer.g(1, 1);
							printer.c(boldOn + "----------------------------------------" + boldOff);
						}
						else if(fontSize == 13){
							printer.e(0);
							printer.h(0, 0, 1, 3);
							printer.g(1, 1);
							printer.c(textLine+"\n");
						}
						else{
							printer.e(0);
							printer.h(0, 0, 1, 1);
							printer.g(1, 1);
							printer.c(textLine+"\n");
						}
					}
				}
				
				// b(1) is issued only after the final line.
				if((lines.size()-1) == i)	
					 printer.b(1);
				
			}

		}catch(Exception e){
			
			// Any exception stops the loop and is reported with step, and runPrintJob then
			// disconnects.
			listener.onPrintEvent("EXCEPTION", step);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Warnings are appended into one message and sent once; nothing is sent when neither k() nor
	 * c() equals 1.
	 */
	private void reportStatusWarnings(PrinterStatusInfo status){
		if(status == null)
			return;
		
		String warningsMsg = "";
		
		if (status.k() == 1) {
            warningsMsg += context.getString(R.string.handlingmsg_warn_receipt_near_end);
        }

        if (status.c() == 1) {
            warningsMsg += context.getString(R.string.handlingmsg_warn_battery_near_end);
        }
        
        // Any warning is reported while the session stays open for the send.
        if(!warningsMsg.equals("")){
        	listener.onPrintEvent("MESSAGE", ""+warningsMsg);
        	
        }
		
	}
	
	/**
	 * Setting printer to null makes every later null-checked step return early, so repeated calls
	 * are harmless.
	 */
	private void disconnect(){
		if(printer == null)
			return;
		printer.k();
        printer.v(null);
        printer = null;
        
	}
	/**
	 * On failure, printer stays null and runPrintJob stops before any line is handled.
	 */
	private boolean createPrinter(){
		 try {
			 printer = new Printer(15,0, context);
		 } catch (Exception e) {
	            
			 listener.onPrintEvent("ERROR !!", "Printer not connecting");
			 return false;      
	        }
		
		 printer.v(this);
		return true;
	}
	
	/**
	 * Treats a null status, or a zero from e() or i(), as offline.
	 */
	private boolean isPrinterOnline(PrinterStatusInfo status){
		if (status == null)
            return false;
		
		if (status.e() == 0)
            return false;
		 if (status.i() == 0)
	            return false;

		return true;
	}
	
	/**
	 * Order matters: open the session, read status, report warnings, check online, and only then
	 * call u(-2). On any failure r() and disconnect run before false is returned.
	 */
	private boolean sendData(){
		if(printer == null)
			return false;
		 if (!openTransaction()) {
	            return false;
	        }

		 
		PrinterStatusInfo status = printer.s();
			
		  reportStatusWarnings(status);
		  
		  if (!isPrinterOnline(status)) {
	            try {
	                printer.r();
	                disconnect();
	            } catch (Exception e1) {
	                
	            }
	            listener.onPrintEvent("MESSAGE", "Printer Missing: " + status);
	            return false;
	        }
		  
		  try {
			  printer.u(-2);

		  } catch (Exception e) {

			  
				 try {
		                printer.r();
		                disconnect();
		            } catch (Exception e1) {}
				 
				 	listener.onPrintEvent("MESSAGE", "send Data issue");
		            return false;
		        }
		  
		return true;
	}
	
	/**
	 * Lines are handled before sendData opens the session, and every failing step disconnects
	 * before returning false.
	 */
	private boolean runPrintJob(){
		if(!createPrinter())
			return false;
		
		if(!printLines()){
			disconnect();
			return false;
		}
		
		
		if(!sendData()){
			disconnect();
			return false;
		}
		// The printer sends no reply once the data is out, so the job ends its transaction here.
		try {
			printer.r();
		} catch (Exception e) {}
		disconnect();
		return true;
	}

}
