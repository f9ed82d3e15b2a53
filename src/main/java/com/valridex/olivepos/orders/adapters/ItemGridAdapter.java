/*
 * Shows one page of 40 menu label tiles in a RecyclerView and turns taps on them into order picks.
 * The constructor places each label in the slot given by its label number within the current page,
 * and reads text colour, font style and size from branch and company config lines.
 * onBindViewHolder draws each slot with its name, an optional meter count, its colour and an
 * image. onItemClick drops repeat taps, checks the meter count, the discontinued flag and the
 * availability list, then tells the ItemClickListener the label's index in allItems. setItems and
 * the Filter both replace pageItems, which the other methods read.
 */
package com.valridex.olivepos.orders.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_MENUS;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMAVAILABLE;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.SD_SHOWLABLES;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ItemGridAdapter extends RecyclerView.Adapter<ItemGridAdapter.ItemViewHolder> implements Filterable{

	private Activity activity;
	/**
	 * lastClickTime, lastClickPosition and lastClickedId together remember the last accepted tap,
	 * so onItemClick can drop a repeat of the same label within one second.
	 */
	private long lastClickTime=System.currentTimeMillis();
	private long lastClickPosition=-1;
	private int lastClickedId = 0;
	int currentPage = 1;
	int sectionId = 1;
	ItemClickListener clickListener;
	/**
	 * The list shown: 40 slots, with placeholder labels where no label falls, or a filtered subset
	 * once getFilter publishes results.
	 */
	private List<SD_SHOWLABLES> pageItems;
	private List<SD_SHOWLABLES> pageItemsBackup;
	/**
	 * The full list handed to the constructor; onItemClick reports a tapped label's position in
	 * this list, not its grid slot.
	 */
	private List<SD_SHOWLABLES> allItems;
	List<POJO_SD_METERCOUNTER> meterCounters;
	String textColor= "";
	List<POJO_GC_CONFIG> configs;
	int textSize =14;
	String fontStyle="NORMAL";
	SignInService signInService;
	int menuId;
	DefinitionsModal definitions;
	public interface ItemClickListener{
		void onItemClick(RecyclerView.ViewHolder item, int position);
	}

	TouchFeedbackListener touchListener=new TouchFeedbackListener();

	/**
	 * definitions may be null, in which case the stored definitions are loaded. sdShowlables must
	 * not be null, since it is both kept and iterated.
	 */
	public ItemGridAdapter(Activity activity, int sectionId, DefinitionsModal definitions, List<SD_SHOWLABLES> sdShowlables, List<POJO_SD_METERCOUNTER> meterCounters,int menuId, ItemClickListener clickListener) {
		this.activity=activity;
		this.sectionId=sectionId;
		this.allItems = sdShowlables;
		signInService=AppController.getInstance().loadLoginData();
		if(definitions==null)
			definitions=AppController.getInstance().loadDefinition();
		this.definitions = definitions;
		this.meterCounters = meterCounters;
		this.menuId = menuId;
		this.clickListener=clickListener;
		this.pageItems = new ArrayList<>();
		this.pageItemsBackup = new ArrayList<>();
		// All 40 slots are filled with empty labels first, so pageItems.set can place any label by
		// slot without an index error and unused slots still render.
		for (int i = 0; i < 40; i++) {
			pageItems.add(new SD_SHOWLABLES());

		}
		// The page comes from the workstation counter for this section; a result of 0 is treated
		// as page 1.
		currentPage = AppController.resolveWorkstationCounter(definitions, AppController.getInstance().loadLoginData(), sectionId, 3, 0);
		if(0 == currentPage)
			currentPage = 1;
		// Labels belong to this page when min_page < labelNo <= max_page. For page 2 that is 41 to
		// 80: label 45 gives 45%40 = 5, slot 4; label 80 gives 0, mapped to 40, slot 39.
		int min_page = (currentPage-1)*40;
		int max_page = (currentPage)*40;
		for (int i = 0; i < sdShowlables.size(); i++) {
			int labelNo=0;
			// A missing or unreadable label number leaves labelNo at 0, which fails the page test
			// for page 1 and above, so the label is skipped.
			try {
				labelNo = sdShowlables.get(i).getLabelNumber().intValue();
			} catch (Exception e) {

			}
			if(labelNo > min_page && labelNo <= max_page){
				int index = labelNo%40;
				if(index ==0)
					index = 40;
				pageItems.set(index-1, sdShowlables.get(i));
			}
		}
		this.pageItemsBackup.addAll(pageItems);

		this.configs = definitions.getConfig();
		if(this.configs!=null && this.configs.size() != 0){
			for (int i = 0; i < configs.size(); i++) {
				if(configs.get(i).getLine()== 174 && configs.get(i).getBranchId() == signInService.getBranchId() && configs.get(i).getBrandId() == signInService.getCompanyId()){
					// Hex digits of even length are used as is; an odd length gets a trailing 0.
					// For example, 0A3456 gives "#0A3456" and 12345 gives "#123450". Text that
					// is no colour falls back to black when the items are drawn.
					String colorText = configs.get(i).getLineText();
					if(colorText.length()%2 ==0)
						textColor = "#"+colorText;
					else
						textColor = "#"+colorText+"0";
					break;
				}
			}
			for (int i = 0; i < configs.size(); i++) {
				if(configs.get(i).getLine() == 47 && configs.get(i).getBranchId() == signInService.getBranchId() && configs.get(i).getBrandId() == signInService.getCompanyId()){
					fontStyle = configs.get(i).getLineText();
					textSize = configs.get(i).getNumber()==0? 12 : configs.get(i).getNumber();
					break;
				}
			}
		}
	}
	private View.OnClickListener createClickListener() {
		return v -> onItemClick(v);
	}

	/**
	 * Returns the position in the sales-items-available list of the first entry with this sale
	 * item id and menu id, or -1 if there is none. onItemClick treats a found entry as the item
	 * being unavailable.
	 */
	private int findSalesItemIndex(double saleItemId,int menuId){
		List<POJO_SD_SALESITEMAVAILABLE> sdSalesItemsavailable = definitions.getSalesItemsAvailable();
		for (int i=0;i<sdSalesItemsavailable.size()  ;i++){
			if(sdSalesItemsavailable.get(i).getSaleItemId()==saleItemId){
				if(sdSalesItemsavailable.get(i).getMenuId()== menuId){
					return i;
				}
			}
		}
		return -1;
	}

	private void onItemClick(View v) {
		try {
			// The holder was stored as the view's tag in onCreateViewHolder.
			ItemViewHolder itemViewHolder = (ItemViewHolder) v.getTag();
			int position = itemViewHolder.getAdapterPosition();
			int tag = itemViewHolder.getAdapterPosition();
			// NO_POSITION means the row is not bound to a data position at this moment, so the tap
			// is ignored.
			if(position != RecyclerView.NO_POSITION) {
				long now=System.currentTimeMillis();
				Log.e("CLICK TIME","now:"+now+"\nlast:"+lastClickTime);
				// A second tap on the same slot showing the same label id within 1000 ms is
				// dropped. For example, taps at 5000 and 5800 ms count once, and a tap at 6100 ms
				// counts again, since 6100 - 5000 = 1100.
				if(lastClickPosition==position &&
						lastClickedId==pageItems.get(position).getId() &&
						(now-lastClickTime)<1000)
					return;
				lastClickPosition=position;
				lastClickedId=pageItems.get(position).getId();
				lastClickTime = now;
				if (v.getId() == itemViewHolder.itemView.getId()) {
					long currentId = lastClickedId;
					// nothing to do for an item without id
					if (currentId == 0)
						return;

					// indexOf relies on the label's equals; a label not found in allItems gives
					// -1, which is still passed to the listener.
					int index= allItems.indexOf(pageItems.get(position));
					SD_SHOWLABLES item = pageItems.get(position);
					// A zero or negative meter count blocks the tap with the not-available alert.
					// A label without a matching counter gets the large default from getMeterCount
					// and passes.
					if(getMeterCount(item)>0){
						List<POJO_SD_SALESITEMS> salesitems = definitions.getSalesItems();
						// The adapter's menuId is matched against each menu's branch-level id and
						// turned into that menu's plain menu id for the availability lookup; it
						// stays -1 when no menu matches.
						int sd_menu_id_branch_id =-1;
						List<POJO_SD_MENUS> pojoSdMenuses = definitions.getMenus();
						for ( POJO_SD_MENUS p : pojoSdMenuses){
							if(p.getMenuIdBranchId()==menuId){
								sd_menu_id_branch_id = p.getMenuId();
								break;
							}
						}

						// Each sales item whose branch-level id equals the label's product id is
						// checked: a discontinued flag of 1, or an entry in the availability
						// table, stops the tap with an alert.
						for (POJO_SD_SALESITEMS p :salesitems  ) {
							if(Objects.equals(item.getProductId(), p.getIdBranchId())){
								if(p.getDiscontinued()!=null && p.getDiscontinued() ==1){
									AppController.showAlert(activity.getResources().getString(R.string.olive_text).toUpperCase(), "Item discontinued", activity);
									return;
								}
								int index2 =  findSalesItemIndex(p.getIdBranchId(),sd_menu_id_branch_id);
								if(index2!= -1){
									AppController.showAlert(activity.getResources().getString(R.string.olive_text).toUpperCase(), activity.getResources().getString(R.string.not_available_msg), activity);
									return;
								}
							}
						}
						clickListener.onItemClick(itemViewHolder, index);
					} else{
						AppController.showAlert(activity.getResources().getString(R.string.olive_text).toUpperCase(),activity.getResources().getString(R.string.not_available_msg),  activity);
					}
				}
			}
		} catch (Exception e) {
			Log.e("Error","View is NULL");
		}

	}
	/**
	 * Returns the count of the first meter counter whose product id equals the label's. Null ids
	 * become -2 on the label side and -1 on the counter side, so two nulls never match. With no
	 * match, or on any exception such as a null meterCounters, it returns 84874874, which
	 * onBindViewHolder uses to leave the count out of the name.
	 */
	public  int getMeterCount(SD_SHOWLABLES p){
		try {
			Double productId = p.getProductId()==null ? -2 : p.getProductId();
			for (int i = 0; i < meterCounters.size(); i++) {
				if(productId.equals(meterCounters.get(i).getProductId()==null ? -1 : meterCounters.get(i).getProductId())){
					return meterCounters.get(i).getCount();
				}
			}
		} catch (Exception e) {
			return 84874874;
		}
		return 84874874;
	}
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				// An empty query publishes pageItems as it stands. Any other query keeps the
				// entries whose label name contains it, ignoring case, so each entry's label name
				// must be non-null here.
				String charString = charSequence.toString();
				FilterResults filterResults;
				List<SD_SHOWLABLES> resultList = pageItems;
				if (charString.isEmpty()) {
					filterResults = new FilterResults();
				} else {
					List<SD_SHOWLABLES> filteredList = new ArrayList<SD_SHOWLABLES>();
					for (SD_SHOWLABLES sd_showlables : pageItems) {
						if (sd_showlables.getLabelName().toLowerCase().contains(charString.toLowerCase())) {
							filteredList.add(sd_showlables);
						}
					}
					resultList = filteredList;
					filterResults = new FilterResults();

				}
				filterResults.values = resultList;
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
				// The published list becomes pageItems, so later binds, taps and filters all work
				// on the filtered list.
				pageItems = (List<SD_SHOWLABLES>) filterResults.values;
				notifyDataSetChanged();
			}
		};
	}


	@Override
	public int getItemCount() {
		return pageItems!=null ? pageItems.size() : 0;
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		SD_SHOWLABLES item = pageItems.get(position);
		// The value 84874874 from getMeterCount shows the bare name; any other count is appended,
		// for example "Soup (3)".
		int count = getMeterCount(item);
		if(count == 84874874){
		holder.nameView.setText(item.getLabelName());
		}else{
			holder.nameView.setText(item.getLabelName()+" ("+count+")");
		}
		// The background colour and picture are applied only when all three colour parts are set;
		// otherwise the tile is white with no picture.
		Integer red = pageItems.get(position).getVbRed();
		Integer green = pageItems.get(position).getVbGreen();
		Integer blue = pageItems.get(position).getVbBlue();
		//Set for Item
		try {
			holder.nameView.setTextColor(Color.parseColor(textColor));
		} catch (Exception e) {
			holder.nameView.setTextColor(activity.getResources().getColor(R.color.black));
		}

		holder.nameView.setTextSize(textSize);
		holder.nameView.setTypeface(null, Typeface.BOLD);

		switch (fontStyle){
			case "SERIF":
				holder.nameView.setTypeface(Typeface.create("serif", Typeface.NORMAL));
				break;
			case "SANS_SERIF":
				holder.nameView.setTypeface(Typeface.create("sans_serif", Typeface.NORMAL));
				break;
			case "NORMAL":
				holder.nameView.setTypeface(null, Typeface.NORMAL);
				break;
			case "BOLD_ITALIC":
				holder.nameView.setTypeface(null, Typeface.BOLD_ITALIC);
				break;
			case "BOLD":
				holder.nameView.setTypeface(null, Typeface.BOLD);
				break;
			case "ITALIC":
				holder.nameView.setTypeface(null, Typeface.ITALIC);
				break;
			default:
				holder.nameView.setTypeface(null, Typeface.NORMAL);
				break;
		}
		if(red !=null && green !=null && blue!=null) {
			holder.backgroundView.setBackgroundColor(Color.rgb(red,green,blue));
			// Picture names containing "http" are loaded by the shared image loader; all others
			// are looked up as drawable resources.
			if(item.getPic()!=null && !item.getPic().equals("")){
				String pic=item.getPic().toLowerCase();
				if(pic.contains("http")) {
					AppController.imageLoader.displayImage(item.getPic(), holder.pictureView, AppController.displayOptions);
				}else{
					// A local name becomes a resource name: lower case, spaces turned to
					// underscores, and only the part before the first dot, so "Green Tea.png"
					// becomes "green_tea". An unknown name gives resource id 0, which clears the
					// image.
					pic=pic.replace(" ","_");
					if(!pic.equals("")){
						try {
							pic=pic.split("\\.")[0];
							int imageResource = activity.getResources().getIdentifier(pic, "drawable", activity.getPackageName());
							holder.pictureView.setImageResource(imageResource);
							holder.backgroundView.setBackgroundColor(Color.rgb(red,green,blue));
						}catch (Exception e){
							Log.e("",""+e);
							try {
								// If the first lookup throws, it is retried with the last two
								// characters removed, and the image is cleared if that also fails.
								pic =pic.substring(0, pic.length() - 2);
								int imageResource = activity.getResources().getIdentifier(pic, "drawable", activity.getPackageName());
								holder.pictureView.setImageResource(imageResource);
								holder.backgroundView.setBackgroundColor(Color.rgb(red,green,blue));
							}catch (Exception ex){
								holder.pictureView.setImageResource(0);
								holder.backgroundView.setBackgroundColor(Color.rgb(red,green,blue));
							}
						}
					}else{
						holder.pictureView.setImageResource(0);
						holder.backgroundView.setBackgroundColor(Color.rgb(red,green,blue));
					}
				}
			}else{
				holder.pictureView.setImageResource(0);
				holder.backgroundView.setBackgroundColor(Color.rgb(red,green,blue));
			}
		}else{
			holder.pictureView.setImageResource(0);
			holder.backgroundView.setBackgroundColor(activity.getResources().getColor(R.color.white));
		}
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewGroup v = (ViewGroup) LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.take_away_food_row, parent, false);
		ItemViewHolder pvh = new ItemViewHolder(v);

		WindowManager window = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		int width = window.getDefaultDisplay().getWidth();
		// Tile width is 54% of the display width split over five columns, truncated before
		// dividing. A 1280 px display gives (int)691.2 = 691, then 691/5 = 138 px.
		int column = (int)(0.54*width)/5;
		v.setLayoutParams(new RecyclerView.LayoutParams(column, RecyclerView.LayoutParams.MATCH_PARENT));

		// The holder is set as the view's tag so the shared click listener can find which row was
		// tapped.
		pvh.itemView.setTag(pvh);
		pvh.itemView.setOnTouchListener(touchListener);
        pvh.itemView.setOnClickListener(createClickListener());
		return pvh;
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {
         public TextView nameView;
		 public ImageView pictureView;
		 View backgroundView;


		public ItemViewHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.name);
			pictureView= itemView.findViewById(R.id.pic);
			backgroundView = itemView.findViewById(R.id.bgView);
		}
	}

    public void setMeterCounters(List<POJO_SD_METERCOUNTER> meterCounters) {
        this.meterCounters = meterCounters;
    }

    /**
     * Rebuilds the 40 slots from the given labels by label number modulo 40, with no page window,
     * so labels 5 and 45 share slot 4 and the later one wins. A negative number gives a negative
     * remainder, for example -3, and is skipped; a null label number throws. allItems keeps the
     * constructor's list.
     */
    public void setItems(List<SD_SHOWLABLES> sdShowlables){
		this.pageItems = new ArrayList<>();
		for (int i = 0; i < 40; i++) {
			pageItems.add(new SD_SHOWLABLES());
		}
		for (int i = 0; i < sdShowlables.size(); i++) {
			int index= sdShowlables.get(i).getLabelNumber().intValue()%40;
			if(index ==0)
				index = 40;
			if(index <=0 || index >40)  continue;
			pageItems.set(index-1, sdShowlables.get(i));
		}

        notifyDataSetChanged();
    }
}
