package com.valridex.olivepos.invoices.printer2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import c.g.c.b_2;
import c.g.c.d_2;
import c.g.d.a_2;
import c.g.d.c_2;

import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.print.service.PosprinterService;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ReceiptPrinter {
    public static b_2 binder;
    public static boolean connected = false;
    List<PrintData> items;
    public int copies = 0;
    PrintListener listener;
    String ip = "";
    private boolean trailer;
    private DefinitionsModal definitions;

    private boolean skipFeed;
    private boolean closeAfter;

    String esc = "\u001B";
    String fontCmd = esc + "M" + '\u0001';
    String fontResetCmd = esc + "M" + '\u0000';
    private boolean wide;
    private PosprinterService printerService;
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("binder", "connected");
            binder = (b_2) service;
            printerService = binder.a();
            connect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("disbinder", "disconnected");
            binder = null;
        }
    };

    public ReceiptPrinter(String ip, List<PrintData> items, boolean trailer, boolean landscape, boolean closeAfter, PrintListener listener) {
        this.ip = ip;
        this.items = items;
        this.listener = listener;
        this.wide = landscape;
        this.closeAfter = closeAfter;
        this.trailer = trailer;
        loadConfig();
        permitNetworkIo();

        Intent service = new Intent(AppController.getAppContext(), PosprinterService.class);
        AppController.getAppContext().bindService(service, connection, Context.BIND_AUTO_CREATE);
    }

    private void loadConfig() {
        //================= READ GENERAL CONFIGURATION ==========
        definitions = AppSession.getInstance().getDefinitions();
        if (definitions == null) {
            definitions = Home.getDefinitions();

        }
        if (definitions == null) {
            definitions = AppController.getInstance().loadDefinition();
        }
        if (definitions != null) {
            for (POJO_GC_CONFIG config : definitions.getConfig()) {
                if (config.getLine() == 36) {
                    skipFeed = config.getNumber() == 0 ? true : false;
                    break;
                }

            }
        }
    }

    private void permitNetworkIo() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    private String wrapText(String text) {
        int maxChar = 32;
        if (wide) {
            maxChar = 42;
        } else {
            maxChar = 32;
        }

        String receipt = "";
        String[] words = text.trim().split(" +");
        StringBuilder line = new StringBuilder();
        for (String word : words) {
            if (line.length() + word.length() < maxChar) {
                line.append(word).append(" ");
            } else {
                receipt += line.append("\n");
                line = new StringBuilder(word + " ");
            }
        }
        receipt += line;
        return receipt.trim();
    }

    private boolean hasDigit(String str) {
        char[] chars = str.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char aChar : chars) {
            if (Character.isDigit(aChar)) {//Determine whether it is a number
                sb.append(aChar);//Splice into strings
                return true;
            }
        }
        return false;
    }

    private List buildPrintCommands() {
        if (items == null || items.size() == 0) return null;

        List array = new ArrayList<>();

        byte[] MODE_NORMAL = c_2.b();
        array.add(MODE_NORMAL);
        array.add(c.g.d.d_2.d(0));
        array.add(new byte[]{0x1B, 0x64, 0});
        Charset windows1256 = Charset.forName("Windows-1256");

        // ESC p: cash drawer kick
        byte[] NOSALE = new byte[]{(byte) 0x1b, (byte) 0x70, (byte) 0x30,(byte) 0x37, (byte) 0x79};
        if (items.get(0).getText().contains("pNOSALE")) {
            array.add(NOSALE);
            if (wide) {
                array.add(c.g.d.d_2.a(1, 1));
            } else {
                array.add(c_2.a(1, 1, 1));
            }
            return array;
        }


        //===============================LOOP To write the rows ================================

        for (int i = 0; i < items.size(); i++) {
            String style = items.get(i).getStyle();
            String text = items.get(i).getText();
            String type = items.get(i).getType();

            if (AppController.containsArabic(text)) {
                array.add(c_2.e(33));
                text = new StringBuffer(text).toString();
            } else {
                array.add(c_2.e(0));
            }
            boolean isLeft = false;
            boolean italic = false;
            boolean isRight = false;
            int fontSize = 14;

            //====================== READ FONT SIZE =========================
            try {
                int indexOfLastPx = style.indexOf("px");
                String fontSizeStr = style.substring(indexOfLastPx - 3, indexOfLastPx).replace(" ", "");
                fontSize = Integer.parseInt(fontSizeStr);

                //not stylable
                if (type.equalsIgnoreCase("itemdescription"))
                    fontSize = -1;

                italic = fontSize != 13 ? true : false;
            } catch (Exception e) {
                italic = false;
            }

            //====================== READ ALIGNMENT =========================

            try {
                int indexOfLastPx = style.indexOf("align:");
                String alignStr = "";
                if (indexOfLastPx != -1) {
                    alignStr = style.substring(indexOfLastPx + 6, indexOfLastPx + 10);
                    isLeft = alignStr.contains("lef");
                    isRight = !isLeft;
                }

            } catch (Exception e) {
                isRight = false;
                isLeft = false;
            }


            // service rows are never right aligned
            if(text.contains("Service:"))
                isRight = false;

            array.add(c_2.d(1));
            array.add(c.g.d.b_2.a(0));

            if (italic) {

                if (fontSize == 15) {
                    array.add(c_2.g(8));
                    array.add(c_2.h(0));
                } else if (fontSize == -1) {
                    //===========================================================
                    //CUSTOMISED LOGIC (STYLED)
                    //===========================================================
                    array.add(c_2.d(0));
                    array.add(c_2.g(8));
                    array.add(c_2.h(8));
                    String[] words = text.trim().split(" +");
                    if (words.length != 0) {
                        int len = words.length;
                        String seatNumber = "";
                        boolean isWithSeatNumber = type.equalsIgnoreCase("withSeatNum");
                        if (isWithSeatNumber) {
                            seatNumber = words[len - 1];
                            len = len - 1;
                        }


                        List<String> wrappedLines = new ArrayList<>();

                        int maxCharPerLine = wide ? 42 : 32;
                        maxCharPerLine = maxCharPerLine - words[0].length() - 1 - (isWithSeatNumber ? seatNumber.length() + 2 : 0);

                        String itemLine = "";
                        String arabicLine = "";
                        for (int n = 1; n < len; n++) {
                            if (!words[n].trim().equals("\u200F")) {
                                if (itemLine.trim().length() + words[n].trim().length() + 1 <= maxCharPerLine && arabicLine.isEmpty() && wrappedLines.isEmpty()) {
                                    itemLine += " " + words[n].trim();
                                } else {
                                    if (arabicLine.trim().length() + words[n].trim().length() <= maxCharPerLine) {
                                        arabicLine += " " + words[n].trim();
                                    } else {
                                        wrappedLines.add(arabicLine);
                                        arabicLine = words[n].trim();
                                    }
                                    if (n == len - 1) {
                                        wrappedLines.add(arabicLine);
                                    }
                                }
                            } else if (n == len - 1 && !arabicLine.isEmpty()) {
                                wrappedLines.add(arabicLine);
                            }
                        }
                        itemLine = itemLine.replace("\u200E", "").replace("\u200F", "");

                        int remainingChars = wide ? 42 : 32;
                        remainingChars = remainingChars - words[0].length() - 1 - itemLine.trim().length() - (isWithSeatNumber ? seatNumber.length() : 0);

                        String newWord = "";
                        for (int p = 0; p < remainingChars; p++) {
                            newWord += " ";
                        }
                        String line = words[0] + " " + itemLine.trim() + newWord + (isWithSeatNumber ? (seatNumber) : "");

                        if (!wrappedLines.isEmpty()) {
                            String pattern = "%1$" + (words[0].length() + 1) + "s";
                            String msg = String.format(pattern, "");
                            for (String wrappedLine : wrappedLines) {
                                wrappedLine = wrappedLine.replace("\u200E", "").replace("\u200F", "");
                                wrappedLine = "" + wrappedLine.trim();
                                int pad = (wide ? 42 : 32) - msg.length() - wrappedLine.length();
                                line += "\n" + msg + wrappedLine + (pad > 0 ? String.format("%1$" + pad + "s", "") : "");
                            }
                        }
                        text = line;
                    }


                } else if (fontSize == 14) {
                    array.add(c_2.d(0));
                    array.add(c_2.g(8));
                    array.add(c_2.h(8));
                } else if (fontSize == 21) {
                    array.add(c_2.g(1));
                    array.add(c_2.g(8));
                    array.add(c_2.h(wide ? 16 : 8));
                    if (!wide){
                        array.add(c.g.d.b_2.a(1));
                        array.add(c.g.d.b_2.a(5));
                    }


                    String[] words = text.trim().split(" +");
                    if (words.length != 0) {
                        int len = words.length;
                        String seatNumber = "";

                        boolean isWithSeatNumber = type.equalsIgnoreCase("withSeatNum");
                        if (isWithSeatNumber) {
                            seatNumber = words[len - 1];
                            len = len - 1;
                        }

                        List<String> wrappedLines = new ArrayList<>();

                        int maxCharPerLine = wide ? 42 : 32;
                        maxCharPerLine = maxCharPerLine - words[0].length() - 1 - (isWithSeatNumber ? seatNumber.length() + 2 : 0);

                        String itemLine = "";
                        String arabicLine = "";
                        for (int n = 1; n < len; n++) {
                            if (!words[n].trim().equals("\u200F")) {
                                if (itemLine.trim().length() + words[n].trim().length() + 1 <= maxCharPerLine && arabicLine.isEmpty() && wrappedLines.isEmpty()) {
                                    itemLine += " " + words[n].trim();
                                } else {
                                    if (arabicLine.trim().length() + words[n].trim().length() <= maxCharPerLine) {
                                        arabicLine += " " + words[n].trim();
                                    } else {
                                        wrappedLines.add(arabicLine);
                                        arabicLine = words[n].trim();
                                    }
                                    if (n == len - 1) {
                                        wrappedLines.add(arabicLine);
                                    }
                                }
                            } else if (n == len - 1 && !arabicLine.isEmpty()) {
                                wrappedLines.add(arabicLine);
                            }
                        }
                        itemLine = itemLine.replace("\u200E", "").replace("\u200F", "");

                        int remainingChars = wide ? 42 : 32;
                        remainingChars = remainingChars - words[0].length() - 1 - itemLine.trim().length() - (isWithSeatNumber ? seatNumber.length() : 0);

                        String newWord = "";
                        for (int p = 0; p < remainingChars; p++) {
                            newWord += " ";
                        }
                        String line = words[0] + " " + itemLine.trim() + newWord + (isWithSeatNumber ? (seatNumber) : "");


                        if (!wrappedLines.isEmpty()) {
                            String pattern = "%1$" + (words[0].length() + 1) + "s";
                            String msg = String.format(pattern, "");
                            for (String wrappedLine : wrappedLines) {
                                wrappedLine = wrappedLine.replace("\u200E", "").replace("\u200F", "");
                                wrappedLine = "" + wrappedLine.trim();
                                int pad = (wide ? 42 : 32) - msg.length() - wrappedLine.length();
                                line += "\n" + msg + wrappedLine + (pad > 0 ? String.format("%1$" + pad + "s", "") : "");
                            }
                        }

                        text = line;
                    }

                } else {
                    array.add(c_2.g(8));
                    array.add(c_2.h(wide ? 16 : 8));
                    if (!wide){
                        array.add(c.g.d.b_2.a(1));
                        array.add(c.g.d.b_2.a(5));
                    }
                    text = wrapText(text);

                }

            } else {
                array.add(c_2.g(0));
                array.add(c_2.h(0));

                //===============================================================================================
                //DRAW A LINE BETWEEN ROWS
                //===============================================================================================
                if (isRight) {
                    //a row of one repeated character becomes a full line of underscores
                    if (text.trim().matches("(.)\\1+")) {
                        text = "________________________________";
                    } else {
                        if (fontSize != 13) {
                            array.add(c_2.g(8));

                        } else {
                            text = text.trim();
                        }
                    }

                } else if (isLeft) {
                    array.add(c_2.g(8));
                    array.add(c.g.d.d_2.c(0));
                    if (!AppController.containsArabic(text)) {
                        text = text.trim();
                    }

                } else {//STYLED ROWS

                    String[] words = text.trim().split(" +");
                    if (words.length != 0) {
                        String item0 = ("" + words[0].trim());
                        String itemAfter = ("" + words[words.length - 1].trim());
                        int len = words.length - 1;

                        String arabicWords = "";
                        for (int k = 1; k < len; k++) {
                            arabicWords += " " + words[k];
                        }
                        arabicWords = new StringBuilder(arabicWords).toString().trim();
                        String[] arabicCharacters = arabicWords.split(" +");

                        String itemLine = "";
                        String arabicLine = "";
                        List<String> wrappedLines = new ArrayList<>();
                        int index = 0;
                        if (arabicCharacters.length > 0 && arabicCharacters[0].equals(" "))
                            index = 1;


                        int maxCharPerLine = wide ? 42 : 32;
                        maxCharPerLine = maxCharPerLine - item0.length() - 1 - itemAfter.length() - 4;


                        for (int n = index; n < arabicCharacters.length; n++) {


                            if (!arabicCharacters[n].trim().equals("\u200F")) {
                                arabicCharacters[n] = arabicCharacters[n].replace("\u200E", "").replace("\u200F", "");

                                if (itemLine.trim().length() + arabicCharacters[n].trim().length() + 1 <= maxCharPerLine && arabicLine.isEmpty() && wrappedLines.isEmpty()) {
                                    itemLine += " " + arabicCharacters[n].trim();
                                } else {
                                    if (arabicLine.trim().length() + arabicCharacters[n].trim().length() <= maxCharPerLine) {
                                        arabicLine += " " + arabicCharacters[n].trim();
                                    } else {
                                        wrappedLines.add(arabicLine);
                                        arabicLine = arabicCharacters[n].trim();
                                    }
                                    if (n == arabicCharacters.length - 1) {
                                        wrappedLines.add(arabicLine);
                                    }
                                }
                            } else if (n == arabicCharacters.length - 1 && !arabicLine.isEmpty()) {
                                wrappedLines.add(arabicLine);
                            }
                        }

                        item0 = item0.replace("\u200E", "").replace("\u200F", "");
                        itemLine = itemLine.replace("\u200E", "");
                        itemAfter = itemAfter.replace("\u200E", "").replace("\u200F", "");
                        int remainingChars = wide ? 42 : 32;
                        remainingChars = remainingChars - item0.length() - 1 - itemLine.trim().length() - itemAfter.length();
                        String newWord = "";
                        for (int p = 0; p < remainingChars; p++) {
                            newWord += " ";
                        }


                        //============ Force Arabic to be right aligned ===========================
                        if (AppController.containsArabic(itemLine))
                            text = item0 + " " + itemLine.trim() + newWord + itemAfter;
                        else if (words.length > 1) {
                            if (hasDigit(text)) {

                                if (hasDigit(itemAfter) && itemAfter.contains(".")) {
                                    text = item0 + " " + itemLine.trim() + newWord + itemAfter;
                                } else if (words.length == 2) {
                                    text = item0 + " " + itemAfter + newWord;
                                } else {
                                    if (itemAfter.equalsIgnoreCase("0")) {
                                        text = item0 + " " + itemLine.trim() + newWord + itemAfter;
                                    } else {
                                        text = item0 + " " + itemLine.trim() + " " + itemAfter + newWord;
                                    }
                                }
                            } else {
                                text = item0 + " " + itemAfter + " " + itemLine.trim() + newWord;
                            }

                        } else {
                            text = item0 + " " + itemLine.trim() + newWord;

                        }

                        if (!wrappedLines.isEmpty()) {
                            String msg = "";
                            if (type.equalsIgnoreCase("item"))
                                msg = String.format("%1$" + (item0.length() + 1) + "s", "");

                            for (String wrappedLine : wrappedLines) {
                                wrappedLine = wrappedLine.replace("\u200E", "");
                                wrappedLine = "" + wrappedLine.trim();
                                text += "\n" + msg + wrappedLine + String.format("%1$" + ((wide ? 42 : 32) - msg.length() - wrappedLine.length()) + "s", "");
                            }
                        }

                    }
                }

            }

            StringBuffer buffer = new StringBuffer(text);

            if (type.equalsIgnoreCase("itemdescription")) {
                array.add(toBytes("   " + text, "Windows-1256"));
            } else {
                array.add(toBytes(text, "Windows-1256"));
            }

            if (type.equalsIgnoreCase("qr")) {
                array.add(c.g.d.d_2.b(0, AppSession.instance.getReceiptLogo(), a_2.c_2.Dithering, a_2.b_2.Left, 576));
            }
            if (type.equalsIgnoreCase("Qrbarcode")) {
                array.add(c.g.d.d_2.b(0, AppSession.instance.getSignature(), a_2.c_2.Dithering, a_2.b_2.Left, 576));
                array.add(toBytes(AppSession.instance.getComment(), "Windows-1256"));
            }

            array.add(c_2.c());
        }

        if (trailer) {
            array.add(NOSALE);
            if (wide) {
                array.add(c.g.d.d_2.a(1, 1));
            } else {
                array.add(c_2.a(1, 1, 1));
            }
        }

        array.add(c_2.f(66,1));

        return array;
    }

    public static byte[] toBytes(String data, String charset) {
        byte[] result = null;

        try {
            byte[] sou_byte = data.getBytes(StandardCharsets.UTF_8);
            String newsou = new String(sou_byte, StandardCharsets.UTF_8);
            //Encoding an array of bytes
            result = newsou.getBytes(charset);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }


    //==================================================
    //CONNECTIONS
    //==================================================
    public void connect() {
        final boolean[] fail = {false};
        binder.b(ip, 9100, new d_2() {
            @Override
            public void a() {
                connected = true;
                fail[0] = true;
                Log.e("Print", "connectNetPort: Connect Success ip: " + ip);
                print();
            }

            @Override
            public void b() {
                Log.e("Print", "connectNetPort: Connect failed ip: " + ip);
                connected = false;
                fail[0] = true;
                listener.onFailure("binder", "Connection Failed");
            }
        });
    }

    public interface DisconnectListener {
        void onFinished();
    }

    public static interface PrintListener {
        public void onSuccess();

        public void onFailure(String code, String msg);
    }

    public void disconnect(DisconnectListener callback) {

        binder.c(new d_2() {
            @Override
            public void a() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                binder.e();
                connected = false;
                if(callback != null)
                    callback.onFinished();
                Log.e("Print PandaWifi", "disconnected port successfully");
            }

            @Override
            public void b() {
                Log.e("Print PandaWifi", "disconnected port failed");
                connected = false;
                binder.e();
                if(callback != null)
                    callback.onFinished();
            }
        });
    }

    public int getCopies() {
        return copies;
    }

    public String getIp() {
        return ip;
    }

    public boolean isPrinterReady() {
        return printerService.h();
    }

    public void print() {
        if (!printerService.h()) {
            connected = false;
            connect();
        } else {
            loadConfig();
            binder.d(new d_2() {
                @Override
                public void a() {
                    Log.e("Print", "Printing Success");
                    listener.onSuccess();

                    //Disconnect when no sale
                    if (items.get(0).getText().contains("pNOSALE")) {
                        disconnect(()->{
                            connected = false;
                        });
                    }
                }

                @Override
                public void b() {
                    Log.e("Print", "Printing failed");
                    listener.onFailure("binder", "Print failed");

                    //Disconnect when no sale
                    if (items.get(0).getText().contains("pNOSALE")) {
                        disconnect(()->{
                            connected = false;
                        });
                    }
                }
            }, () -> buildPrintCommands());
        }
    }

    public void setCloseAfter(boolean closeAfter) {
        this.closeAfter = closeAfter;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setTrailer(boolean trailer) {
        this.trailer = trailer;
    }

    public void setItems(List<PrintData> items) {
        this.items = items;
    }

    public void setWide(boolean wide) {
        this.wide = wide;
    }

    public void release() {
        AppController.getAppContext().unbindService(connection);
    }


}
