/*
 * Renders invoice print lines into RecyclerView rows using the same style parsing and row layouts
 * as PrintItemAdapter, with its own holder type. onBindViewHolder parses a size from the
 * characters before "px" and an alignment from those after "align:". Lines that qualify are shown
 * as quantity, name and amount columns; all others go in one text view, whose colour, gravity,
 * margin and weight follow the style. Because every position is its own view type, visibility
 * changes made for one line never reach a holder used for another.
 */
package com.valridex.olivepos.invoices.print.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.utils.AppController;

import java.util.List;

public class PrintItemAdapterAlt extends RecyclerView.Adapter<PrintItemAdapterAlt.ItemRowHolderAlt> {

    private Context context;
    List<PrintData> items;

    public PrintItemAdapterAlt(Context context,List<PrintData> items) {
      this.context=context;
      this.items=items;
    }

    @Override
    public void onBindViewHolder(PrintItemAdapterAlt.ItemRowHolderAlt holder, final int position) {

        String qty="";
        String style=items.get(position).getStyle();
        String textData=items.get(position).getText();
        String type=items.get(position).getType();
        Boolean isArabic=false;
        Boolean isDescription=false;
        Boolean isCenter=false;
        Boolean isSmallContent=false;

        int fontSize=14;

        try {
           // Example: "font-size: 12px" yields " 12", then "12", then 12, which sets
           // isSmallContent. A style without "px", with fewer than three characters before it, or
           // with a non-numeric slice keeps 14 through the catch. Only 13 or an unparsed size
           // leaves isSmallContent false.
           int pxFound=style.indexOf("px");
           String fontSizeString=style.substring(pxFound-3, pxFound).replace(" ","");
           fontSize=Integer.parseInt(fontSizeString);
           if(fontSize!=13){
               isSmallContent=true;
           }

            holder.text.setTextSize(fontSize);

        }catch (Exception ex){

            holder.text.setTextSize(fontSize);
            isSmallContent=false;

        }

        int alignIndex= -1;

        try {
            // "align:left" sets isDescription, and any other four characters, for example "cent",
            // set isCenter. When the style is too short for the four-character slice, both flags
            // are cleared, but alignIndex still holds the match, so the placement step below
            // throws and uses its catch branch.
            alignIndex = style.indexOf("align:");

            if(alignIndex!=-1)
            {
                String alignPart=style.substring(alignIndex+6, alignIndex+10);
               isDescription=alignPart.contains("lef");
               isCenter=!isDescription;

            }


        }catch (Exception edx){
            isDescription=false;
            isCenter=false;

        }

        // A Service line loses centring and its alignment index, but not isDescription, so its
        // placement falls to the font-size rule.
        if(type.equalsIgnoreCase("Service"))
        {
            isCenter=false;
            alignIndex=-1;
        }


        // Only typed lines with size 13 or an unparsed size and no alignment use the columns. The
        // early return skips every text, colour and typeface step after it.
        if(!isSmallContent && !isCenter && !isDescription && !type.isEmpty())
        {

            StringBuilder itemDetails = new StringBuilder("");
            String itemTotal="";
            String[] amountAr = textData.trim().split("\\s+");

            // Example: "1 Tea 3.50" gives quantity "1", name "Tea" and total "3.50". With a single
            // token, that token is both quantity and total and the name is empty.
            if(type.equalsIgnoreCase("item"))
            {
              int length=amountAr.length;
              qty=qty+amountAr[0].trim();
              itemTotal=itemTotal+amountAr[length-1].trim();
              for (int i = 1; i < length-1; i++) {

                  // strip left-to-right and right-to-left marks
                  amountAr[i]=amountAr[i].replace("\u200e","");
                  amountAr[i]=amountAr[i].replace("\u200f","");

                  itemDetails.append(amountAr[i]);
                  itemDetails.append(" ");
              }

            }else{
               // The trailing token is the total. Only that trailing token is removed from the text,
               // so "VAT 2.00" leaves "VAT".
               itemTotal=itemTotal+amountAr[amountAr.length-1].trim();
                String trimmedText=textData.trim();
                String tempText=trimmedText.substring(0, trimmedText.lastIndexOf(itemTotal)).trim();
                itemDetails.append(tempText);

            }

            // These views are never switched back, which is sound only because a holder is bound
            // to a single position.
            holder.taxContainer.setVisibility(View.VISIBLE);
            holder.text.setVisibility(View.GONE);

            holder.qty.setText("\u200e"+qty+" ");
            holder.amount.setText(" "+itemTotal);
            holder.itemName.setText("\u200e"+itemDetails.toString().trim()+"\u200e");
            holder.qty.setTextSize(fontSize);
            holder.amount.setTextSize(fontSize);
            holder.itemName.setTextSize(fontSize);


            return;
        }

        StringBuilder builder = new StringBuilder();

        // Words are joined by single spaces, a token made only of a right-to-left mark is skipped,
        // and spaces are padded after the second-to-last word.
        if (AppController.containsArabic(textData)) {

            isArabic=true;

            String[] spaceWidth = textData.trim().split("\\s+");
            int spaceAr=0;
            for (String word : spaceWidth) {
                if(AppController.containsArabic(word))
                {
                   spaceAr=spaceAr+1;
                }
            }

            for(int i=0; i<spaceWidth.length; i++){
                 if(i==0)
                 {
                     builder.append(spaceWidth[i]);
                     builder.append(" ");
                 }else
                 if (i==spaceWidth.length-2) {
                     // pad after the second-to-last word
                     int finalIndex=textData.trim().length()-(builder.toString().length()+spaceWidth[i].length()-(spaceAr+1));


                    // Example: take word lengths 3, 4 and 5, trimmed length 14 and two Arabic
                    // words. At i=1 the builder holds 4 characters, so 14-(4+4-3)=9, and
                    // subtracting the last word's 5 gives 4 spaces. For two words, index length-2
                    // equals 0 and the first branch wins, so no padding is added.
                    finalIndex=finalIndex-spaceWidth[spaceWidth.length-1].length();

                     builder.append(spaceWidth[i]);


                     builder.append(String.format("%1$" + finalIndex + "s", ""));


                 }else {
                     if(!spaceWidth[i].equals("\u200f")){
                         builder.append(spaceWidth[i]);
                         if(i<(spaceWidth.length-1))
                         {
                             builder.append(" ");
                         }
                     }

                 }
            }
        }

        if(isArabic)
        {
            // A left-to-right mark is always put in front of the shown text.
            holder.text.setText("\u200e"+ builder);
        }else{
           holder.text.setText("\u200e"+ textData.trim());
        }


        try {
            // With alignment, "lef" gives black start-aligned text with a 25 left margin, and
            // anything else gives black centred text with margin 0. Without alignment, size 13
            // means grey start-aligned text with margin 25; other sizes are black and centred.
            // Top, right and bottom margins are left as they were.
            if (alignIndex != -1) {
                if (style.substring(alignIndex + 6, alignIndex + 10).contains("lef")) {
                    holder.text.setGravity(Gravity.START);
                    holder.text.setTextColor(Color.BLACK);
                    final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.text.getLayoutParams();
                    params.setMargins(25, params.topMargin, params.rightMargin, params.bottomMargin);
                    holder.text.setLayoutParams(params);

                } else {
                    holder.text.setTextColor(Color.BLACK);
                    holder.text.setGravity(Gravity.CENTER);
                    final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.text.getLayoutParams();
                    params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
                    holder.text.setLayoutParams(params);
                }
            }else {

                if (fontSize == 13) {
                    holder.text.setTextColor(Color.GRAY);
                    holder.text.setGravity(Gravity.START);
                    final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.text.getLayoutParams();
                    params.setMargins(25, params.topMargin, params.rightMargin, params.bottomMargin);
                    holder.text.setLayoutParams(params);

                } else {
                    holder.text.setTextColor(Color.BLACK);
                    holder.text.setGravity(Gravity.CENTER);
                    final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.text.getLayoutParams();
                    params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
                    holder.text.setLayoutParams(params);
                }
            }

        }catch (Exception ex){
            // Runs when the alignment slice throws. It uses the same size rule, but grey
            // start-aligned text gets a margin of 15 rather than 25.
            final ViewGroup.MarginLayoutParams params;
            if(fontSize==13) {
                holder.text.setTextColor(Color.GRAY);
                holder.text.setGravity(Gravity.START);
                params = (ViewGroup.MarginLayoutParams) holder.text.getLayoutParams();
                params.setMargins(15, params.topMargin, params.rightMargin, params.bottomMargin);

            }else{
                holder.text.setTextColor(Color.BLACK);
                holder.text.setGravity(Gravity.CENTER);
                params = (ViewGroup.MarginLayoutParams) holder.text.getLayoutParams();
                params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);

            }
            holder.text.setLayoutParams(params);
        }

        try {
            // Any "font-weight:" entry means bold in the default typeface, whatever weight it
            // names. Otherwise, or when style is null and indexOf throws, the text is monospace
            // normal.
            int headerSelected = style.indexOf("font-weight:");
            if(headerSelected!=-1){

                holder.text.setTypeface(null, Typeface.BOLD);

            }else{

                holder.text.setTypeface(Typeface.create("monospace", Typeface.NORMAL));

            }

        }catch (Exception ex){

            holder.text.setTypeface(Typeface.create("monospace",Typeface.NORMAL));

        }

    }

    @Override
    public PrintItemAdapterAlt.ItemRowHolderAlt onCreateViewHolder(ViewGroup parent, int viewType) {
        // All view types inflate one row layout containing both the single text view and the
        // split-row container.
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.print_invoice_row, parent, false);
        PrintItemAdapterAlt.ItemRowHolderAlt itemRowHolderAlt = new PrintItemAdapterAlt.ItemRowHolderAlt(v);
        return itemRowHolderAlt;
    }

    @Override
    public int getItemCount() {
        // Zero rows when the list is null.
        return (null != items ? items.size() : 0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are reused only for the same position and
        // the split row's visibility changes stay with that line.
        return position;
    }

    /**
     * Keeps the single text view plus the split-row container and its quantity, name and amount
     * views.
     */
    public static class ItemRowHolderAlt extends RecyclerView.ViewHolder {
        public TextView text,qty,amount,itemName;
        private LinearLayout taxContainer;

        public ItemRowHolderAlt(View view) {
            super(view);
            this.text=(TextView) view.findViewById(R.id.textview);
           this.taxContainer=(LinearLayout) view.findViewById(R.id.itemTaxContainer);
           this.qty=(TextView) view.findViewById(R.id.qty);
           this.amount=(TextView) view.findViewById(R.id.amount);
           this.itemName=(TextView) view.findViewById(R.id.itemName);

        }
    }
}
