/*
 * Binds invoice print lines to RecyclerView rows, turning each line's CSS-like style string into
 * text size, alignment, colour and weight. onBindViewHolder reads a font size from the three
 * characters before "px" and an alignment from the four characters after "align:". It then picks
 * one of two layouts: a split row with quantity, name and amount columns, or the single text view.
 * Text containing Arabic is re-spaced before it is shown. Each position is its own view type, so
 * the views a holder hides or shows stay with that position.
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

public class PrintItemAdapter extends RecyclerView.Adapter<PrintItemAdapter.ItemRowHolder> {

    private Context context;
    List<PrintData> items;

    public PrintItemAdapter(Context context,List<PrintData> items) {
      this.context=context;
      this.items=items;
    }

    /**
     * Works out the row in order: size, alignment, a choice of layout, then text, placement and
     * weight for the single-text layout. Each parsing step is wrapped so that a malformed style
     * falls back to defaults instead of failing the bind.
     */
    @Override
    public void onBindViewHolder(PrintItemAdapter.ItemRowHolder holder, final int position) {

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
           // Example: "font-size: 13px" gives " 13", then "13", then 13. If "px" is missing, fewer
           // than three characters come before it, or they are not a number, the catch keeps 14.
           // Any parsed size other than 13 sets isSmallContent, so only a size of 13 or an
           // unparsed size can reach the split row.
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
            // The four characters after "align:" decide the flags: "left" sets isDescription, and
            // anything else, such as "cent", sets isCenter. If the style ends before those four
            // characters, the catch clears both flags, but alignIndex keeps the found index. The
            // later placement step then throws again and takes its catch path.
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

        // Service lines drop centring and alignment, so they can take the split row or otherwise
        // fall to the font-size rule below. isDescription is kept.
        if(type.equalsIgnoreCase("Service"))
        {
            isCenter=false;
            alignIndex=-1;
        }


        // The split row is used only for a typed line whose size is 13 or unparsed and that has no
        // alignment. It returns early, so none of the text, colour or typeface steps below apply
        // to it.
        if(!isSmallContent && !isCenter && !isDescription && !type.isEmpty())
        {

            StringBuilder itemDetails = new StringBuilder("");
            String itemTotal="";
            String[] amountAr = textData.trim().split("\\s+");

            // Example: "2 Chicken Wrap 30.00" gives quantity "2", name "Chicken Wrap" and total
            // "30.00". A text of one token is used as both quantity and total, with an empty name.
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
               // The last token is the total, and only that trailing token is removed from the text
               // to leave the label: "Subtotal 30.00" gives "Subtotal".
               itemTotal=itemTotal+amountAr[amountAr.length-1].trim();
                String trimmedText=textData.trim();
                String tempText=trimmedText.substring(0, trimmedText.lastIndexOf(itemTotal)).trim();
                itemDetails.append(tempText);

            }

            // Visibility is set only here and never reset. That holds because the view type is the
            // position, so this holder is not rebound to another line.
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

        // The words are rejoined with single spaces, except that padding goes after the
        // second-to-last word. A word that is only a right-to-left mark is dropped.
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


                    // Worked example: take words of lengths 4, 5 and 6, trimmed length 17 and one
                    // Arabic word. At i=1 the builder holds 5 characters, so 17-(5+5-2)=9, and
                    // subtracting the last word's 6 leaves 3 spaces. With only two words, index
                    // length-2 is 0, which the first branch takes, so no padding is added.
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
            // Both kinds of text get a left-to-right mark in front.
            holder.text.setText("\u200e"+ builder);
        }else{
           holder.text.setText("\u200e"+ textData.trim());
        }


        try {
            // Left alignment gives black text at the start with a left margin of 25, and any other
            // alignment gives black centred text with no margin. Without alignment, a size of 13
            // gives grey text at the start with margin 25; any other size gives black centred
            // text. Only the left margin is changed.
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
            // Reached when the alignment substring throws. The same font-size choice is made, but
            // the grey start case uses a margin of 15.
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
            // Any "font-weight:" entry makes the text bold in the default typeface, whatever its
            // value. Without one, or when style is null, the text is monospace normal.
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
    public PrintItemAdapter.ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout, which holds both the single text view and
        // the split-row container.
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.print_invoice_row, parent, false);
        PrintItemAdapter.ItemRowHolder itemRowHolder = new PrintItemAdapter.ItemRowHolder(v);
        return itemRowHolder;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (null != items ? items.size() : 0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type. RecyclerView then reuses a
        // holder only for the same position, which keeps the split row's visibility changes from
        // leaking into other lines.
        return position;
    }

    /**
     * Holds the row's single text view and the container whose quantity, name and amount views
     * make up the split row.
     */
    public static class ItemRowHolder extends RecyclerView.ViewHolder {
        public TextView text,qty,amount,itemName;
        private LinearLayout taxContainer;

        public ItemRowHolder(View view) {
            super(view);
            this.text=(TextView) view.findViewById(R.id.textview);
           this.taxContainer=(LinearLayout) view.findViewById(R.id.itemTaxContainer);
           this.qty=(TextView) view.findViewById(R.id.qty);
           this.amount=(TextView) view.findViewById(R.id.amount);
           this.itemName=(TextView) view.findViewById(R.id.itemName);

        }
    }
}
