/*
 * Turns a list of PrintData entries (text, a CSS-like style string and a type) into printer
 * commands for a receipt, in one of two modes chosen at construction from the definitions config.
 * In image mode, each entry becomes a TextView or a three-cell row inside a vertical LinearLayout,
 * which is rendered to a bitmap at paper width and sent as one image. In compact mode, each entry
 * is written as encoded text, with its code page, alignment and font set per entry and its columns
 * padded with spaces to columnCount. The printer model's width sets narrowPaper, which both paths
 * read for sizes and widths.
 */
package com.valridex.olivepos.invoices.printing2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;

import commands.Printer2;
import commands.PrinterFactory;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class ReceiptPrinter extends ReceiptLayout {

    /**
     * These are the wide-paper defaults; the constructor replaces all three (with 180, 13 and 34)
     * for 210-dot models. columnCount is the number of characters per line that compact mode pads
     * every table row to.
     */
    int maxWidth = 350;
    int lineSpacing = 20;
    int columnCount = 48;

    public ReceiptPrinter(PrinterModels.PrinterModel model) {
        // The language and character-set option are fixed; only the emulation comes from the
        // model.
        language = "En";
        PrinterEmul = model.getEmulation();
        settings = PrinterFactory.CharacterSetOption.Standard;
        // A model 210 dots wide selects the narrow layout; any other width keeps the wide
        // defaults.
        if (model.getWidthDots() == 210) {
            narrowPaper = true;
            maxWidth = 180;
            lineSpacing = 13;
            columnCount = 34;
        }
        // Definitions come from the session first, then from Home, then from a load through
        // AppController; each fallback runs only when the previous source returned null.
        definitions = AppSession.getInstance().getDefinitions();

        if (definitions == null) {
            definitions = Home.getDefinitions();
        }

        if (definitions == null) {
            definitions = AppController.getInstance().loadDefinition();
        }

        // The first config entry whose line is 36 sets compact when its number is 0. With no
        // definitions or no such entry, compact stays false, so print takes the image path.
        if(definitions != null){
            for (POJO_GC_CONFIG obj : definitions.getConfig()) {
                if (obj.getLine() == 36) {
                    compact = obj.getNumber() == 0 ? true : false;
                    break;
                }
            }
        }
    }

    PrinterFactory.Emulation PrinterEmul;
    /**
     * This false initializer runs before the constructor body, even though the field is declared
     * after the constructor, so the narrow setting made there is kept.
     */
    boolean narrowPaper = false;
    private DefinitionsModal definitions;
    /**
     * print reads this flag: true selects text output, and false selects bitmap output.
     */
    private boolean compact;


    /**
     * Measures the view at exactly width pixels with an unconstrained height, lays it out at its
     * measured size, and draws its background and then the view onto an ARGB_8888 bitmap of that
     * size. height is only checked for being positive, which is why print passes 1; when width or
     * height is not positive, no measure happens and the view's earlier measured size is used.
     */
    public static Bitmap viewToBitmap(View view, int width, int height) {
        if (width > 0 && height > 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        }
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Builds one child per PrintData. The child is either a single TextView for styled or aligned
     * lines, or a horizontal row of three TextViews: a right-aligned cell at least 40 px wide, a
     * weight-1 middle cell that takes the remaining width, and a wrap-content right cell. Both the
     * TextView and the row are created for every entry, but only one of them is added.
     */
    private View buildReceiptView(List<PrintData> printDataList, int letterCount) {
        Context context = AppController.getAppContext();
        LinearLayout parentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams parentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentLayout.setLayoutParams(parentLp);
        parentLayout.setOrientation(LinearLayout.VERTICAL);

        for (PrintData printData : printDataList) {
            TextView textView = new TextView(context);
            LinearLayout hLayout1 = new LinearLayout(context);
            hLayout1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            hLayout1.setOrientation(LinearLayout.HORIZONTAL);
            TextView tv1 = new TextView(context);
            tv1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv1.setMinWidth(40);
            tv1.setGravity(Gravity.RIGHT);
            TextView tv2 = new TextView(context);
            tv2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            TextView tv3 = new TextView(context);
            tv3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            boolean isCenter = false;
            boolean isLeft = false;


            String style = printData.getStyle();
            String text = printData.getText();

            // This fallback size (16, or 6 on narrow paper) applies when the style has no parsable
            // px value.
            int textSizePixels = 16;
            if (narrowPaper) {
                textSizePixels = 6;
            }
            float textSize = textSizePixels;
            boolean isFormatTable = false;
            // Reads up to three characters before the first "px" as the size; for example,
            // "font-size: 15px" gives " 15", then 15. A style without "px" makes substring throw,
            // which leaves the fallback size and isFormatTable false. isFormatTable comes from the
            // raw parsed value, before the bucketing below.
            try {
                int measureIndex = style.indexOf("px");
                String textSizeStr = style.substring(measureIndex - 3, measureIndex).replace(" ", "");
                textSize = Integer.parseInt(textSizeStr);
                isFormatTable = (textSize != 13) ? true : false;
                // Buckets the parsed size: 1–20 becomes 16, 21–23 becomes 24 and anything above 23
                // becomes 26 (6, 8 and 9 on narrow paper). Zero and negative values pass through
                // unchanged, so "font-size: -1px" keeps textSize at -1 for the item-row branch
                // below.
                if (textSize <= 20 && textSize > 0) {

                    if (narrowPaper) {
                        textSize = 6;
                    } else {
                        textSize = 16;
                    }
                } else if (textSize > 20 && textSize <= 23) {
                    if (narrowPaper) {
                        textSize = 8;
                    } else {
                        textSize = 24;
                    }
                } else if (textSize > 23) {
                    if (narrowPaper) {
                        textSize = 9;
                    } else {
                        textSize = 26;
                    }
                }
                textView.setTextSize(textSize);
            } catch (Exception e) {
                textView.setTextSize(textSize);
            }
            // Narrow paper adds 0.1 em of letter spacing; setLetterSpacing exists only from API 21
            // (Lollipop).
            if (narrowPaper) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    textView.setLetterSpacing((float) 0.1);
                }
            }


            int alignIndex = -1;


            // Takes the four characters after "align:". Any that contain "lef" mean left and
            // anything else means center; for example, "align:center" gives "cent". If the style
            // ends too soon, the substring throws: alignIndex keeps its found position and both
            // flags stay false.
            try {
                alignIndex = style.indexOf("align:");
                if (alignIndex != -1) {
                    String textAligment = style.substring(alignIndex + 6, alignIndex + 10);
                    isLeft = textAligment.contains("lef");
                    isCenter = !isLeft;
                }
            } catch (Exception e) {
            }

            // Lines containing "Service:" drop the style's alignment, so they fall through to the
            // styled or row branches depending on their size.
            if(text.contains("Service:")){
                isCenter = false;
                alignIndex = -1;
            }

            // Remarks get a fixed size whatever their style says, so a remark never reaches the
            // textSize == -1 branch.
            if (printData.getType().equalsIgnoreCase("remark")) {
                if (narrowPaper) {
                    textSize = 6.5f;
                } else {
                    textSize = 16f;
                }
                textView.setTextSize(textSize);
            }


            // A -1 size marks an item row. The first token goes to the left cell and the remaining
            // tokens to the middle cell; for withSeatNum, the last token becomes the seat in the
            // right cell. For example, "2 Burger Deluxe 3" typed withSeatNum gives "2 ", "Burger
            // Deluxe" and " 3". The U+200E marks keep each cell left-to-right.
            if (textSize == -1) {
                String[] textArray = text.trim().split("\\s+");
                int lastIndex = textArray.length - 1;
                boolean isDiff = printData.getType().equalsIgnoreCase("withSeatNum");
                String text2Pay = "";
                String seatNum = "";
                if (isDiff) {
                    seatNum += textArray[lastIndex].trim();
                }
                text2Pay += textArray[0].trim();
                StringBuilder itemName = new StringBuilder("");
                if (isDiff) {
                    lastIndex -= 1;
                    tv3.setText(" " + seatNum);
                }
                for (int i = 1; i <= lastIndex; i++) {
                    itemName.append(textArray[i]).append(" ");
                }
                tv1.setText("\u200E" + text2Pay + " ");
                tv2.setText("\u200E" + itemName.toString().trim() + "\u200E");
                // All three cells share one row size, which is applied after the branches.
                if (narrowPaper) {
                    textSize = 6.5f;
                } else {
                    textSize = 16f;
                }
            } else {
                // Styled lines (parsed size other than 13) and aligned lines become a single
                // full-width TextView. The continue skips the shared row sizing and leaves the row
                // unadded.
                if (isFormatTable || isCenter || isLeft) {
                    textView.setText("\u200E" + text.trim());
                    try {
                        // With an explicit alignment, left lines use START gravity and every other
                        // value is centered; both get full width and zero margins.
                        if (alignIndex != -1) {
                            if (isLeft) {
                                textView.setGravity(Gravity.START);
                                MarginLayoutParams layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(0, 0, 0, 0);
                                textView.setLayoutParams(layoutParams);
                            } else {
                                // Blank centered lines become small spacer lines (size 2 or 8). A
                                // run of one repeated character, such as "-----" matching (.)\1+,
                                // is limited to one line.
                                if (text.trim().isEmpty()) {
                                    textView.setTextSize(narrowPaper ? 2 : 8);
                                } else {
                                    if (text.trim().matches("(.)\\1+")) {
                                        if (narrowPaper) {
                                            textSize = 4;
                                        } else {
                                            textSize = 10;
                                        }
                                        textView.setMaxLines(1);
                                    }
                                }
                                textView.setGravity(Gravity.CENTER);
                                MarginLayoutParams layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(0, 0, 0, 0);
                                textView.setLayoutParams(layoutParams);
                            }
                        } else {

                            if (textSize == 13) {
                                if (narrowPaper) {
                                    textSize = 6;
                                } else {
                                    textSize = 13;
                                }
                                textView.setTextSize(textSize);
                                textView.setGravity(Gravity.CENTER);
                                MarginLayoutParams layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(0, 0, 0, 0);
                                textView.setLayoutParams(layoutParams);
                            } else {
                                // Reason and signature lines may wrap onto a second line; other
                                // lines without an alignment are centered, with no line limit set.
                                if(text.trim().toLowerCase().startsWith("reason:") || text.trim().toLowerCase().startsWith("signature:")){
                                    textView.setMaxLines(2);
                                }
                                textView.setGravity(Gravity.CENTER);
                                MarginLayoutParams layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(0, 0, 0, 0);
                                textView.setLayoutParams(layoutParams);
                            }
                        }
                    } catch (Exception e) {
                        // If any layout step throws, the line is still centered at full width; the
                        // non-13 case also forces black text.
                        if (textSize == 13) {
                            if (narrowPaper) {
                                textSize = 6;
                            } else {
                                textSize = 13;
                            }
                            textView.setTextSize(textSize);
                            textView.setGravity(Gravity.CENTER);
                            MarginLayoutParams layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 0, 0, 0);
                            textView.setLayoutParams(layoutParams);
                        } else {
                            textView.setTextColor(Color.BLACK);
                            textView.setGravity(Gravity.CENTER);
                            MarginLayoutParams layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 0, 0, 0);
                            textView.setLayoutParams(layoutParams);
                        }
                    }



                    try {
                        // Any font-weight value, even normal, makes the line bold, because only
                        // the key is checked.
                        int boldIndex = style.indexOf("font-weight:");
                        if (boldIndex != -1) {
                            textView.setTypeface(null, Typeface.BOLD);
                        }
                    } catch (Exception e) {}
                    parentLayout.addView(textView);
                    continue;
                } else {
                    // Plain lines (no px size, or size 13, and no alignment) are split into cells.
                    // For types other than item, the last token is the amount in the right cell
                    // and the rest is the label; replace removes every occurrence of that token
                    // from the text. For item, the first token goes to the left cell, the last to
                    // the right cell and the middle tokens to the label; for example, "2 Burger
                    // 12.50" gives "2 ", "Burger " and " 12.50".
                    StringBuilder itemName = new StringBuilder("");
                    String[] textArray = text.trim().split("\\s+");
                    String text2Pay = "";
                    String payValue = "";
                    if (printData.getType() != null && !printData.getType().equalsIgnoreCase("item")) {
                        payValue += textArray[textArray.length - 1].trim();
                        String text2PayTemp = text.trim().replace(payValue, "");
                        itemName.append(text2PayTemp.trim());
                    } else {
                        int lastIndex = textArray.length - 1;
                        text2Pay += textArray[0].trim();
                        payValue += textArray[lastIndex].trim();
                        for (int i = 1; i < lastIndex; i++) {
                            itemName.append(textArray[i]).append(" ");
                        }
                    }
                    tv1.setText(text2Pay + " ");
                    tv3.setText(" " + payValue);
                    tv2.setText("\u200E" + itemName.toString() + "\u200E");
                    if (narrowPaper) {
                        textSize = 6.5f;
                    } else {
                        textSize = 16f;
                    }
                }
            }
            // Row cells share the size chosen above; styled single lines never reach here because
            // of the continue.
            tv1.setTextSize(textSize);
            tv3.setTextSize(textSize);
            tv2.setTextSize(textSize);

            hLayout1.addView(tv1);
            hLayout1.addView(tv2);
            hLayout1.addView(tv3);

            parentLayout.addView(hLayout1);

        }
        return parentLayout;
    }

    @Override
    public void print(Printer2 printer, List<PrintData> data) {
        Charset charset_Latin = Charset.forName("ISO-8859-6");
        if(compact == false) {
            String text = "هى الآية 29 من سورة الفتح : \" محمد رسول الله والذين معه أشداء على الكفار رحماء بينهم تراهم ركعا سجدا يبتغون فضلا من الله ورضوانا سيماهم في وجوههم من أثر السجود ذلك مثلهم في التوراة ومثلهم في الإنجيل كزرع أخرج شطأه فآزره فاستغلظ فاستوى على سوقه يعجب الزراع ليغيظ بهم الكفار وعد الله الذين آمنوا وعملوا الصالحات منهم مغفرة وأجرا عظيما \" .";
            StringBuilder sb = new StringBuilder(text);
            sb.reverse();
            charset_Latin = Charset.forName("ISO-8859-6");
            // Image mode sets code page CP864, then sends one bitmap 576 pixels wide (210 on
            // narrow paper). viewToBitmap gets a height of 1 only so that it passes its
            // positive-size check.
            printer.setCodePage(Printer2.CodePage.CP864);
            View view = buildReceiptView(data, narrowPaper ? 35 : 42);
            Bitmap bitmap = viewToBitmap(view, narrowPaper ? 210 : 576, 1);
            printer.printImage(bitmap, false);
        } else {
            // Compact mode sets the base state once: font B on narrow paper and A otherwise, zero
            // page length and line spacing, and centered alignment. The code page is chosen again
            // for every entry. Each branch sets alignment before it writes. Font B, which is used
            // for large styled lines, is switched back to A only on wide paper, which matches this
            // base font.
            printer.setCharacterTable(Printer2.CharacterTable.Standard);
            printer.setPageLength(0);
            printer.setFont(narrowPaper ? Printer2.FontType.B : Printer2.FontType.A);
            printer.setLineSpacing(0);
            printer.setInternationalCharset(Printer2.Language.Hangul);
            printer.setAlignment(Printer2.Alignment.Center);

            for (int i = 0; i < data.size(); i++) {
                String style = data.get(i).getStyle();
                // Every entry gets its own trailing newline here, before any reversal or
                // splitting.
                String text = data.get(i).getText() + "\n";
                String code = data.get(i).getType();

                charset_Latin = Charset.forName("ISO-8859-6");
                // Arabic text is encoded as ISO-8859-6 under code page CP864, and other text as
                // UTF-8 under the UTF8 code page, with the charset and code page chosen together.
                // A single-word Arabic line is reversed in full, newline included, so the newline
                // moves to the front; lines of two or more words keep their order.
                if (AppController.containsArabic(text)) {
                    printer.setCodePage(Printer2.CodePage.CP864);
                    StringBuffer a = new StringBuffer(text);
                    if(text.trim().split("\\s+").length < 2) {
                        a.reverse();
                        String temp = a.toString();
                        text = temp;
                    } else {
                        String temp = a.toString();
                        text = temp;
                    }
                } else {
                    printer.setCodePage(Printer2.CodePage.UTF8);
                    charset_Latin = Charset.forName("UTF-8");
                }

                int measureIndex = 0;
                // The size defaults to 14 when the style has no parsable px value, which leaves
                // isFormatTable false; any parsed value other than 13 marks a styled entry. Unlike
                // buildReceiptView, this path does no bucketing, so the exact values 15 and -1 are
                // tested below.
                int textSize = 14;
                int alignIndex = -1;
                boolean isLeft = false;
                boolean isCenter = false;
                boolean isFormatTable = false;
                try {
                    measureIndex = style.indexOf("px");
                    String textSizeStr = style.substring(measureIndex - 3, measureIndex).replace(" ", "");
                    textSize = Integer.parseInt(textSizeStr);
                    if (textSize != 13) {
                        isFormatTable = true;
                    }
                } catch (Exception e) {
                }
                try {
                    alignIndex = style.indexOf("align:");
                    if (alignIndex != -1) {
                        String textAligment = style.substring(alignIndex + 6, alignIndex + 10);
                        isLeft = textAligment.contains("lef");
                        isCenter = !isLeft;
                    }
                } catch (Exception e) {
                }

                // Service lines lose centering, but unlike the image path, the left flag is kept.
                if(text.contains("Service:")){
                    isCenter = false;
                }

                if (isFormatTable) {
                    // Size 15 is written centered, unchanged.
                    if (textSize == 15) {
                        printer.setAlignment(Printer2.Alignment.Center);
                        printer.writeBytes(text.getBytes(charset_Latin), 1, 1);
                    } else if (textSize == -1) {
                        printer.setAlignment(Printer2.Alignment.Left);
                        String[] textArray = text.trim().split(" +");
                        if (textArray.length != 0) {
                            int count = textArray.length;
                            boolean isDiff = code.equalsIgnoreCase("withSeatNum");
                            String seatNum = "";
                            if (isDiff) {
                                seatNum += textArray[count - 1].trim();
                            }
                            if (isDiff) {
                                count -= 1;
                            }
                            String itemName = "";
                            String printName2Row = "";
                            List<String> text2Print = new ArrayList<>();
                            // This is the room for label words: columnCount minus the first token
                            // and its space, minus the seat plus two more columns. For example,
                            // with 48 columns, first token "2" and seat "S1": 48 - 1 - 1 - 4 = 42.
                            int secondLineSpacing = columnCount - textArray[0].length() - 1 - (isDiff ? (seatNum.length() + 2) : 0);

                            // Words go into itemName while they fit and no wrap has started. Once
                            // a word does not fit, it and all later words go to printName2Row,
                            // which is pushed to text2Print when the next word would overflow and
                            // again after the last word. Tokens that are only U+200F are skipped,
                            // but a pending row is still flushed if such a token comes last.
                            for (int k = 1; k < count; k++) {
                                if (textArray[k].trim().equals("\u200F")) {
                                    if (k == count - 1 && !printName2Row.isEmpty()) {
                                        text2Print.add(printName2Row);
                                    }
                                    continue;
                                }
                                if (itemName.trim().length() + (textArray[k].trim().length() + 1) <= secondLineSpacing && printName2Row.isEmpty() && text2Print.isEmpty()) {
                                    itemName += " " + textArray[k].trim();
                                } else {
                                    if (printName2Row.trim().length() + textArray[k].trim().length() <= secondLineSpacing) {
                                        printName2Row += " " + textArray[k].trim();
                                    } else {
                                        text2Print.add(printName2Row);
                                        printName2Row = textArray[k].trim();
                                    }
                                    if (k == count - 1) {
                                        text2Print.add(printName2Row);
                                    }
                                }
                            }
                            itemName = itemName.replace("\u200E", "").replace("\u200F", "");
                            // Pads the first line so the seat ends at the last column. Continuing
                            // the example, "2 Burger Deluxe S1" gives itemName "Burger Deluxe" (13
                            // characters) and spaceCount = 48 - 1 - 1 - 13 - 2 = 31, for a total
                            // of 1 + 1 + 13 + 31 + 2 = 48 characters.
                            int spaceCount = columnCount - textArray[0].length() - 1 - itemName.trim().length() - ((isDiff) ? seatNum.length() : 0);
                            String space = "";
                            for (int k = 0; k < spaceCount; k++) {
                                space += " ";
                            }
                            String finalText2Print = textArray[0] + " " + itemName.trim() + space + ((isDiff) ? seatNum : "");
                            if (text2Print.size() != 0) {
                                // Continuation lines are indented by the first token's width plus
                                // one, so they line up under the label, and padded with trailing
                                // spaces to columnCount when there is room.
                                String addSpace = String.format("%1$" + (textArray[0].length() + 1) + "s", "");
                                for (String row2Print : text2Print) {
                                    row2Print = row2Print.replace("\u200E", "");
                                    row2Print = row2Print.replace("\u200F", "");
                                    row2Print = row2Print.trim();
                                    int spaceRemain = columnCount - addSpace.length() - row2Print.length();
                                    String spaceNext = spaceRemain > 0 ? String.format("%1$" + (spaceRemain) + "s", "") : "";
                                    finalText2Print += "\n" + addSpace + row2Print + spaceNext;
                                }
                            }
                            printer.writeBytes((finalText2Print).getBytes(charset_Latin), 1, 1);
                        } else {
                            printer.writeBytes(text.getBytes(charset_Latin), 2, 2);
                        }
                        // A newline follows every size-15 or -1 entry; the -1 row text was built
                        // from trimmed tokens, so this is its only line end.
                        printer.writeBytes(("\n").getBytes(charset_Latin), 1, 1);
                    } else {
                        // For other styled sizes, a euro sign switches this entry to UTF-8 and the
                        // UTF8 code page together, so the sign is encoded in the charset the
                        // printer is set to.
                        if (text.contains("€")) {
                            charset_Latin = Charset.forName("UTF-8");
                            printer.setCodePage(Printer2.CodePage.UTF8);
                        }
                        // Remarks keep the current alignment and, like blank lines, are written
                        // with 0, 0. Other lines are written in font B, and font A is restored
                        // afterwards on wide paper only.
                        boolean isRemark = data.get(i).getType().equalsIgnoreCase("remark");
                        if (!isRemark) {
                            printer.setAlignment(Printer2.Alignment.Center);
                        }
                        if (text.trim().isEmpty() || isRemark) {
                            printer.writeBytes(text.getBytes(charset_Latin), 0, 0);
                        } else {
                            printer.setFont(Printer2.FontType.B);
                            printer.writeBytes(text.getBytes(charset_Latin), narrowPaper ? 1 : 2, 2);
                            if (!narrowPaper) {
                                printer.setFont(Printer2.FontType.A);
                            }
                        }

                    }
                } else {
                    // Unstyled entries (size 13, or no px value) default to centered.
                    printer.setAlignment(Printer2.Alignment.Center);
                    if (isCenter) {
                        // A centered line of one repeated character, for example "=====", is
                        // replaced by a fixed rule of 32 underscores.
                        if (text.trim().matches("(.)\\1+")) {
                            String temp = "________________________________\n";
                            printer.writeBytes(temp.getBytes(charset_Latin), 0, 0);
                        } else {
                            if (textSize == 13) {
                                printer.writeBytes(text.getBytes(charset_Latin), 0, 1);
                            } else {
                                printer.writeBytes(text.getBytes(charset_Latin), 1, 1);
                            }

                        }
                    } else {
                        // Left-aligned Arabic lines keep their word order but reverse the letters
                        // of each Arabic word. Non-Arabic words stay as they are, and runs of
                        // spaces collapse to one. The trailing newline is trimmed off here and
                        // written after the branch.
                        if (isLeft) {
                            printer.setAlignment(Printer2.Alignment.Left);
                            if (AppController.containsArabic(text)) {
                                String substr = text.trim();
                                String[] textArray = substr.trim().split(" +");
                                String text2Print3 = "";
                                for (String word : textArray) {
                                    StringBuilder sb = new StringBuilder(word);
                                    if (AppController.containsArabic(word)) {
                                        sb.reverse();
                                        word = sb.toString();
                                    }
                                    text2Print3 += " " + word.trim();
                                }
                                text = text2Print3.trim();
                            }
                            printer.writeBytes(text.trim().getBytes(charset_Latin), 0, 1);
                        } else {
                            // With neither alignment, the line splits into a first token, a last
                            // token (idCity) and the label words between them. These are written
                            // in pieces: the first token, the label, the padding, the last token,
                            // then the wrapped rows.
                            printer.setAlignment(Printer2.Alignment.Center);
                            String[] textArray = text.trim().split(" +");
                            if (textArray.length != 0) {
                                String text2Pay = "";
                                String idCity = "";

                                text2Pay += textArray[0].trim();
                                idCity += textArray[textArray.length - 1].trim();
                                text2Pay = text2Pay.replace("\u200E", "").replace("\u200F", "");
                                printer.writeBytes(text2Pay.getBytes(charset_Latin), 1, 1);
                                int lastIndex = textArray.length - 1;
                                String itemName = "";
                                for (int k = 1; k < lastIndex; k++) {
                                    itemName += " " + (textArray[k]);
                                }
                                StringBuffer sb = new StringBuffer(itemName);
                                itemName = sb.toString();
                                String[] itemArray = itemName.trim().split(" +");
                                String printName = "";
                                String printName2Row = "";
                                List<String> text2Print = new ArrayList<>();
                                int index = 0;
                                if (itemArray.length > 0 && itemArray[0].equals(" ")) {
                                    index++;
                                }
                                // The label room subtracts the first and last tokens, one
                                // separator and four more columns. For example, with 48 columns
                                // and "1 Water 2.00": 48 - 1 - 1 - 4 - 4 = 38.
                                int secondLineSpacing = columnCount - text2Pay.length() - 1 - idCity.length() - 4;
                                // The wrapping matches the -1 row: words fill printName until one
                                // does not fit, then go to continuation rows. Tokens that are only
                                // U+200F are skipped, and U+200E/U+200F marks are stripped from
                                // each word.
                                for (int k = index; k < itemArray.length; k++) {
                                    if (itemArray[k].trim().equals("\u200F")) {
                                        if (k == itemArray.length - 1 && !printName2Row.isEmpty()) {
                                            text2Print.add(printName2Row);
                                        }
                                        continue;
                                    }
                                    itemArray[k] = itemArray[k].replace("\u200E", "");
                                    itemArray[k] = itemArray[k].replace("\u200F", "");
                                    if (printName.trim().length() + (itemArray[k].trim().length() + 1) <= secondLineSpacing && printName2Row.isEmpty() && text2Print.isEmpty()) {
                                        printName += " " + (itemArray[k].trim());
                                    } else {
                                        if (printName2Row.trim().length() + (itemArray[k].trim().length()) <= secondLineSpacing) {
                                            printName2Row += " " + (itemArray[k].trim());
                                        } else {
                                            text2Print.add(printName2Row);
                                            printName2Row = (itemArray[k].trim());
                                        }
                                        if (k == itemArray.length - 1) {
                                            text2Print.add(printName2Row);
                                        }
                                    }
                                }
                                printName = printName.replace("\u200E", "");
                                printer.writeBytes((" " + printName.trim()).getBytes(charset_Latin), 1, 1);
                                // The padding puts the last token at the end of the line. For "1
                                // Water 2.00", spaceCount = 48 - 1 - 1 - 5 - 4 = 37, so "1" + "
                                // Water" + 37 spaces + "2.00" makes 48 characters.
                                int spaceCount = columnCount - text2Pay.length() - 1 - printName.trim().length() - idCity.length();
                                String space = "";
                                for (int k = 0; k < spaceCount; k++) {
                                    space += " ";
                                }
                                printer.writeBytes((space + idCity.replace("\u200E", "").replace("\u200F", "")).getBytes(charset_Latin), 1, 1);
                                // Continuation rows are indented under the label only for item
                                // entries; other types start them at the left margin. Each row is
                                // padded with trailing spaces to columnCount.
                                if (text2Print.size() != 0) {
                                    String addSpace = "";
                                    if (code.equalsIgnoreCase("item")) {
                                        addSpace = String.format("%1$" + (text2Pay.length() + 1) + "s", "");
                                    }
                                    for (String row2Print : text2Print) {
                                        row2Print = "" + row2Print;
                                        row2Print = row2Print.replace("\u200E", "").trim();
                                        int spaceRemain = columnCount - addSpace.length() - row2Print.length();
                                        String spaceNext = String.format("%1$" + (spaceRemain) + "s", "");
                                        printer.writeBytes(("\n" + addSpace + row2Print + spaceNext).getBytes(charset_Latin), 1, 1);
                                    }
                                }
                            } else {
                                printer.writeBytes(text.getBytes(charset_Latin), 0, 1);
                            }
                        }
                        // Ends each left-aligned or split line, because the text written above for
                        // those lines carries no newline of its own.
                        printer.writeBytes(("\n").getBytes(charset_Latin), 0, 1);
                    }
                }
            }
        }
    }
}
