package com.valridex.olivepos.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import com.valridex.olivepos.R;
import com.valridex.olivepos.base.SigninOmega;
import com.valridex.olivepos.customs.OliveProgressDialog;
import com.valridex.olivepos.customs.T9KeyboardView;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.orders.items.OrderCustomerInfo;
import com.valridex.olivepos.orders.items.OrderHeader;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.items.OrderSummary;
import com.valridex.olivepos.wrappers.ActivationService;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.DeleteTableStatusBgPojo;
import com.valridex.olivepos.wrappers.FailedPrintPojo;
import com.valridex.olivepos.wrappers.InvoiceNoModal;
import com.valridex.olivepos.wrappers.OtherAddressPOJO;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_COUNTERS;
import com.valridex.olivepos.wrappers.POJO_GC_COUNTRY;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEEMAP;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEEROLES;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_LOGPRINTER;
import com.valridex.olivepos.wrappers.POJO_SD_MENUS;
import com.valridex.olivepos.wrappers.POJO_SD_MODES;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.PrinterDetail;
import com.valridex.olivepos.wrappers.SignInService;
import com.valridex.olivepos.wrappers.Subregion;
import com.valridex.olivepos.wrappers.Table;
import com.valridex.olivepos.wrappers.UpdateItemPrintedPojo;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AppController extends Application {
	private static AppController instance;
	public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.welcome_logo)
			.showImageForEmptyUri(R.drawable.welcome_logo)
			.showImageOnFail(R.drawable.welcome_logo)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.NONE)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	static SpotsDialog alertDialog;
	private static Context appContext;
	private static OliveProgressDialog progressDialog;
	public ImageLoaderConfiguration imageConfig;
	boolean internetConnected;
	private InternetReceiver internetReceiver;
	public static ImageLoader imageLoader;
	private static EventBus helper;


	public static void markItemsPrinted(long orderId, List<OrderItem> item, boolean print) {

		if (orderId > 0 && item != null) {
			UpdateItemPrintedPojo updateItemPrintedPojo = AppController.getInstance().loadPrintedItems();
			UpdateItemPrintedPojo.OrderDetail orderDetail = null;
			for (UpdateItemPrintedPojo.OrderDetail od : updateItemPrintedPojo.getOrderDetails()) {
				if (od.getInvoiceNumber() == orderId) {
					orderDetail = od;
					break;
				}
			}
			if (orderDetail != null) {//Order detail already exists
				for (OrderItem item_loop : item) {
					UpdateItemPrintedPojo.OrderDetail.ItemDetail itemDetail_loop_previous = null;
					for (UpdateItemPrintedPojo.OrderDetail.ItemDetail itemDetail_loop : orderDetail.getItemDetails()) {
						if (itemDetail_loop.getItemId() == item_loop.getItemId()) {
							if (print) {
								itemDetail_loop.setPrintStatus(-1);
							} else {
								itemDetail_loop.setPrintStatus(0);
							}
							itemDetail_loop_previous = itemDetail_loop;
						}
					}

					if (itemDetail_loop_previous == null) {
						orderDetail.getItemDetails().add(new UpdateItemPrintedPojo.OrderDetail.ItemDetail(item_loop.getItemId(), print ? -1 : 0));
					}
				}
			} else {//Order detail doesn't exist
				List<UpdateItemPrintedPojo.OrderDetail.ItemDetail> itemDetailUpdateItemPrintedList = new ArrayList<>();
				for (OrderItem item_loop : item) {
					itemDetailUpdateItemPrintedList.add(new UpdateItemPrintedPojo.OrderDetail.ItemDetail(item_loop.getItemId(), print ? -1 : 0));
				}
				updateItemPrintedPojo.getOrderDetails().add(new UpdateItemPrintedPojo.OrderDetail(orderId, itemDetailUpdateItemPrintedList));
			}

			AppController.getInstance().savePrintedItems(updateItemPrintedPojo);


		}
	}

	public static void hideKeyboardForActivity(Activity activityContext) {

		try {
			InputMethodManager inputManager = (InputMethodManager) activityContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			inputManager.hideSoftInputFromWindow(activityContext.getCurrentFocus().getWindowToken(), 0);
		}
		catch(Exception e){

		}

	}
	public static void hideKeyboardForView(View view, Context activityContext) {

		try {
			InputMethodManager inputManager = (InputMethodManager) activityContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		catch(Exception e){

		}

	}
	public static boolean containsArabic(String text) {
		for (int i = 0; i < text.length(); ) {
			int codepoint = text.codePointAt(i);
			i += Character.charCount(codepoint);
			if (codepoint >= 0x600 && codepoint <= 0x6E0) {
				return true;
			}
		}
		return false;
	}

	public static int findSelectedIndex(List<OrderItem> orders) {
		int index = -1;

		if (orders.size() != 0) {
			for (int i = 0; i < orders.size(); i++) {
				if (orders.get(i).getFlagValue() == 1) {
					index = i;
				}
			}
			if (orders.size() == 1)
				index = 0;
		} else
			index = -1;
		return index;
	}


	public static void showAlert(String title, String mesg,
			Context context) {
		try {
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
					context);
			builder.setTitle(title)
					.setIcon(R.drawable.app_icon)
					.setMessage(mesg)
					.setPositiveButton(context.getResources().getString(R.string.ok_text),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();

								}
							});
			Dialog alert = builder.create();
			alert.setCanceledOnTouchOutside(false);
			alert.show();


		} catch (Exception e) {
			return;
		}
	}
	public static void showSettingsAlert(String title, String mesg,
			final Context context) {
		try {
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
					context);
			builder.setTitle(title)
					.setIcon(R.drawable.app_icon)
					.setMessage(mesg)
					.setPositiveButton(context.getResources().getString(R.string.ok_text),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Intent intent = new Intent(
											Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
											Uri.fromParts("package",
													context.getPackageName(),
													null));
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}
							});
			Dialog alert = builder.create();
			alert.setCanceledOnTouchOutside(false);
			alert.show();


		} catch (Exception e) {
			return;
		}
	}


	public static String buildReceiptText(List<PrintData> printData){
        String itemDefaultEng = "\u001b" + "E\u0250" + "\u001b" + "t\u0002" + "\u001b" + "!\u0016"
                + "\u001b" + "!2" + "\u001b" + "G\u0001" + "\u001b" + "MP" + "\u001b" + "a\u0001";

        String itemDefaultEngEnd = "\u001b" + "E\0" + "\u001b" + "t\0" + "\u001b" + "!\0"
                + "\u001b" + "!\0" + "\u001b" + "G\0" + "\u001b" + "M\0" + "\u001b" + "a\0" + "\n";

        String centerEng = "\u001b" + "E\u0250" + "\u001b" + "E\0" + "\u001b" + "t\u0002"
                + "\u001b" + "E\u0001" + "\u001b" + "a\u0001";

        String centerEngEnd = "\u001b" + "t\0" + "\u001b" + "E\0" + "\u001b" + "a\0" + "\n";

        String left = "\u001b" + "E\u0250" + "\u001b" + "E\0" + "\u001b" + "t\u0002"
                + "\u001b" + "E\u0001" + "\u001b" + "a\0 ";

        String leftEnd = "\u001b" + "t\0" + "\u001b" + "E\0" + "\u001b" + "a\0" + "\n";

        String DEFAULT_DIVIDER = "\u001b" + "E\u0250" + "\u001b" + "E\0" + "\u001b" + "t\u0002"
                + "\u001b" + "M\u0001" + "\u001b" + "a\u0001";

        String DEFAULT_DIVIDER_END = "\u001b" + "t\0" + "\u001b" + "M\0" + "\u001b" + "a\0" + "\n";

        String right = "\u001b" + "M\u0001" + "\u001b" + "a\0 ";
        String rightEnd = "\u001b" + "M\0" + "\u001b" + "a\0" + "\n";

        String boldDefault = "\u001b" + "E\u0250" + "\u001b" + "E\0" + "\u001b" + "t\u0002"
                + "\u001b" + "!\u0016" + "\u001b" + "M0" + "\u001b" + "E\u0001" + "\u001b" + "a\0";

        String boldDefaultEnd = "\u001b" + "t\0" + "\u001b" + "!\0" + "\u001b" + "M\0"
                + "\u001b" + "E\0" + "\u001b" + "a\0" + "\n";

        String barcodeStart = "\u001dt%" + right;
        String barcodeEnd = "" + rightEnd;

		String receiptText="";

		for(int i = 0; i<printData.size(); i++){
            String style = printData.get(i).getStyle();
            String text = printData.get(i).getText();


            int fontPregs=14;
            boolean fontExcist = false;
			try {
				int fontBX = style.indexOf("px");
				fontPregs = Integer.parseInt(style.substring(fontBX -3, fontBX).replace(" ", ""));
				fontExcist = fontPregs==13 ? false:true;
			}catch (Exception e){}

			// No "align:" in the style falls through to the column layout below
			boolean leftPregs=false, dividerCond=false;
			try {

				int leftBX = style.indexOf("align:");
				if(leftBX != -1){
					leftPregs = style.substring(leftBX+6,leftBX+10).contains("lef") ? true : false ;
					if(!leftPregs)
						dividerCond = true;
				}
			}catch (Exception e){}

			if(fontExcist){
				if(fontPregs==15)
                    receiptText+= centerEng+text+centerEngEnd;
                else if(fontPregs==-1){

                    String[] lineItems = text.trim().split(" +" );
					if (lineItems.length!=0) {
                        int endIndex = lineItems.length;
						try{
                            double price = Double.parseDouble(lineItems[lineItems.length - 1].trim());
                            if(price>0)
                                endIndex = lineItems.length-1;

                        } catch (Exception e) {}
						String fullName = "";

						for(int c = 1; c<endIndex; c++) {
                            fullName +=lineItems[c]+" ";
                        }

                        StringBuffer ke = new StringBuffer( fullName);
                        if(containsArabic(ke.toString()))
                            fullName = ke.reverse().toString();
						fullName = " " + fullName.trim();
						if(fullName.contains(">>"))
							fullName = " >>" + fullName.replace(">>", "");

						text = lineItems[0]+" "+fullName;
                        if(text.length()>21){
                            String str = "";
                            for(int a =0; a<lineItems[0].length() +1; a++){
                                str += " ";
                            }

                            text = text.substring(0,20) + "\n" + str+ text.substring(20);
						}
                    }

                    receiptText+= boldDefault+text+boldDefaultEnd;

                }else
                    receiptText+= itemDefaultEng+text+itemDefaultEngEnd;

            }else{
               if(dividerCond){
                   if(text.contains("------------")){
                       receiptText+=DEFAULT_DIVIDER+"-----------------------------------------"+DEFAULT_DIVIDER_END;

				   } else if(fontPregs!=13)
                       receiptText+= centerEng+text+centerEngEnd;
                   else
                       receiptText+= DEFAULT_DIVIDER+text+DEFAULT_DIVIDER_END;

               }else if(leftPregs){
                   receiptText+= left+text+leftEnd;

               }else {
                    String[] lineItems = text.trim().split(" +");
					if (lineItems.length!=0) {

                        String startName = "";
                        String endName = "";
                        startName +=lineItems[0].trim();

                        endName +=lineItems[lineItems.length-1].trim();

                        String fullName = "";
						for(int c = 1; c<lineItems.length-1;c++)
                            fullName +=" "+lineItems[c];

                        StringBuffer ke = new StringBuffer( fullName);
                        if(containsArabic(ke.toString()))
                            fullName = ke.reverse().toString();



                        String[] newLineItems = fullName.trim().split(" +");
                        int startNewLine = 0;
                        if (newLineItems.length>0 && !newLineItems[0].isEmpty())
                            startNewLine = 0;
                        else
                            startNewLine = 1;

                        String newStartName = "";
                        String newEndName = "";
                        for(int c = startNewLine; c<newLineItems.length;c++){
                            if(c<3)
                                newStartName +=" "+newLineItems[c];
                            else
                                newEndName +=" "+newLineItems[c];
                        }


                        int specialChars = 42-startName.length()-1-newStartName.length()-endName.length();
                        String spaces = "";
						for (int u = 0; u < specialChars; u++)
                            spaces+=" ";

						receiptText += DEFAULT_DIVIDER + startName + " " + newStartName + spaces
								+ lineItems[lineItems.length-1] + DEFAULT_DIVIDER_END;
						if (!newEndName.trim().isEmpty()) {
                            String endLine = "" + newEndName.trim();

                            String str = "";
                            for(int a =0; a<startName.length()+1; a++){
                                str += " ";
                            }
                            int sepcialC = 42-str.length()-endLine.length();
                            String endSpaces = "";
                            for(int u=0;u<sepcialC;u++)
                                endSpaces+=" ";

							receiptText += DEFAULT_DIVIDER + "\n" + str + endLine + endSpaces + DEFAULT_DIVIDER_END;

                        }
                    } else{
                        receiptText+= DEFAULT_DIVIDER+text+DEFAULT_DIVIDER_END;
                    }
                }
            }

        }

        return receiptText;
	}
	public static void printOrderTickets(List<OrderItem> orderItems, DefinitionsModal orderDefinition, int tableNumber, String invoiceNo, int guestTotal, String guestRemark) {
		HashMap<String, List<OrderItem>> printer1 = new HashMap<String, List<OrderItem>>();
		HashMap<String, List<OrderItem>> printer2 = new HashMap<String, List<OrderItem>>();
		HashMap<String, List<OrderItem>> printer3 = new HashMap<String, List<OrderItem>>();
		HashMap<String, List<OrderItem>> printer4 = new HashMap<String, List<OrderItem>>();
		HashMap<String, List<OrderItem>> printer5 = new HashMap<String, List<OrderItem>>();

        List<POJO_GC_CONFIG> configurationModals = orderDefinition.getConfig();
        List<POJO_SD_WORKSTATIONS> workstations = orderDefinition.getWorkstation();
		ActiveUserDATA activeUserDATA = AppController.getInstance().loadActiveUser();
		SignInService signInService = AppController.getInstance().loadLoginData();
		boolean multiPrinter = false;

        if (configurationModals != null) {
            for (int i = 0; i < configurationModals.size(); i++) {
				if (configurationModals.get(i).getLine() == 6 && configurationModals.get(i).getBrandId() == signInService.getCompanyId()
                        && configurationModals.get(i).getBranchId() == signInService.getBranchId()) {
					if (configurationModals.get(i).getNumber() == -1)
						multiPrinter = true;
					break;
				}
			}
		}
		if (multiPrinter) {

			POJO_SD_WORKSTATIONS activeWorkstation = null;
            for (int i = 0; i < workstations.size(); i++) {
				if (workstations.get(i).getWorkstationId() == activeUserDATA.getWorkstationNumber()) {
					activeWorkstation = workstations.get(i);
					break;
				}
			}



            for (int j = 0; j < orderItems.size(); j++) {
				boolean printCondition1 = false;
				boolean printCondition2 = false;
				boolean printCondition3 = false;
				boolean printCondition4 = false;
				boolean printCondition5 = false;
				OrderItem orderItem = new OrderItem(orderItems.get(j));
				if ((orderItem.getPrintout1() != null && orderItem.getPrintout1() > 0)
						|| orderItem.getSlFunction() == 3) {
					if (orderItem.getSlFunction() == 3) {
						for (int k = j; k >= 0; k--) {
                            if (orderItems.get(k).getSlFunction() != 3
									&& orderItems.get(k).getPrintout1() != null) {
								String workstationName = AppController
										.getInstance().getWorkstationName(
												orderItems.get(k).getPrintout1().intValue(),
												activeWorkstation);
								printCondition1 = addToPrintMap(printer1,
										orderItem, orderItems.get(k)
												.getPrintout1().intValue(), workstationName, orderDefinition);
								break;
							}
						}
					} else {
						String workstationName = AppController.getInstance()
								.getWorkstationName(orderItem.getPrintout1().intValue(),
										activeWorkstation);

						printCondition1 = addToPrintMap(printer1, orderItem,
								orderItem.getPrintout1().intValue(), workstationName, orderDefinition);
					}
				}

				if (printCondition1 == true) {
					if ((orderItem.getPrintout2() != null && orderItem.getPrintout2() > 0)
							|| orderItem.getSlFunction() == 3) {
						if (orderItem.getSlFunction() == 3) {
							for (int k = j; k >= 0; k--) {
								if (orderItems.get(k).getSlFunction() != 3
										&& orderItems.get(k).getPrintout2() != null) {
									String workstationName = AppController
											.getInstance().getWorkstationName(
													orderItems.get(k).getPrintout2().intValue(),
													activeWorkstation);
									printCondition2 = addToPrintMap(printer2,
											orderItem, orderItems.get(k)
													.getPrintout2().intValue(), workstationName, orderDefinition);
									break;
								}
							}
						} else {
							String workstationName = AppController
									.getInstance().getWorkstationName(
											orderItem.getPrintout2().intValue(), activeWorkstation);
							printCondition2 = addToPrintMap(printer2,
									orderItem, orderItem.getPrintout2().intValue(),
									workstationName, orderDefinition);
						}
					}

					if ((orderItem.getPrintout3() != null && orderItem.getPrintout3() > 0)
							|| orderItem.getSlFunction() == 3) {
						if (orderItem.getSlFunction() == 3) {
							for (int k = j; k >= 0; k--) {
								if (orderItems.get(k).getSlFunction() != 3
										&& orderItems.get(k).getPrintout3() != null) {
									String workstationName = AppController
											.getInstance().getWorkstationName(
													orderItems.get(k).getPrintout3().intValue(),
													activeWorkstation);
									printCondition3 = addToPrintMap(printer3,
											orderItem, orderItems.get(k)
													.getPrintout3().intValue(), workstationName, orderDefinition);
									break;
								}
							}
						} else {
							String workstationName = AppController
									.getInstance().getWorkstationName(
											orderItem.getPrintout3().intValue(), activeWorkstation);
							printCondition3 = addToPrintMap(printer3,
									orderItem, orderItem.getPrintout3().intValue(),
									workstationName, orderDefinition);
						}
					}

					if ((orderItem.getPrintout4() != null && orderItem.getPrintout4() > 0)
							|| orderItem.getSlFunction() == 3) {
						if (orderItem.getSlFunction() == 3) {
							for (int k = j; k >= 0; k--) {
								if (orderItems.get(k).getSlFunction() != 3
										&& orderItems.get(k).getPrintout4() != null) {
									String workstationName = AppController
											.getInstance().getWorkstationName(
													orderItems.get(k).getPrintout4().intValue(),
													activeWorkstation);
									printCondition4 = addToPrintMap(printer4,
											orderItem, orderItems.get(k)
													.getPrintout4().intValue(), workstationName, orderDefinition);
									break;
								}
							}
						} else {
							String workstationName = AppController
									.getInstance().getWorkstationName(
											orderItem.getPrintout4().intValue(), activeWorkstation);
							printCondition4 = addToPrintMap(printer4,
									orderItem, orderItem.getPrintout4().intValue(),
									workstationName, orderDefinition);
						}
					}

					if ((orderItem.getPrintout5() != null && orderItem.getPrintout5() > 0)
							|| orderItem.getSlFunction() == 3) {
						if (orderItem.getSlFunction() == 3) {
							for (int k = j; k >= 0; k--) {
								if (orderItems.get(k).getSlFunction() != 3
										&& orderItems.get(k).getPrintout5() != null) {
									String workstationName = AppController
											.getInstance().getWorkstationName(
													orderItems.get(k).getPrintout5().intValue(),
													activeWorkstation);
									printCondition5 = addToPrintMap(printer5,
											orderItem, orderItems.get(k)
													.getPrintout5().intValue(), workstationName, orderDefinition);
									break;
								}
							}
						} else {
							String workstationName = AppController
									.getInstance().getWorkstationName(
											orderItem.getPrintout5().intValue(), activeWorkstation);
							printCondition5 = addToPrintMap(printer5,
									orderItem, orderItem.getPrintout5().intValue(),
									workstationName, orderDefinition);
						}
					}

				}
			}

			List<PrintListPOJO> values = AppController.getInstance()
					.loadPrintList();

            for (int i = 0; i < 5; i++) {

				Set set = null;
				if (i == 0)
					set = printer1.entrySet();
				else if (i == 1)
					set = printer2.entrySet();
				else if (i == 2)
					set = printer3.entrySet();
				else if (i == 3)
					set = printer4.entrySet();
				else
					set = printer5.entrySet();
				Iterator iterator = set.iterator();

				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					String workstation = entry.getKey().toString();
					String[] names = workstation.split("\\s+");
					String workstationname = names[names.length - 1];

					PrintListPOJO pojo = new PrintListPOJO(workstationname, buildPrintData((List<OrderItem>) entry.getValue(), tableNumber, orderDefinition, invoiceNo, guestTotal, guestRemark), Long.parseLong(invoiceNo), (List<OrderItem>) entry.getValue());
					values.add(pojo);
				}

			}
            for (int k = 0; k < orderItems.size(); k++) {
				if (orderItems.get(k).getPrintout1() == null
						|| orderItems.get(k).getPrintout1() <= 0) {
					List<OrderItem> item = new ArrayList<>();
					item.add(orderItems.get(k));
					markItemsPrinted(Long.parseLong(invoiceNo), item, true);
				}
			}
			AppController.getInstance().savePrintList(values);
		}
	}




	public static void dismissMessage() {
		try {
			if(alertDialog!=null && alertDialog.isShowing())
				alertDialog.dismiss();
		}
		catch(Exception e){

		}

	}

	
	public void setInternetListener(InternetReceiver.ConnectivityListener listener) {
		InternetReceiver.connectivityListener = listener;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static String encodeFileToBase64(String filePath) {
		String encoded;
		try {
			File file = new File(filePath);
			byte[] bytes = new byte[(int) file.length() + 100];
			try (FileInputStream stream = new FileInputStream(file)) {
				int read = stream.read(bytes);
				encoded = Base64.encodeToString(bytes, 0, Math.max(read, 0), 0);
			}
		} catch (IOException e) {
			e.printStackTrace();
			encoded = "";
		}
		return encoded;
	}
	
	private InternetReceiver getInternetReceiver() {

		if (internetReceiver == null) {
			internetReceiver = new InternetReceiver();
		}
		return internetReceiver;
	}

	public static EventBus getHelper(){
		return helper;
	}

	public static Size getScreenSize(WindowManager wm) {
		Size size = null;
		final int sdk = Build.VERSION.SDK_INT;
		if (sdk >= 30) {
			WindowMetrics windowMetrics = wm.getCurrentWindowMetrics();
			WindowInsets windowInsets = windowMetrics.getWindowInsets();
			Insets insets = windowInsets.getInsetsIgnoringVisibility(
					WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());

			int insetsWidth = 0;
			int insetsHeight = 0;
			if (sdk >= 29) {
				insetsWidth = insets.right + insets.left;
				insetsHeight = insets.top + insets.bottom;
			}
			Rect bounds = windowMetrics.getBounds();
			size = new Size(bounds.width() - insetsWidth, bounds.height() - insetsHeight);
		} else {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			size = new Size(displayMetrics.widthPixels, displayMetrics.heightPixels);
		}
		return size;
	}

	public static POJO_GC_EMPLOYEE findEmployee(DefinitionsModal orderDefinition, SignInService signInService) {
        if (orderDefinition != null) {
            List<POJO_GC_EMPLOYEE> employees = orderDefinition.getEmployee();
            for (int k = 0; k < employees.size(); k++) {
				if (signInService.getEmployeeId() == employees.get(k).getEmployeeId()
						&& signInService.getCompanyId() == employees.get(k).getCompanyId())
					return employees.get(k);
			}
		}
		return null;
	}

	private void registerNetworkReceiver() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			registerReceiver(getInternetReceiver(), filter);

		}

		catch (Exception e) {
			Log.e("Constraints", e.getMessage());
		}
	}

	public static String getEmployeeName(DefinitionsModal orderDefinition, int employeeId) {
        if (orderDefinition != null) {
            List<POJO_GC_EMPLOYEE> employees = orderDefinition.getEmployee();
            for (int k = 0; k < employees.size(); k++) {
				if (employeeId == employees.get(k).getEmployeeId()) {
					return "" + employees.get(k).getName();
				}
			}
		}
		return null;
	}


	public static String formatAmount(String amount, int decimal,
			int approvedCurrency) {
        double amountValue = 0;
        String formattedValue = "";
		DecimalFormat decimalFormat;
		DecimalFormatSymbols symbols;
		boolean roundDown = false;
		boolean roundUp = false;
		List<POJO_GC_CONFIG> configurationModals = null;
		SignInService signInModal = null;

        try {
			signInModal = AppSession.getInstance().getSignInService();
            if (signInModal == null)
				signInModal = AppController.getInstance().loadLoginData();
        } catch (Exception e) {
			signInModal = null;
		}

        try {
			configurationModals = AppSession.getInstance().definitions.getConfig();
        } catch (Exception e) {}


        if (configurationModals != null && signInModal != null) {
            for (int i = 0; i < configurationModals.size(); i++) {

				if (configurationModals.get(i).getBrandId() == signInModal.getCompanyId()
						&& configurationModals.get(i).getBranchId() == signInModal.getBranchId()) {
					int configLineCode = configurationModals.get(i).getLine();
                    switch (configLineCode) {
						case 80: {
							roundUp = configurationModals.get(i).getNumber() == -1;
						}
							break;
						case 404: {
							roundDown = configurationModals.get(i).getNumber() == -1;
						}
							break;
						default:
							break;
					}
				}
			}
        }
        if (roundDown && approvedCurrency == 1)
			amount = "" + Math.floor(Double.parseDouble(amount));
		else if (roundUp)
			amount = "" + Math.round(Double.parseDouble(amount));

		decimalFormat = (DecimalFormat) NumberFormat
				.getInstance(Locale.US);
		symbols = decimalFormat.getDecimalFormatSymbols();
		symbols.setGroupingSeparator(',');
		symbols.setDecimalSeparator('.');
		decimalFormat.setDecimalFormatSymbols(symbols);
		decimalFormat.setMinimumFractionDigits(decimal);
		decimalFormat.setMaximumFractionDigits(decimal);

		amountValue = Double.parseDouble(amount);
		formattedValue = decimalFormat.format(amountValue);


		return formattedValue;
	}

	public static int resolveWorkstationCounter(DefinitionsModal orderDefinition, SignInService signInService, int counterToLookup, int workstationToLookup, int ignoreEmployee) {
        int meterCounterId = counterToLookup;
		POJO_GC_EMPLOYEE activeEmployee;
        if (ignoreEmployee == 1)
			activeEmployee = null;
		else
			activeEmployee = findEmployee(orderDefinition, signInService);
        int mode = 1, menu = 1, screen = 1, config = 1, skin = 1;
        switch (counterToLookup) {
			case 1: {
                if (activeEmployee != null) {
					mode = activeEmployee.getMode1();
                } else {
					mode = signInService.getMode1();
                }
                if (activeEmployee != null) {
					menu = activeEmployee.getMenu1();
                } else {
					menu = signInService.getMenu1();
                }

                if (activeEmployee != null) {
					screen = activeEmployee.getScreenSetting1();
                } else {
					screen = signInService.getScreen1();
                }

                if (activeEmployee != null) {
					config = activeEmployee.getConfSetting1();
                } else {
					config = signInService.getConfig1();
                }

                if (activeEmployee != null) {
					skin = activeEmployee.getFuncKey1();
                } else {
					skin = signInService.getFunction1();
                }

            }
				break;
            case 2: {
                if (activeEmployee != null) {
					mode = activeEmployee.getMode2();
                } else {
					mode = signInService.getMode2();
                }
                if (activeEmployee != null) {
					menu = activeEmployee.getMenu2();
                } else {
					menu = signInService.getMenu2();
                }
                if (activeEmployee != null) {
					screen = activeEmployee.getScreenSetting2();
                } else {
					screen = signInService.getScreen2();
                }
                if (activeEmployee != null) {
					config = activeEmployee.getConfSetting2();
                } else {
					config = signInService.getConfig2();
                }
                if (activeEmployee != null) {
					skin = activeEmployee.getFuncKey2();
                } else {
					skin = signInService.getFunction2();
                }
            }
				break;
            case 3: {
                if (activeEmployee != null) {
					mode = activeEmployee.getMode3();
                } else {
					mode = signInService.getMode3();
                }
                if (activeEmployee != null) {
					menu = activeEmployee.getMenu3();
                } else {
					menu = signInService.getMenu3();
                }
                if (activeEmployee != null) {
					screen = activeEmployee.getScreenSetting3();
                } else {
					screen = signInService.getScreen3();
                }
                if (activeEmployee != null) {
					config = activeEmployee.getConfSetting3();
                } else {
					config = signInService.getConfig3();
                }
                if (activeEmployee != null) {
					skin = activeEmployee.getFuncKey3();
                } else {
					skin = signInService.getFunction3();
                }
            }
				break;
            case 4: {
                if (activeEmployee != null) {
					mode = activeEmployee.getMode4();
                } else {
					mode = signInService.getMode4();
                }
                if (activeEmployee != null) {
					menu = activeEmployee.getMenu4();
                } else {
					menu = signInService.getMenu4();
                }

                if (activeEmployee != null) {
					screen = activeEmployee.getScreenSetting4();
                } else {
					screen = signInService.getScreen4();
                }
                if (activeEmployee != null) {
					config = activeEmployee.getConfSetting4();
                } else {
					config = signInService.getConfig4();
                }
                if (activeEmployee != null) {
					skin = activeEmployee.getFuncKey4();
                } else {
					skin = signInService.getFunction4();
                }
            }
				break;
            case 5: {
                if (activeEmployee != null) {
					mode = activeEmployee.getMode5();
                } else {
					mode = signInService.getMode5();
                }
                if (activeEmployee != null) {
					menu = activeEmployee.getMenu5();
                } else {
					menu = signInService.getMenu5();
                }
                if (activeEmployee != null) {
					screen = activeEmployee.getScreenSetting5();
                } else {
					screen = signInService.getScreen5();
                }
                if (activeEmployee != null) {
					config = activeEmployee.getConfSetting5();
                } else {
					config = signInService.getConfig5();
                }
                if (activeEmployee != null) {
					skin = activeEmployee.getFuncKey5();
                } else {
					skin = signInService.getFunction5();
                }
            }
				break;
            default:
				break;

		}

        if (workstationToLookup == 1) {
			List<POJO_SD_WORKSTATIONS> workstations = orderDefinition.getWorkstation();
            for (int i = 0; i < workstations.size(); i++) {
				if (workstations.get(i).getWorkstationId() == signInService.getWorkstationId()) {
                    if (workstations.get(i).getTempMode() < 5 && workstations.get(i).getTempMode() > 0)
						mode = workstations.get(i).getTempMode();
                    break;
                }
            }
            if (mode == -1) {
                for (int i = 0; i < workstations.size(); i++) {
					if (workstations.get(i).getWorkstationNb() == AppController
							.getInstance().loadActiveUser().getWorkstationNumber()) {
						mode = workstations.get(i).getModes();
                    }
                }
            }

			if (mode == 0)
				mode = AppController.getInstance().resolveEodShift(
						orderDefinition, signInService);
			meterCounterId = mode;
		} else if (workstationToLookup == 2) {

			List<POJO_SD_WORKSTATIONS> workstations = orderDefinition
					.getWorkstation();
            if (menu == -1) {
                for (int i = 0; i < workstations.size(); i++) {
					if (workstations.get(i).getWorkstationNb() == AppController
							.getInstance().loadActiveUser().getWorkstationNumber()) {
						menu = workstations.get(i).getMenu();
                    }
                }
            }
			meterCounterId = menu;
		} else if (workstationToLookup == 3) {
			meterCounterId = screen;
		} else if (workstationToLookup == 4) {
			meterCounterId = config;
		} else if (workstationToLookup == 5) {
			meterCounterId = skin;
        }

        return meterCounterId;
	}

	private static boolean addToPrintMap(HashMap<String, List<OrderItem>> orderTicketMap, OrderItem orderItem, int printerId, String logicalPrinterId, DefinitionsModal orderDefinition) {

		boolean printFlag = false;
		String logicalPrinterInfo = getLogPrinterName(printerId, orderDefinition);
		String printerKey = logicalPrinterInfo + " "
				+ logicalPrinterId;
        if (logicalPrinterInfo != null) {
			List<OrderItem> tempItems = new ArrayList<OrderItem>();
			if (orderTicketMap.containsKey(printerKey)) {
				tempItems = orderTicketMap.get(printerKey);
                if (tempItems == null) {
					tempItems = new ArrayList<OrderItem>();
                }
            }
			tempItems.add(orderItem);
			orderTicketMap.put(printerKey, tempItems);
			printFlag = true;
		}
		return printFlag;
	}

	private static String getLogPrinterName(int printerId, DefinitionsModal orderDefinition) {

		String printerName = null;

		List<POJO_SD_LOGPRINTER> logicalPrinters = orderDefinition.getLogPrinter();
		if (printerId > 0 && printerId - 1 < logicalPrinters.size()) {
			POJO_SD_LOGPRINTER logicalPrinter = logicalPrinters.get(printerId - 1);
			if (logicalPrinter.getLogDescription() != null && !logicalPrinter.getLogDescription().trim().isEmpty()) {
				if (logicalPrinter.getStatus() != -1) {
					printerName = logicalPrinter.getLogDescription();
				}
			} else {
				printerName = null;
			}
		}
		return printerName;
	}

	public static String extractCode(String menu) {
		String[] subStr = menu.split("-");
		return subStr[0].trim();
	}

	public static void saveWorkstationSetting(DefinitionsModal orderDefinition, SignInService signInService, int i) {
		List<POJO_SD_WORKSTATIONS> workstations = orderDefinition.getWorkstation();
        for (int j = 0; j < workstations.size(); j++) {

			if (signInService.getWorkstationId() == workstations.get(j)
					.getWorkstationId()) {
				workstations.get(j).setTempMode(i);
            }
		}
		AppController.getInstance().saveDefinitionAsync(orderDefinition);
		AppSession.getInstance().setDefinitions(orderDefinition);
		Home.setDefinitions(orderDefinition);
	}

	public static String getPreference(String pref){
		SharedPreferences sharedPreferences = AppController.getInstance().getSharedPreferences("PERF_OLIVE", Context.MODE_PRIVATE);
		String res = sharedPreferences.getString(pref,"");
		return res;
	}
	public static void putPreference(String key, String value){
		SharedPreferences sharedPreferences = AppController.getInstance().getSharedPreferences("PERF_OLIVE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key,value);
		editor.commit();
	}

	public static synchronized AppController getInstance() {
		return instance;
	}

	public static Double getItemValue(List<OrderItem> orderItemList,
			int counter, int workstationId) {
		Double itemCounter = null;
		OrderItem orderItem = orderItemList.get(counter);
        if (orderItem.getSlFunction() == 3) {
			for (int i = counter; i >= 0; i--) {
                if (orderItemList.get(i).getSlFunction() != 3) {
					switch (workstationId) {
						case 1:
						   itemCounter = orderItemList.get(i).getPrintout1();
							break;
						case 2:
						   itemCounter = orderItemList.get(i).getPrintout2();
							break;
						case 3:
						   itemCounter = orderItemList.get(i).getPrintout3();
							break;
						case 4:
						   itemCounter = orderItemList.get(i).getPrintout4();
							break;
						case 5:
						   itemCounter = orderItemList.get(i).getPrintout5();
							break;
						default:
							break;
                    }
					if (itemCounter != null)
						break;
                }
            }
		} else {
            switch (workstationId) {
				case 1:
				   itemCounter = orderItem.getPrintout1();
					break;
				case 2:
				   itemCounter = orderItem.getPrintout2();
					break;
				case 3:
				   itemCounter = orderItem.getPrintout3();
					break;
				case 4:
				   itemCounter = orderItem.getPrintout4();
					break;
				case 5:
				   itemCounter = orderItem.getPrintout5();
					break;
				default:
					break;
            }
		}

        return itemCounter;
	}


	public static void showNotification(String title, String message){
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Intent notificationIntent = new Intent(getAppContext(), Home.class);
		int requestID = (int) System.currentTimeMillis();
		PendingIntent contentIntent = PendingIntent.getActivity(getAppContext(), requestID, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		Notification mBuilder =
				new Notification.Builder(getAppContext())
						.setContentTitle(title)
						.setContentText(message)
						.setSmallIcon(R.drawable.app_icon)
						.setContentIntent(contentIntent)
						.setAutoCancel(true)
						.setSound(soundUri)
						.build();
		NotificationManager mNotificationManager =
				(NotificationManager) AppController.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(0, mBuilder);
	}

	public static void showProgress(Context orderItemsScreen , String progressMsg) {
		try{
			if(progressDialog!=null && progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = new OliveProgressDialog(orderItemsScreen ,R.drawable.ic_progess);
			if(!progressMsg.isEmpty())
				progressDialog.setTitle(progressMsg);
			progressDialog.show();

		}
		catch(Exception e){

		}

	}

	public static long currentTimeMillis() {
		return  System.currentTimeMillis();
	}

	private static long lastItemId;

	/** A new local id for an order line: the current time in ms, kept above the last one given. */
	public static synchronized long generateItemId() {
		lastItemId = Math.max(lastItemId + 1, System.currentTimeMillis());
		return lastItemId;
	}

	/** A screen at least 600dp wide on its shortest side counts as a tablet. */
	public boolean isTablet(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static void hideProgress(){
		try {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
		catch(Exception e){

		}
	}

	private static List<PrintData> buildPrintData(List<OrderItem> entryItems, int tableNumber, DefinitionsModal orderDefinition, String invoiceNo, int guestTotal, String guestRemark) {

		ActiveUserDATA activeUserDATA = AppController.getInstance().loadActiveUser();
		SignInService signInService = AppController.getInstance().loadLoginData();
		List<POJO_SD_WORKSTATIONS> workstations = orderDefinition.getWorkstation();
        List<POJO_SD_CUSTOMERINFO> customers = orderDefinition.getCustomerInfo();
        int customerId;
        if (entryItems.isEmpty())
			customerId = -1;
        else
			customerId = entryItems.get(0).getCustomerId();
		Collections.sort(entryItems,
				(o1, o2) -> Integer.valueOf(o1.getLineSequence())
						.compareTo(Integer.valueOf(o2
								.getLineSequence())));

		List<PrintData> printData = new ArrayList<PrintData>();
		PrintData printRow = new PrintData();
		printRow.setText("  ");
		printRow.setStyle("text-align: center");
		PrintData printRowStar = new PrintData();
		printRowStar.setText("______________________________________________________");
		printRowStar.setStyle("text-align: center");
		PrintData printRowHeader = new PrintData();
		printRowHeader.setText("Table");
		printRowHeader.setStyle("text-align: center;font-size: 23px;font-weight: bold");
		printData.add(printRowHeader);
		PrintData printRowLogo = new PrintData();
        String workstationNo = "";
        for (int i = 0; i < workstations.size(); i++) {
            if (workstations.get(i).getWorkstationId() == activeUserDATA.getWorkstationNumber()) {
				workstationNo += workstations.get(i).getWorkstationId();
                break;
            }
        }
		printRowLogo.setText("\n" + signInService.getName() + " W-" + workstationNo);
		printRowLogo.setStyle("text-align: center");
		printData.add(printRowLogo);
		PrintData printRowDateTime = new PrintData();
		printRowDateTime.setText(""
				+ AppController.getInstance().getCurrentDateTime());
		printRowDateTime.setStyle("text-align: center;font-size: 23px;font-weight: bold");
		printData.add(printRowDateTime);
		PrintData printRowTotalOrderAndInvoice = new PrintData();
		printRowTotalOrderAndInvoice.setText("#Itm: " + entryItems.size());
		printRowTotalOrderAndInvoice
				.setStyle("text-align: center");
		printData.add(printRowTotalOrderAndInvoice);

		PrintData printRowInvoiceNo = new PrintData();
		printRowInvoiceNo.setText("Inv" + "#: " + invoiceNo);
		printRowInvoiceNo.setStyle("text-align: center");
		printData.add(printRowInvoiceNo);
		PrintData printRowTime = new PrintData();
		printRowTime.setText(""
				+ AppController.getInstance().getCurrentTime());
		printRowTime.setStyle("text-align: center;font-size: 23px;font-weight: bold");
		printData.add(printRowTime);

		printData.add(printRow);

		PrintData printRowTotalGuest = new PrintData();
        String totalGuestVal;
        totalGuestVal = "" + guestTotal;
		printRowTotalGuest.setText("TotalGuest#" + " " + totalGuestVal);
		printRowTotalGuest.setStyle("text-align: center");
		printData.add(printRowTotalGuest);
		printData.add(printRowStar);
		PrintData printRowTableNo = new PrintData();
        String tableText;
        if (tableNumber < 20000)
			tableText = "Table # ";
        else
			tableText = "ORDER # ";
		printRowTableNo.setText("" + tableText + tableNumber);
		printRowTableNo.setStyle("text-align: center;font-size: 23px;font-weight: bold");
		printData.add(printRowTableNo);

		String customerName="";
        if (customerId>0) {
			for(int i =0; i<customers.size();i++){
				if(customers.get(i).getCustomerId()== customerId){
					customerName= customers.get(i).getName() + " " + customers.get(i).getFamilyName();
					break;
				}
			}
		}
		if (!customerName.isEmpty()) {
			PrintData printCustomerName = new PrintData();
			printCustomerName.setText("" + customerName);
			printCustomerName.setStyle("text-align: center");
			printData.add(printCustomerName);
			printData.add(printRowStar);
		}

        for (int p = 0; p < entryItems.size(); p++) {


			PrintData printRowCancelled = new PrintData();
			printRowCancelled.setText("\n***CANCELLATION***");
			printRowCancelled.setStyle("text-align: center");
			printData.add(printRowCancelled);

			printData.add(printRowStar);

			PrintData printRowCancelledRemark = new PrintData();
			printRowCancelledRemark.setText(guestRemark);
			printRowCancelledRemark.setStyle("text-align: center");
			printData.add(printRowCancelledRemark);
			printData.add(printRowStar);

			PrintData printRowD = new PrintData();
			String[] spl = (""
					+ entryItems.get(p).getQuantity()
					* (entryItems.get(p).getTipAmount().equals(0.0) ? 1 : entryItems.get(p).getTipAmount())).split("\\.");
			String value = Integer.parseInt((spl[1].length() > 2) ? spl[1].substring(0, 2) : spl[1]) > 0 ? ("" + entryItems.get(p).getQuantity()) : ("" + spl[0]);

            String content = "";
            if (value.length() < 3) {
                for (int i = 0; i < (3 - value.length()); i++) {
                    content += " ";
                }
            } else {
                content = "";
            }
			content += value;
			String txt = (entryItems.get(p).getKitchenDescription());

            if ((entryItems.get(p).getComboId() != 1)
                    && entryItems.get(p).getSlFunction() != 3) {

				content += " \u200F" + txt + "\u200E***";
                String str = "";
                if(content.length()<43){
                    for(int i=0;i< 43 - content.length();i++)
                        str+=" ";
                }

                content = content.replace("***",""+str);

				printRowD.setText("\n" + content);
            } else {
				printRowD.setText("\n" + content + " >> "
						+ txt);

			}
			printRowD.setStyle("font-size: -1px");
			printData.add(printRowD);

		}

		return printData;
	}

	public int resolveEodShift(DefinitionsModal orderDefinition, SignInService signInService) {
		List<POJO_SD_MODES> modeModals = orderDefinition.getModes();
		List<POJO_GC_COUNTERS> meterCountersmodals = orderDefinition
				.getCounters();
        long meshSamMillis = 0;
        long[] diff = new long[modeModals.size()];
        int selectedUService = 0;
		Calendar[] currentToEod = new Calendar[modeModals.size()];
        for (int i = 0; i < meterCountersmodals.size(); i++) {
			if (meterCountersmodals.get(i).getReason()
					.equals("EODDATE")) {
                if (meterCountersmodals.get(i).getDateCounter() != null) {
					selectedUService = Integer.parseInt(AppController
							.getInstance().formatDate(
									meterCountersmodals.get(i)
											.getDateCounter(), true));
                }
            }
		}
        if (selectedUService == 1)
			selectedUService = 7;
        else
			selectedUService = selectedUService - 1;

        switch (selectedUService) {
			case 1: {
                for (int i = 0; i < modeModals.size(); i++) {

					if (modeModals.get(i).getTimeOfDay1() != null) {
						long meshHodaMillis = AppController.getInstance()
								.parseTimeOfDay(modeModals.get(i).getTimeOfDay1());
						diff[i] = meshHodaMillis - meshSamMillis;
                    } else
						diff[i] = 0;

					currentToEod[i] = Calendar.getInstance(TimeZone
							.getTimeZone("UTC"));
					currentToEod[i]
							.setTimeInMillis(diff[i]);
				}
			}
				break;
            case 2: {
                for (int i = 0; i < modeModals.size(); i++) {
					if (modeModals.get(i).getTimeOfDay2() != null) {
						long meshHodaMillis = AppController.getInstance()
								.parseTimeOfDay(modeModals.get(i).getTimeOfDay2());
						diff[i] = meshHodaMillis - meshSamMillis;
                    } else
						diff[i] = 0;
					currentToEod[i] = Calendar.getInstance(TimeZone
							.getTimeZone("UTC"));
					currentToEod[i]
							.setTimeInMillis(diff[i]);
				}
			}
				break;
            case 3: {
                for (int i = 0; i < modeModals.size(); i++) {

					if (modeModals.get(i).getTimeOfDay3() != null) {
						long meshHodaMillis = AppController.getInstance()
								.parseTimeOfDay(modeModals.get(i).getTimeOfDay3());
						diff[i] = meshHodaMillis - meshSamMillis;
                    } else
						diff[i] = 0;
					currentToEod[i] = Calendar.getInstance(TimeZone
							.getTimeZone("UTC"));
					currentToEod[i]
							.setTimeInMillis(diff[i]);

				}
			}
				break;
            case 4: {
                for (int i = 0; i < modeModals.size(); i++) {
					if (modeModals.get(i).getTimeOfDay4() != null) {
						long meshHodaMillis = AppController.getInstance()
								.parseTimeOfDay(modeModals.get(i).getTimeOfDay4());
						diff[i] = meshHodaMillis - meshSamMillis;
                    } else
						diff[i] = 0;
					currentToEod[i] = Calendar.getInstance(TimeZone
							.getTimeZone("UTC"));
					currentToEod[i]
							.setTimeInMillis(diff[i]);

				}
			}
				break;
            case 5: {
                for (int i = 0; i < modeModals.size(); i++) {
					if (modeModals.get(i).getTimeOfDay5() != null) {
						long meshHodaMillis = AppController.getInstance()
								.parseTimeOfDay(modeModals.get(i).getTimeOfDay5());
						diff[i] = meshHodaMillis - meshSamMillis;
                    } else
						diff[i] = 0;

					currentToEod[i] = Calendar.getInstance(TimeZone
							.getTimeZone("UTC"));
					currentToEod[i]
							.setTimeInMillis(diff[i]);
				}
			}
				break;
            case 6: {
                for (int i = 0; i < modeModals.size(); i++) {
					if (modeModals.get(i).getTimeOfDay6() != null) {
						long meshHodaMillis = AppController.getInstance()
								.parseTimeOfDay(modeModals.get(i).getTimeOfDay6());
						diff[i] = meshHodaMillis - meshSamMillis;
                    } else
						diff[i] = 0;

					currentToEod[i] = Calendar.getInstance(TimeZone
							.getTimeZone("UTC"));
					currentToEod[i]
							.setTimeInMillis(diff[i]);
				}
			}
				break;
            case 7: {
                for (int i = 0; i < modeModals.size(); i++) {
					if (modeModals.get(i).getTimeOfDay7() != null) {
						long meshHodaMillis = AppController.getInstance()
								.parseTimeOfDay(modeModals.get(i).getTimeOfDay7());
						diff[i] = meshHodaMillis - meshSamMillis;
                    } else
						diff[i] = 0;
					currentToEod[i] = Calendar.getInstance(
							TimeZone.getTimeZone("UTC"));
					currentToEod[i]
							.setTimeInMillis(diff[i]);
				}
			}
				break;
			default:
				break;
		}

        long millis = AppConstants.serverTime == 0 ? System.currentTimeMillis() : AppConstants.serverTime;

        millis = AppController.getInstance().getTimeOfDayMillis(millis);

        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        now.setTimeInMillis(millis);
		HashMap<String, Integer> days = new HashMap<String, Integer>();
        for (int i = 0; i < currentToEod.length; i++) {

			// check current time with EOD time
			if (currentToEod[i] != null && now.compareTo(currentToEod[i]) >= 0)
				days.put("" + currentToEod[i].get(Calendar.HOUR_OF_DAY)

				+ String.format(Locale.US, "%02d",
						currentToEod[i].get(Calendar.MINUTE)), (i + 1));
        }
        Set set = days.entrySet();
		Iterator iterator = set.iterator();
		int customerSUService = 0, temp = 0;
        while (iterator.hasNext()) {
			Map.Entry me = (Map.Entry) iterator.next();
			int tempSUService = Integer.parseInt((String) me.getKey());
            if (tempSUService >= temp) {
				customerSUService = Integer.parseInt((me.getValue())
						+ "");
				temp = tempSUService;

            }

        }
        return customerSUService;
    }

	public void flushDeleteTableStatus() {

		List<DeleteTableStatusBgPojo> speicalBgPojoList = AppController
				.getInstance().loadDeleteTableStatus();
        for (DeleteTableStatusBgPojo s : speicalBgPojoList) {
			s.setActive(true);
		}
		AppController.getInstance().saveDeleteTableStatus(speicalBgPojoList);

	}

	public String getCurrentDate() {
		SimpleDateFormat s = new SimpleDateFormat("dd-MMM-yy", Locale.US);
		String format = s.format(new Date());
		return format;
	}

	public List<POJO_SD_SALESITEMS> filterSalesItems(List<POJO_SD_SALESITEMS> salesItemDataModals, Double itemCode) {

		List<POJO_SD_SALESITEMS> tempSalesItems = new ArrayList<>();
        for (int i = 0; i < salesItemDataModals.size(); i++) {
			if (itemCode
					.equals(salesItemDataModals.get(i).getSlGroup())) {
				tempSalesItems.add(salesItemDataModals.get(i));
            }
        }
        return tempSalesItems;
    }

	public boolean saveActiveUser(ActiveUserDATA activeUserDATA) {
		String path;
		File file;
		FileOutputStream fos;
		ObjectOutputStream os;
		boolean flag = false;
		try {
			path = "/data/data/"
					+ AppController.getInstance().getPackageName()
					+ "/Active.ser";
			file = new File(path);

			if (file.exists())
				file.delete();

			fos = new FileOutputStream(path);
			os = new ObjectOutputStream(fos);
			os.writeObject(activeUserDATA);
			os.close();
			fos.close();
			flag = true;
		} catch (IOException e) {
			flag = false;
		}

		return flag;
	}

	public long getTimeOfDayMillis(long millisecond) {
        long timeInMillis = millisecond;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);

        Calendar startOfDay = Calendar.getInstance();
		startOfDay.set(Calendar.HOUR_OF_DAY, 0);
		startOfDay.set(Calendar.MINUTE, 0);
		startOfDay.set(Calendar.SECOND, 0);
		startOfDay.set(Calendar.MILLISECOND, 0);

        long timeOfDayMillis = calendar.getTimeInMillis() - startOfDay.getTimeInMillis();

        DateFormat calnederDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		calnederDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			calendar.setTime(
					sdf.parse(calnederDateFormat.format(calendar.getTime())));
			timeOfDayMillis = calendar.getTimeInMillis() - startOfDay.getTimeInMillis();

        } catch (ParseException e) {
			e.printStackTrace();
        }


        return timeOfDayMillis;
	}

	public long parseTimeOfDay(String time){
        Calendar calendar = Calendar.getInstance();
        try {

            calendar.setTime(
                  new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault())
                          .parse(time));


        } catch (ParseException e) {

        }

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(calendar.getTime());

        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);


        long result = calendar.getTimeInMillis() - calendar1.getTimeInMillis();

        return result;
    }

	public boolean saveActivationService(ActivationService activationService) {
		String path;
		File file;
		FileOutputStream fos;
		ObjectOutputStream os;
		boolean flag = false;
		try {
			path = "/data/data/"
					+ AppController.getInstance().getPackageName()
					+ "/Activeservice.ser";
			file = new File(path);

			if (file.exists())
				file.delete();

			fos = new FileOutputStream(path);
			os = new ObjectOutputStream(fos);
			os.writeObject(activationService);
			os.close();
			fos.close();
			flag = true;
		} catch (IOException e) {
			flag = false;
		}

		return flag;
	}

	public String getWorkstationField(int tempScreen, List<POJO_SD_WORKSTATIONS> workstationDataModals) {
		if (workstationDataModals != null) {
            for (int i = 0; i < workstationDataModals.size(); i++) {
				POJO_SD_WORKSTATIONS workstationDataModal = workstationDataModals
						.get(i);
				if (AppController.getInstance().loadActiveUser().getWorkstationNumber() == workstationDataModal
						.getWorkstationNb()) {
					switch (tempScreen) {
						case 1:
							return workstationDataModal.getWCheck();
						case 2:
							return workstationDataModal.getLpt1();

						case 3:
							return workstationDataModal.getCheckDelivery();
						case 4:
							return workstationDataModal.getCheckDelivery2();
						default:
							break;
                    }
                    break;
				}
            }
		}
		return "";
	}
	public boolean saveCustomerOffline(List<OrderCustomerInfo> orderCustomerInfoList) {
		ObjectOutputStream os;
		FileOutputStream fos;
		String path;
		File file;
		boolean flag = false;
		try {
			path = "/data/data/"
					+ AppController.getInstance().getPackageName()
					+ "/CUSTomer_OFFLINE.ser";
			file = new File(path);

			if (file.exists())
				file.delete();

			fos = new FileOutputStream(path);
			os = new ObjectOutputStream(fos);
			os.writeObject(orderCustomerInfoList);
			os.close();
			fos.close();
			flag = true;
		} catch (IOException e) {
			flag = false;
		}

		return flag;
	}

	public boolean saveDefinition(DefinitionsModal orderDefinition) {
		String path;
		File file;
		FileOutputStream fos;
		ObjectOutputStream os;
		boolean flag = false;
		try {
			path = "/data/data/"
					+ AppController.getInstance().getPackageName()
					+ "/Definition.ser";
			file = new File(path);
			if (file.exists())
				file.delete();
			fos = new FileOutputStream(path);
			os = new ObjectOutputStream(fos);
			os.writeObject(orderDefinition);
			os.close();
			fos.close();
			flag = true;
			Log.d("Definition update", "Success");
		} catch (FileNotFoundException e) {
			Log.d("Definition update", "error in casth file not: " + e.getMessage());
		} catch (IOException e) {
			Log.d("Definition update", "error in IO: " + e.getMessage());
		}
		return flag;
	}

	public boolean saveDeleteTableStatus(List<DeleteTableStatusBgPojo> list) {
		String path;
		File file;
		FileOutputStream fos;
		ObjectOutputStream os;
		boolean flag = false;
		try {
			path = "/data/data/" + AppController.getInstance().getPackageName()
					+ "/DeleteTableStatusList.ser";
			file = new File(path);

			if (file.exists())
				file.delete();

			fos = new FileOutputStream(path);
			os = new ObjectOutputStream(fos);
			os.writeObject(list);
			os.close();
			fos.close();
			flag = true;
		} catch (IOException e) {
			flag = false;
		}

		return flag;
	}

	public boolean isPastDate(String deliveryDate) {
		try {
			DateFormat deliveryDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date deliveryCustomerDate = deliveryDateFormat.parse(deliveryDate);
			Calendar day = Calendar.getInstance();
			Calendar today = Calendar.getInstance();
			day.setTime(deliveryCustomerDate);
			today.setTime(new Date());

			boolean sameDay = day.get(Calendar.DAY_OF_YEAR) ==
					today.get(Calendar.DAY_OF_YEAR) &&
					day.get(Calendar.YEAR) == today.get(Calendar.YEAR);

			long diff = deliveryCustomerDate.getTime() - new Date().getTime();

			if (!sameDay && diff < 0)
				return true;
			else
				return false;

		} catch (ParseException e) {

		}
		return false;
	}

	public boolean saveFailedPrints(List<FailedPrintPojo> list) {

		String path;
		File file;
		FileOutputStream fos;
		ObjectOutputStream os;
		boolean flag = false;
		try {
			path = "/data/data/" + AppController.getInstance().getPackageName()
					+ "/FailedPRINTLIST.ser";
			file = new File(path);

			if (file.exists())
				file.delete();

			fos = new FileOutputStream(path);
			os = new ObjectOutputStream(fos);
			os.writeObject(list);
			os.close();
			fos.close();
			flag = true;
		} catch (IOException e) {
			flag = false;
		}

		return flag;
	}

	public boolean isInternetAvailable(Context context) {
		boolean isInternetAvailable = false;
		if (isNetworkConnected(context)) {
			InetAddress ipAddr = null;
			try {
				ExecutorService executor = Executors.newSingleThreadExecutor();
				Future<InetAddress> future = executor.submit(new Callable<InetAddress>() {
					@Override
					public InetAddress call() {
						try {
							return InetAddress.getByName(AppConstants.connectivityProbeHost);
						} catch (UnknownHostException e) {
							return null;
						}

					}
				});
				ipAddr = future.get(3000, TimeUnit.MILLISECONDS);
				future.cancel(true);
			} catch (Exception e) {
			}
			if (ipAddr == null || ipAddr.equals(""))
				isInternetAvailable = false;
			else
				isInternetAvailable = true;
		}
		return isInternetAvailable;
	}

	public void saveHold(List<List<OrderItem>> list) {

		String path;
		File file;
		FileOutputStream fos;
		ObjectOutputStream os;

		try {
			path = "/data/data/" + AppController.getInstance().getPackageName()
					+ "/Hold.ser";
			file = new File(path);

			if (file.exists())
				file.delete();

			fos = new FileOutputStream(path);
			os = new ObjectOutputStream(fos);
			os.writeObject(list);
			os.close();
			fos.close();
		} catch (IOException e) {
		}

	}

	public boolean isInternetConfigured(DefinitionsModal orderDefinition) {

		ConnectivityManager connectivityManager = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		ActiveUserDATA activeUserDATA = null;
		try {
			activeUserDATA = AppController.getInstance().loadActiveUser();
        } catch (Exception e) {}
        String url = "";
		boolean flag = false;
        if (orderDefinition != null) {
			List<POJO_GC_CONFIG> configs = orderDefinition.getBranchConfig();
			if (configs != null && configs.size() != 0) {
				for (int i = 0; i < configs.size(); i++) {
					if (configs.get(i).getLine() == 1
							&& configs.get(i).getNumber() == 2
							&& configs.get(i).getBranchId() == activeUserDATA.getBranchId()) {
						flag = true;
						url = configs.get(i).getLineText();
						break;
					}
				}
			}
		}

        if (connectivityManager.getActiveNetworkInfo() == null || flag == false
				|| url.isEmpty())
            return false;
        else return true;

    }

	public void saveInvoices(List<String> list) {

		String path;
		File file;
		FileOutputStream fos;
		ObjectOutputStream os;

		try {
			path = "/data/data/" + AppController.getInstance().getPackageName()
					+ "/INVOICES.ser";
			file = new File(path);

			if (file.exists())
				file.delete();

			fos = new FileOutputStream(path);
			os = new ObjectOutputStream(fos);
			os.writeObject(list);
			os.close();
			fos.close();
		} catch (IOException e) {
		}

	}

	public boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
			return networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
		} else {
			// Below Android M
			return !(connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting());
		}
    }

	public boolean saveInvoiceNo(InvoiceNoModal modal) {
		String path;
		File file;
		FileOutputStream fos;
		ObjectOutputStream os;
		boolean flag = false;
		try {
			path = "/data/data/"
					+ AppController.getInstance().getPackageName()
					+ "/InvoiceNo.ser";
			file = new File(path);

			if (file.exists())
				file.delete();

			fos = new FileOutputStream(path);
			os = new ObjectOutputStream(fos);
			os.writeObject(modal);
			os.close();
			fos.close();
			flag = true;
		} catch (IOException e) {
			flag = false;
		}

		return flag;
	}

	public boolean saveIpAddress(PrinterDetail modal) {
		String path;
		File file;
		FileOutputStream fos;
		ObjectOutputStream os;
		boolean flag = false;
		try {
			path = "/data/data/" + AppController.getInstance().getPackageName()
					+ "/ipAddress.ser";
			file = new File(path);

			if (file.exists())
				file.delete();

			fos = new FileOutputStream(path);
			os = new ObjectOutputStream(fos);
			os.writeObject(modal);
			os.close();
			fos.close();
			flag = true;
		} catch (IOException e) {
			flag = false;
		}

		return flag;
	}

	public boolean saveLoginData(SignInService signInService) {
		String path;
		File file;
		FileOutputStream fos;
		ObjectOutputStream os;
		boolean flag = false;
		try {
			path = "/data/data/"
					+ AppController.getInstance().getPackageName()
					+ "/LOGINDATA.ser";
			file = new File(path);

			if (file.exists())
				file.delete();

			fos = new FileOutputStream(path);
			os = new ObjectOutputStream(fos);
			os.writeObject(signInService);
			os.close();
			fos.close();
			flag = true;
		} catch (IOException e) {
			flag = false;
		}

		return flag;
	}

	public boolean saveTempSales(List<OrderHeader> list) {
		String path;
		File file;
		FileOutputStream fos;
		ObjectOutputStream os;
		boolean flag = false;

		try {
			String pathEx = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
					+ "/Omega/";
			File vid_store = new File(pathEx);
			if (!vid_store.exists()) {
				vid_store.mkdir();
			}
			path = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS) + "/Omega/"
					+ "TEMP_SALES.ser";
			file = new File(path);

			if (file.exists())
				file.delete();

			fos = new FileOutputStream(path);
			os = new ObjectOutputStream(fos);
			os.writeObject(list);
			os.close();
			fos.close();
			flag = true;
		} catch (FileNotFoundException e) {
			Toast.makeText(AppController.appContext, e.getMessage(),
					Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(AppController.appContext, e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}

		return flag;
	}

	public boolean savePrintList(List<PrintListPOJO> list) {
		String path;
		File file;
		FileOutputStream fos;
		ObjectOutputStream os;
		boolean flag = false;
		try {
			Collections.sort(list, (v1, v2) ->
					Integer.compare(Integer.parseInt(v1.getIpAddress()), Integer.parseInt(v2.getIpAddress())));

			path = "/data/data/"
					+ AppController.getInstance().getPackageName()
					+ "/PRINTLIST.ser";
			file = new File(path);

			// Written beside the queue and renamed over it, so a reader never finds it missing or half-written.
			fos = new FileOutputStream(path + ".tmp");
			os = new ObjectOutputStream(fos);
			os.writeObject(list);
			os.close();
			fos.close();
			flag = new File(path + ".tmp").renameTo(file);
		} catch (IOException e) {
			flag = false;
		}
		return flag;
	}	
	public void savePrintNoPrint(OrderSummary orderSummary) {

		String path;
		File file;
		FileOutputStream fos;
		ObjectOutputStream os;
		try {
			path = "/data/data/" + AppController.getInstance().getPackageName() + "/PRINTNOPRINT.ser";
			file = new File(path);

			if (file.exists())
				file.delete();

			fos = new FileOutputStream(path);
			os = new ObjectOutputStream(fos);
			os.writeObject(orderSummary);
			os.close();
			fos.close();
		} catch (IOException e) {
		}

	}

	public List<OrderSummary> buildCommands(Context context, int guestTotal) {
		List<OrderSummary> commands = new ArrayList<>();

		OrderSummary orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.cmd_no_customer));
		orderSummary.setDiscount(-1);
		orderSummary.setStatus(478);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.cmd_customers));
		orderSummary.setDiscount(0);
		orderSummary.setStatus(341);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.cmd_clr_customers));
		orderSummary.setDiscount(0);
		orderSummary.setStatus(398);

		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.complaint_box_text));
		orderSummary.setDiscount(-1);
		orderSummary.setStatus(506);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.cmd_set_counters));
		orderSummary.setDiscount(0);
		orderSummary.setStatus(44);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.cmd_reset_counters));
		orderSummary.setDiscount(0);
		orderSummary.setStatus(45);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.cmd_get_item_oMenu));
		orderSummary.setDiscount(-1);
		orderSummary.setStatus(0);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.remark));
		orderSummary.setDiscount(0);
		orderSummary.setStatus(386);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.cmd_kitchen_remark));
		orderSummary.setDiscount(0);
		orderSummary.setStatus(387);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.cmd_show_ingredients));
		orderSummary.setDiscount(0);
		orderSummary.setStatus(43);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.cmd_print_noprint));
		orderSummary.setDiscount(0);
		orderSummary.setSeats(AppController.getInstance().loadPrintNoPrint()
				.getSeats());
		orderSummary.setStatus(18);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.cmd_remark_by_item));
		orderSummary.setDiscount(0);
		orderSummary.setStatus(388);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.cmd_no_sales));
		orderSummary.setDiscount(0);
		orderSummary.setStatus(19);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.refund));
		orderSummary.setDiscount(0);
		orderSummary.setStatus(20);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.change_mode));
		orderSummary.setDiscount(0);
		orderSummary.setStatus(17);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.cmd_order_tracing));
		orderSummary.setDiscount(0);
		orderSummary.setStatus(41);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.cmd_item_search));
		orderSummary.setDiscount(0);
		orderSummary.setStatus(46);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.item_transfer));
		orderSummary.setDiscount(0);
		orderSummary.setStatus(15);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.cmd_update_delivery_time));
		orderSummary.setDiscount(-1);
		orderSummary.setStatus(-22);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		// Built but not added to the list
		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.cmd_set_preference));
		orderSummary.setDiscount(-1);
		orderSummary.setStatus(-23);
		orderSummary.setCount(guestTotal);


		orderSummary = new OrderSummary();
		orderSummary.setNote("Scan with Camera");
		orderSummary.setDiscount(-1);
		orderSummary.setStatus(-55);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.cmd_comments_on_menu));
		orderSummary.setDiscount(0);
		orderSummary.setStatus(514);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		orderSummary = new OrderSummary();
		orderSummary.setNote(context.getResources().getString(R.string.not_available_items));
		orderSummary.setDiscount(-1);
		orderSummary.setStatus(-23);
		orderSummary.setCount(guestTotal);
		commands.add(orderSummary);

		// Built but not added to the list
        orderSummary = new OrderSummary();
        orderSummary.setNote(context.getResources().getString(R.string.cmd_item_timer));
        orderSummary.setDiscount(0);
        orderSummary.setStatus(515);
        orderSummary.setCount(guestTotal);


        return commands;
	}

	public boolean savePrintedItems(UpdateItemPrintedPojo updateItemPrintedPojo) {
		String path;
		File outFile;
		FileOutputStream fos;
		ObjectOutputStream os;
		boolean flag = false;
		try {
			path = "/data/data/" + AppController.getInstance().getPackageName() + "/PrintedItemForOrderTracing.ser";
			outFile = new File(path);

			if (outFile.exists())
				outFile.delete();

			fos = new FileOutputStream(path);
			os = new ObjectOutputStream(fos);
			os.writeObject(updateItemPrintedPojo);
			os.close();
			fos.close();
			flag = true;

		} catch (IOException e) {
			flag = false;
		}

		return flag;
	}

	public DefinitionsModal mergeDefinitions(DefinitionsModal activeDefinition, DefinitionsModal updateDefinition) {

        if(updateDefinition.getCategories()!=null){
            activeDefinition.setCategories(updateDefinition.getCategories());
        }
        if(updateDefinition.getDivisions()!=null){
            activeDefinition.setDivisions(updateDefinition.getDivisions());
        }
        if(updateDefinition.getGroups()!=null){
            activeDefinition.setGroups(updateDefinition.getGroups());
        }
        if(updateDefinition.getPayments()!=null){
            activeDefinition.setPayments(updateDefinition.getPayments());
        }
        if(updateDefinition.getDiscount()!=null){
            activeDefinition.setDiscount(updateDefinition.getDiscount());
        }
        if(updateDefinition.getDiscountException()!=null){
            activeDefinition.setDiscountException(updateDefinition.getDiscountException());
        }
        if(updateDefinition.getVoidReasons()!=null && updateDefinition.getVoidReasons().size()>0){
            activeDefinition.setVoidReasons(updateDefinition.getVoidReasons());
        }
        if(updateDefinition.getBarcodes()!=null){
            activeDefinition.setBarcodes(updateDefinition.getBarcodes());
        }
        if(updateDefinition.getComplainReason()!=null){
            activeDefinition.setComplainReason(updateDefinition.getComplainReason());
        }
		if (updateDefinition.getCustomerAddress() != null) {
			List<Object> keyList1 = new ArrayList<>();
			for (OtherAddressPOJO otherAddressPOJO : activeDefinition.getCustomerAddress()) {
				keyList1.add(otherAddressPOJO.getAddressId());
			}
			for (OtherAddressPOJO otherAddressPOJO : updateDefinition.getCustomerAddress()) {
				if (keyList1.contains(otherAddressPOJO.getAddressId())) {
					int indexInKeyList1 = keyList1.indexOf(otherAddressPOJO.getAddressId());
					activeDefinition.getCustomerAddress().set(indexInKeyList1, otherAddressPOJO);
				}
				else{
					activeDefinition.getCustomerAddress().add(otherAddressPOJO);
				}
			}
		}
        if(updateDefinition.getCustomerCategory()!=null){
            activeDefinition.setCustomerCategory(updateDefinition.getCustomerCategory());
        }
        if(updateDefinition.getCustomerGroup()!=null){
            activeDefinition.setCustomerGroup(updateDefinition.getCustomerGroup());
        }
		if (updateDefinition.getCustomerInfo() != null) {
			List<Object> keyList1 = new ArrayList<>();
			for (POJO_SD_CUSTOMERINFO pojo_sd_customerinfo : activeDefinition.getCustomerInfo()) {
				keyList1.add(pojo_sd_customerinfo.getId());
			}
			for (POJO_SD_CUSTOMERINFO pojo_sd_customerinfo : updateDefinition.getCustomerInfo()) {
				if (keyList1.contains(pojo_sd_customerinfo.getId())) {
					int indexInKeyList1 = keyList1.indexOf(pojo_sd_customerinfo.getId());
					activeDefinition.getCustomerInfo().set(indexInKeyList1, pojo_sd_customerinfo);
				}
				else{
					activeDefinition.getCustomerInfo().add(pojo_sd_customerinfo);
				}
			}
		}
        if(updateDefinition.getCustomerTitles()!=null){
            activeDefinition.setCustomerTitles(updateDefinition.getCustomerTitles());
        }
        if(updateDefinition.getFrEvents()!=null){
            activeDefinition.setFrEvents(updateDefinition.getFrEvents());
        }
        if(updateDefinition.getFrHolidays()!=null){
            activeDefinition.setFrHolidays(updateDefinition.getFrHolidays());
        }
        if(updateDefinition.getIngDetail()!=null){
            activeDefinition.setIngDetail(updateDefinition.getIngDetail());
        }
        if(updateDefinition.getIncludedItems()!=null){
            activeDefinition.setIncludedItems(updateDefinition.getIncludedItems());
        }
        if(updateDefinition.getItemsEvent()!=null){
            activeDefinition.setItemsEvent(updateDefinition.getItemsEvent());
        }
        if(updateDefinition.getItemsLink()!=null){
            activeDefinition.setItemsLink(updateDefinition.getItemsLink());
        }
        if(updateDefinition.getIngredients()!=null){
            activeDefinition.setIngredients(updateDefinition.getIngredients());
        }
        if(updateDefinition.getLogPrinter()!=null){
            activeDefinition.setLogPrinter(updateDefinition.getLogPrinter());
        }
        if(updateDefinition.getItemsPrices()!=null){
            activeDefinition.setItemsPrices(updateDefinition.getItemsPrices());
        }
        if(updateDefinition.getMeterCounter()!=null){
            activeDefinition.setMeterCounter(updateDefinition.getMeterCounter());
        }
        if(updateDefinition.getModes()!=null){
            activeDefinition.setModes(updateDefinition.getModes());
        }
        if(updateDefinition.getPaymentsBills()!=null){
            activeDefinition.setPaymentsBills(updateDefinition.getPaymentsBills());
        }
        if(updateDefinition.getPaymentsException()!=null){
            activeDefinition.setPaymentsException(updateDefinition.getPaymentsException());
        }
        if(updateDefinition.getPrinterTypes()!=null){
            activeDefinition.setPrinterTypes(updateDefinition.getPrinterTypes());
        }
        if(updateDefinition.getScreens()!=null){
            activeDefinition.setScreens(updateDefinition.getScreens());
        }
        if(updateDefinition.getMenus()!=null){
            activeDefinition.setMenus(updateDefinition.getMenus());
        }
        if(updateDefinition.getPaymentType()!=null){
            activeDefinition.setPaymentType(updateDefinition.getPaymentType());
        }
        if(updateDefinition.getPdaMenu()!=null){
            activeDefinition.setPdaMenu(updateDefinition.getPdaMenu());
        }
		if (updateDefinition.getSalesItems() != null) {
			List<Object> keyList1 = new ArrayList<>();
			for (POJO_SD_SALESITEMS pojo_sd_salesitems : activeDefinition.getSalesItems()) {
				keyList1.add(pojo_sd_salesitems.getIdBranchId());
			}
			for (POJO_SD_SALESITEMS pojo_sd_salesitems : updateDefinition.getSalesItems()) {
				if (keyList1.contains(pojo_sd_salesitems.getIdBranchId())) {
					int indexInKeyList1 = keyList1.indexOf(pojo_sd_salesitems.getIdBranchId());
					activeDefinition.getSalesItems().set(indexInKeyList1, pojo_sd_salesitems);
				}
				else{
					activeDefinition.getSalesItems().add(pojo_sd_salesitems);
				}
			}
		}
        if(updateDefinition.getSalesItemsAvailable()!=null){
            activeDefinition.setSalesItemsAvailable(updateDefinition.getSalesItemsAvailable());
        }
        if(updateDefinition.getSalesItemsToDaysSpecial()!=null){
            activeDefinition.setSalesItemsToDaysSpecial(updateDefinition.getSalesItemsToDaysSpecial());
        }
        if(updateDefinition.getSalesItemsFormula()!=null){
            activeDefinition.setSalesItemsFormula(updateDefinition.getSalesItemsFormula());
        }
        if(updateDefinition.getSalesItemsInfo()!=null){
            activeDefinition.setSalesItemsInfo(updateDefinition.getSalesItemsInfo());
        }
        if(updateDefinition.getSalesItemsSpmod()!=null){
            activeDefinition.setSalesItemsSpmod(updateDefinition.getSalesItemsSpmod());
        }
        if(updateDefinition.getSalesItemsTypes()!=null){
            activeDefinition.setSalesItemsTypes(updateDefinition.getSalesItemsTypes());
        }
        if(updateDefinition.getTableAssignment()!=null){
            activeDefinition.setTableAssignment(updateDefinition.getTableAssignment());
        }
        if(updateDefinition.getTax()!=null){
            activeDefinition.setTax(updateDefinition.getTax());
        }
        if(updateDefinition.getShowLabels()!=null){
            activeDefinition.setShowLabels(updateDefinition.getShowLabels());
        }
        if(updateDefinition.getWorkstation()!=null){
            activeDefinition.setWorkstation(updateDefinition.getWorkstation());
        }
        if(updateDefinition.getWorkstationSkin()!=null){
            activeDefinition.setWorkstationSkin(updateDefinition.getWorkstationSkin());
        }
        if(updateDefinition.getBranches()!=null){
            activeDefinition.setBranches(updateDefinition.getBranches());
        }
        if(updateDefinition.getMap()!=null){
            activeDefinition.setMap(updateDefinition.getMap());
        }
        if(updateDefinition.getObjectPosition()!=null){
            activeDefinition.setObjectPosition(updateDefinition.getObjectPosition());
        }
        if(updateDefinition.getConfig()!=null){
            activeDefinition.setConfig(updateDefinition.getConfig());
        }
        if(updateDefinition.getCounters()!=null){
            activeDefinition.setCounters(updateDefinition.getCounters());
        }
		if (updateDefinition.getCountry() != null) {
			List<Object> keyList1 = new ArrayList<>();
			for (POJO_GC_COUNTRY pojo_gc_country : activeDefinition.getCountry()) {
				keyList1.add(pojo_gc_country.getId());
			}
			for (POJO_GC_COUNTRY pojo_gc_country : updateDefinition.getCountry()) {
				if (keyList1.contains(pojo_gc_country.getId())) {
					int indexInKeyList1 = keyList1.indexOf(pojo_gc_country.getId());
					activeDefinition.getCountry().set(indexInKeyList1, pojo_gc_country);
				}
				else{
					activeDefinition.getCountry().add(pojo_gc_country);
				}
			}
		}
        if(updateDefinition.getCurrency()!=null){
            activeDefinition.setCurrency(updateDefinition.getCurrency());
        }
        if(updateDefinition.getEmpConfig()!=null){
            activeDefinition.setEmpConfig(updateDefinition.getEmpConfig());
        }
        if(updateDefinition.getEmpDiscount()!=null){
            activeDefinition.setEmpDiscount(updateDefinition.getEmpDiscount());
        }
		if (updateDefinition.getEmployee() != null) {
			List<Object> keyList1 = new ArrayList<>();
			for (POJO_GC_EMPLOYEE pojo_gc_employee : activeDefinition.getEmployee()) {
				keyList1.add(pojo_gc_employee.getEmployeeId());
			}
			for (POJO_GC_EMPLOYEE pojo_gc_employee : updateDefinition.getEmployee()) {
				if (keyList1.contains(pojo_gc_employee.getEmployeeId())) {
					int indexInKeyList1 = keyList1.indexOf(pojo_gc_employee.getEmployeeId());
					activeDefinition.getEmployee().set(indexInKeyList1, pojo_gc_employee);
				}
				else{
					activeDefinition.getEmployee().add(pojo_gc_employee);
				}
			}
		}
		if (updateDefinition.getEmployeeMap() != null) {
			List<Object> keyList1 = new ArrayList<>();
			for (POJO_GC_EMPLOYEEMAP pojo_gc_employeemap : activeDefinition.getEmployeeMap()) {
				keyList1.add(pojo_gc_employeemap.getMapId());
			}
			for (POJO_GC_EMPLOYEEMAP pojo_gc_employeemap : updateDefinition.getEmployeeMap()) {
				if (keyList1.contains(pojo_gc_employeemap.getMapId())) {
					int indexInKeyList1 = keyList1.indexOf(pojo_gc_employeemap.getMapId());
					activeDefinition.getEmployeeMap().set(indexInKeyList1, pojo_gc_employeemap);
				}
				else{
					activeDefinition.getEmployeeMap().add(pojo_gc_employeemap);
				}
			}
		}
		if (updateDefinition.getEmployeeRoles() != null) {
			List<Object> keyList1 = new ArrayList<>();
			for (POJO_GC_EMPLOYEEROLES pojo_gc_employeeroles : activeDefinition.getEmployeeRoles()) {
				keyList1.add(pojo_gc_employeeroles.getRoleId());
			}
			for (POJO_GC_EMPLOYEEROLES pojo_gc_employeeroles : updateDefinition.getEmployeeRoles()) {
				if (keyList1.contains(pojo_gc_employeeroles.getRoleId())) {
					int indexInKeyList1 = keyList1.indexOf(pojo_gc_employeeroles.getRoleId());
					activeDefinition.getEmployeeRoles().set(indexInKeyList1, pojo_gc_employeeroles);
				}
				else{
					activeDefinition.getEmployeeRoles().add(pojo_gc_employeeroles);
				}
			}
		}
        if(updateDefinition.getEmployeeRoleDiscount()!=null){
            activeDefinition.setEmployeeRoleDiscount(updateDefinition.getEmployeeRoleDiscount());
        }
        if(updateDefinition.getErrorLog()!=null){
            activeDefinition.setErrorLog(updateDefinition.getErrorLog());
        }
        if(updateDefinition.getEmployeeRolePayments()!=null){
            activeDefinition.setEmployeeRolePayments(updateDefinition.getEmployeeRolePayments());
        }
        if(updateDefinition.getLanguageType()!=null){
            activeDefinition.setLanguageType(updateDefinition.getLanguageType());
        }
        if(updateDefinition.getMyBranch()!=null){
            activeDefinition.setMyBranch(updateDefinition.getMyBranch());
        }
        if(updateDefinition.getUserLogs()!=null){
            activeDefinition.setUserLogs(updateDefinition.getUserLogs());
        }
        if(updateDefinition.getSideMenu()!=null){
            activeDefinition.setSideMenu(updateDefinition.getSideMenu());
        }
        if(updateDefinition.getPhysicalPrinters()!=null){
            activeDefinition.setPhysicalPrinters(updateDefinition.getPhysicalPrinters());
        }
        if(updateDefinition.getPhysicalPrinterTypes()!=null){
            activeDefinition.setPhysicalPrinterTypes(updateDefinition.getPhysicalPrinterTypes());
        }
        if(updateDefinition.getRegions()!=null){
            activeDefinition.setRegions(updateDefinition.getRegions());
        }
		if (updateDefinition.getSubregions() != null) {
			List<Object> keyList1 = new ArrayList<>();
			for (Subregion subregion : activeDefinition.getSubregions()) {
				keyList1.add(subregion.getId());
			}
			for (Subregion subregion : updateDefinition.getSubregions()) {
				if (keyList1.contains(subregion.getId())) {
					int indexInKeyList1 = keyList1.indexOf(subregion.getId());
					activeDefinition.getSubregions().set(indexInKeyList1, subregion);
				}
				else{
					activeDefinition.getSubregions().add(subregion);
				}
			}
		}
        if(updateDefinition.getRegionsI18n()!=null){
            activeDefinition.setRegionsI18n(updateDefinition.getRegionsI18n());
        }
        if(updateDefinition.getZones()!=null){
            activeDefinition.setZones(updateDefinition.getZones());
        }
        if(updateDefinition.getSubregionsI18n()!=null){
            activeDefinition.setSubregionsI18n(updateDefinition.getSubregionsI18n());
        }
        if(updateDefinition.getItemTransferReason()!=null){
            activeDefinition.setItemTransferReason(updateDefinition.getItemTransferReason());
        }
        if(updateDefinition.getBranchConfig()!=null){
            activeDefinition.setBranchConfig(updateDefinition.getBranchConfig());
        }
        if(updateDefinition.getCustomerTel()!=null){
            activeDefinition.setCustomerTel(updateDefinition.getCustomerTel());
        }
        if(updateDefinition.getBranch()!=null){
            activeDefinition.setBranch(updateDefinition.getBranch());
        }
        return activeDefinition;
	}

	public boolean saveTempTables(List<Table> list) {
		String path;
		File file;
		FileOutputStream fos;
		ObjectOutputStream os;
		boolean flag = false;
		try {
			path = "/data/data/" + AppController.getInstance().getPackageName()
					+ "/TEMP_TABLE.ser";
			file = new File(path);

			if (file.exists())
				file.delete();

			fos = new FileOutputStream(path);
			os = new ObjectOutputStream(fos);
			os.writeObject(list);
			os.close();
			fos.close();
			flag = true;

		} catch (IOException e) {
			flag = false;
		}

		return flag;
	}

	public ActiveUserDATA loadActiveUser() {
		ActiveUserDATA activeUserDATA = null;
		File file;
		String path;
		FileInputStream fis;
		ObjectInputStream is;
		path = "/data/data/" + AppController.getInstance().getPackageName()
				+ "/Active.ser";
		file = new File(path);
		if (file.exists()) {
			try {
				System.gc();
				fis = new FileInputStream(path);
				is = new ObjectInputStream(fis);
				activeUserDATA = (ActiveUserDATA) is.readObject();
				is.close();
				fis.close();
			} catch (ClassNotFoundException | IOException e) {
			}

		}
		return activeUserDATA;
	}

	public ActivationService loadActivationService() {
		ActivationService activationService = null;
		File file;
		String path;
		FileInputStream fis;
		ObjectInputStream is;
		path = "/data/data/" + AppController.getInstance().getPackageName()
				+ "/Activeservice.ser";
		file = new File(path);
		if (file.exists()) {
			try {
				System.gc();
				fis = new FileInputStream(path);
				is = new ObjectInputStream(fis);
				activationService = (ActivationService) is.readObject();
				is.close();
				fis.close();
			} catch (ClassNotFoundException | IOException e) {
			}

		}
		return activationService;
	}

	public List<OrderCustomerInfo> loadCustomerOffline() {
		List<OrderCustomerInfo> orderCustomerInfoList;
		FileInputStream fis;
		ObjectInputStream is;
		String path;
		File file;
		orderCustomerInfoList = new ArrayList<>();
		path = "/data/data/" + AppController.getInstance().getPackageName()
				+ "/CUSTomer_OFFLINE.ser";
		file = new File(path);
		if (file.exists()) {
			try {
				System.gc();
				fis = new FileInputStream(path);
				is = new ObjectInputStream(fis);
				orderCustomerInfoList = (List<OrderCustomerInfo>) is
						.readObject();
				is.close();
				fis.close();
			} catch (ClassNotFoundException | IOException e) {
			}

		}
		return orderCustomerInfoList;
	}

	public DefinitionsModal loadDefinition() {
		DefinitionsModal orderDefinition = null;
		File file;
		String path;
		FileInputStream fis;
		ObjectInputStream is;
		path = "/data/data/" + AppController.getInstance().getPackageName()
				+ "/Definition.ser";
		file = new File(path);
		if (file.exists()) {
			try {
				System.gc();
				fis = new FileInputStream(path);
				is = new ObjectInputStream(fis);
				orderDefinition = (DefinitionsModal) is.readObject();
				is.close();
				fis.close();
			} catch (StreamCorruptedException | OptionalDataException | FileNotFoundException | ClassNotFoundException e) {
			} catch (IOException e) {
				Log.e("AppController", "Error reading definition", e);
			}
		}
		return orderDefinition;
	}

	public List<DeleteTableStatusBgPojo> loadDeleteTableStatus() {
		List<DeleteTableStatusBgPojo> list;
		FileInputStream fis;
		ObjectInputStream is;
		String path;
		File file;
		list = new ArrayList<>();
		path = "/data/data/" + AppController.getInstance().getPackageName()
				+ "/DeleteTableStatusList.ser";
		file = new File(path);
		if (file.exists()) {
			try {
				System.gc();
				fis = new FileInputStream(path);
				is = new ObjectInputStream(fis);
				list = (List<DeleteTableStatusBgPojo>) is.readObject();
				is.close();
				fis.close();

			} catch (ClassNotFoundException | IOException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public String formatDate(String dateTime, boolean day) {
		String finalDate = "";
		String date = dateTime;
		final DateFormat df_one = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d_one = df_one.parse(dateTime);
			Calendar c = Calendar.getInstance();
			c.setTime(d_one);
			finalDate = c.get(Calendar.DAY_OF_WEEK) + "";
			final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			date = (sdf.format(d_one));

		} catch (ParseException e) {
		}
		return day ? finalDate : date;
	}

	public List<FailedPrintPojo> loadFailedPrints() {
		List<FailedPrintPojo> list;
		FileInputStream fis;
		ObjectInputStream is;
		String path;
		File file;
		list = new ArrayList<>();
		path = "/data/data/" + AppController.getInstance().getPackageName()
				+ "/FailedPRINTLIST.ser";
		file = new File(path);
		if (file.exists()) {
			try {
				System.gc();
				fis = new FileInputStream(path);
				is = new ObjectInputStream(fis);
				list = (List<FailedPrintPojo>) is.readObject();
				is.close();
				fis.close();

			} catch (ClassNotFoundException | IOException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	public void logout(Context context, SignInService signInService) {
		putPreference(AppConstants.employeeLanguageKey, "");
		if (signInService != null) {
			signInService.setId(0);
			saveLoginData(signInService);
		}
		Intent i = new Intent(context,SigninOmega.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		hideProgress();
		context.startActivity(i);
		((Activity)context).finish();
		((Activity)context).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}

	public List<List<OrderItem>> loadHold() {
		List<List<OrderItem>> list = null;
		File file;
		String path;
		FileInputStream fis;
		ObjectInputStream is;
		path = "/data/data/" + AppController.getInstance().getPackageName()
				+ "/Hold.ser";
		file = new File(path);
		if (file.exists()) {
			try {
				System.gc();
				fis = new FileInputStream(path);
				is = new ObjectInputStream(fis);
				list = (List<List<OrderItem>>) is.readObject();
				is.close();
				fis.close();
			} catch (ClassNotFoundException | IOException e) {
			}

		}
		return list;
	}

	public List<String> loadInvoices() {
		List<String> list;
		FileInputStream fis;
		ObjectInputStream is;
		String path;
		File file;
		list = new ArrayList<>();
		path = "/data/data/" + AppController.getInstance().getPackageName()
				+ "/INVOICES.ser";
		file = new File(path);
		if (file.exists()) {
			try {
				System.gc();
				fis = new FileInputStream(path);
				is = new ObjectInputStream(fis);
				list = (List<String>) is.readObject();
				is.close();
				fis.close();

			} catch (ClassNotFoundException | IOException e) {
			}
		}
		return list;
	}

	public InvoiceNoModal loadInvoiceNo() {
		InvoiceNoModal invoiceNoModal = null;
		File file;
		String path;
		FileInputStream fis;
		ObjectInputStream is;
		path = "/data/data/" + AppController.getInstance().getPackageName()
				+ "/InvoiceNo.ser";
		file = new File(path);
		if (file.exists()) {
			try {
				System.gc();
				fis = new FileInputStream(path);
				is = new ObjectInputStream(fis);
				invoiceNoModal = (InvoiceNoModal) is.readObject();
				is.close();
				fis.close();
			} catch (ClassNotFoundException | IOException e) {
			}

		}
		return invoiceNoModal;
	}

	public PrinterDetail loadIpAddress() {
		PrinterDetail printerDetail = null;
		File file;
		String path;
		FileInputStream fis;
		ObjectInputStream is;
		path = "/data/data/" + AppController.getInstance().getPackageName()
				+ "/ipAddress.ser";
		file = new File(path);
		if (file.exists()) {
			try {
				System.gc();
				fis = new FileInputStream(path);
				is = new ObjectInputStream(fis);
				printerDetail = (PrinterDetail) is.readObject();
				is.close();
				fis.close();
			} catch (ClassNotFoundException | IOException e) {
			}

		}
		return printerDetail;
	}

	public SignInService loadLoginData() {
		SignInService activeUserDATA = null;
		File file;
		String path;
		FileInputStream fis;
		ObjectInputStream is;
		path = "/data/data/" + AppController.getInstance().getPackageName()
				+ "/LOGINDATA.ser";
		file = new File(path);
		if (file.exists()) {
			try {
				System.gc();
				fis = new FileInputStream(path);
				is = new ObjectInputStream(fis);
				activeUserDATA = (SignInService) is.readObject();
				is.close();
				fis.close();
			} catch (ClassNotFoundException | IOException e) {
			}

		}
		return activeUserDATA;
	}



	public List<OrderHeader> loadTempSales() {
		List<OrderHeader> tempSales;
		FileInputStream fis;
		ObjectInputStream is;
		String path;
		File file;
		String pathEx = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
				+ "/Omega/";
		File vid_store = new File(pathEx);
		if (!vid_store.exists()) {
			vid_store.mkdir();
		}
		path = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS) + "/Omega/" + "TEMP_SALES.ser";
		file = new File(path);
		tempSales = new ArrayList<>();
		if (file.exists()) {
			try {
				System.gc();
				fis = new FileInputStream(path);
				is = openAppObjectStream(fis);
				tempSales = (List<OrderHeader>) is.readObject();
				is.close();
				fis.close();

			} catch (ClassNotFoundException | IOException e) {
			}
		}
		return tempSales;
	}

	private static ObjectInputStream openAppObjectStream(FileInputStream fis) throws IOException {
		return new ObjectInputStream(fis) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				String element = name.replaceFirst("^\\[+", "");
				if (element.length() != name.length()) {
					if (!element.startsWith("L"))
						return super.resolveClass(desc);
					element = element.substring(1, element.length() - 1);
				}
				if (element.startsWith("java.") || element.startsWith("com.valridex.olivepos."))
					return super.resolveClass(desc);
				throw new InvalidClassException(name, "Unexpected class in stored data");
			}
		};
	}

	public POJO_SD_CUSTOMERINFO findCustomerById(int customerId, List<POJO_SD_CUSTOMERINFO> sdCustomerinfo) {
        if (customerId == -1)
			return null;
        if (sdCustomerinfo == null || sdCustomerinfo.size() == 0)
			return null;
        for (int i = 0; i < sdCustomerinfo.size(); i++) {
			if (sdCustomerinfo.get(i).getCustomerId() == customerId)
				return sdCustomerinfo.get(i);
		}
		return null;
	}

	public List<PrintListPOJO> loadPrintList() {
		List<PrintListPOJO> list;
		FileInputStream fis;
		ObjectInputStream is;
		String path;
		File file;
		list = new ArrayList<>();
		path = "/data/data/" + AppController.getInstance().getPackageName()
				+ "/PRINTLIST.ser";
		file = new File(path);
		if (file.exists()) {
			try {
				System.gc();
				fis = new FileInputStream(path);
				is = new ObjectInputStream(fis);
				list = (List<PrintListPOJO>) is.readObject();
				is.close();
				fis.close();
			} catch (ClassNotFoundException | IOException e) {
			}

		}
		return list;
	}

	public String getCustomerName(OrderItemDetails orderTableDetail, List<POJO_SD_CUSTOMERINFO> sdCustomerinfo) {
        if (orderTableDetail.getTableNumber() == -1)
			return "";
        if (sdCustomerinfo == null || sdCustomerinfo.size() == 0)
			return "";
        for (int i = 0; i < sdCustomerinfo.size(); i++) {
			if (sdCustomerinfo.get(i).getCustomerId() == orderTableDetail
					.getTableNumber())
				return sdCustomerinfo.get(i).getName() + " "
						+ sdCustomerinfo.get(i).getFamilyName();
		}
		return "";
	}

	public OrderSummary loadPrintNoPrint() {
		OrderSummary orderSummary = new OrderSummary();
		File file;
		String path;
		FileInputStream fis;
		ObjectInputStream is;
		path = "/data/data/" + AppController.getInstance().getPackageName()
				+ "/PRINTNOPRINT.ser";
		file = new File(path);
		if (file.exists()) {
			try {
				System.gc();
				fis = new FileInputStream(path);
				is = new ObjectInputStream(fis);
				orderSummary = (OrderSummary) is.readObject();
				is.close();
				fis.close();
			} catch (ClassNotFoundException | IOException e) {
			}

		}
		return orderSummary;
	}

	public UpdateItemPrintedPojo loadPrintedItems() {
		UpdateItemPrintedPojo printedItems;
		File file;
		String path;
		FileInputStream fis;
		ObjectInputStream is;
		printedItems = new UpdateItemPrintedPojo();
		path = "/data/data/" + AppController.getInstance().getPackageName()
				+ "/PrintedItemForOrderTracing.ser";
		file = new File(path);
		if (file.exists()) {
			try {
				System.gc();
				fis = new FileInputStream(path);
				is = new ObjectInputStream(fis);
				printedItems = (UpdateItemPrintedPojo) is.readObject();
				is.close();
				fis.close();
			} catch (ClassNotFoundException | IOException e) {
			}
		}
		return printedItems;
	}

	public List<Table> loadTempTables() {
		List<Table> list;
		FileInputStream fis;
		ObjectInputStream is;
		String path;
		File file;
		list = new ArrayList<>();
		path = "/data/data/" + AppController.getInstance().getPackageName()
				+ "/TEMP_TABLE.ser";
		file = new File(path);
		if (file.exists()) {
			try {
				System.gc();
				fis = new FileInputStream(path);
				is = new ObjectInputStream(fis);
				list = (List<Table>) is.readObject();
				is.close();
				fis.close();
			} catch (ClassNotFoundException | IOException e) {
			}

		}
		return list;
	}

	public void saveDefinitionAsync(final DefinitionsModal definitionsModal) {
		new AsyncTask<Void, String, Void>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					AppController.getInstance().saveDefinition(definitionsModal);
				} catch (Exception e) {
					Log.d("Definition update", "error in do in background: " + e.getMessage());
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(String... values) {

			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}
		}.execute();
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
		String language = getPreference(AppConstants.languagePrefKey);
		String employeeLanguage = getPreference(AppConstants.employeeLanguageKey);
        if (language.isEmpty()
                || (language.equalsIgnoreCase("en") && !employeeLanguage.isEmpty()))
			language = employeeLanguage;
		LocaleHelper.createLocalizedContext(this, language);
    }

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		registerNetworkReceiver();
		imageLoader = ImageLoader.getInstance();
		initImageLoader();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		internetConnected = false;
		helper = new EventBus();
		String language = getPreference(AppConstants.languagePrefKey);
		String employeeLanguage = getPreference(AppConstants.employeeLanguageKey);
        if (language.isEmpty()
                || (language.equalsIgnoreCase("en") && !employeeLanguage.isEmpty()))
			language = employeeLanguage;
		LocaleHelper.createLocalizedContext(this, language);
	}

	public void initImageLoader() {
		imageConfig = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheSize(104857600)
				.memoryCache(new LruMemoryCache(104857600))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(imageConfig);
	}

	public String getOrderTypeName(List<POJO_SD_MENUS> modal,
			int tableType) {
        for (int j = 0; j < modal.size(); j++) {
			if (tableType == modal.get(j).getMenuId()) {
				return modal.get(j).getMenuDesc() + "";
			}

		}
		return "TAKEAWAY";
	}


	public void setCustomListener(T9KeyboardView.T9KeyListener listener) {
		T9KeyboardView.listener = listener;
	}

	public String getWorkstationName(int id, POJO_SD_WORKSTATIONS activeWorkstation) {
        switch (id) {
			case 1:
				return activeWorkstation.getPhy1();
			case 2:
				return activeWorkstation.getPhy2();
			case 3:
				return activeWorkstation.getPhy3();
			case 4:
				return activeWorkstation.getPhy4();
			case 5:
				return activeWorkstation.getPhy5();
			case 6:
				return activeWorkstation.getPhy6();
			case 7:
				return activeWorkstation.getPhy7();
			case 8:
				return activeWorkstation.getPhy8();
			case 9:
				return activeWorkstation.getPhy9();
			case 10:
				return activeWorkstation.getPhy10();
			case 11:
				return activeWorkstation.getPhy11();
			case 12:
				return activeWorkstation.getPhy12();
			case 13:
				return activeWorkstation.getPhy13();
			case 14:
				return activeWorkstation.getPhy14();
			case 15:
				return activeWorkstation.getPhy15();
			case 16:
				return activeWorkstation.getPhy16();
			case 17:
				return activeWorkstation.getPhy17();
			case 18:
				return activeWorkstation.getPhy18();
			case 19:
				return activeWorkstation.getPhy19();
			case 20:
				return activeWorkstation.getPhy20();
			case 21:
				return activeWorkstation.getPhy21();
			case 22:
				return activeWorkstation.getPhy22();
			case 23:
				return activeWorkstation.getPhy23();
			case 24:
				return activeWorkstation.getPhy24();
			case 25:
				return activeWorkstation.getPhy25();
			case 26:
				return activeWorkstation.getPhy26();
			case 27:
				return activeWorkstation.getPhy27();
			case 28:
				return activeWorkstation.getPhy28();
			case 29:
				return activeWorkstation.getPhy29();
			case 30:
				return activeWorkstation.getPhy30();
			default:
				break;
		}
		return "";
	}

	public String getCurrentTime() {
		SimpleDateFormat s = new SimpleDateFormat("hh:mm:ss",
				Locale.US);
		String format = s.format(new Date());
		return format;
	}

	public String getCurrentDateTime() {
		SimpleDateFormat s = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss");
		String format = s.format(new Date());
		return format;
	}

	public void sendTableStatus(SignInService signInService, String table) {
		List<DeleteTableStatusBgPojo> speicalBgPojoList = AppController
				.getInstance().loadDeleteTableStatus();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("x-session", "" + signInService.getTerminal());
			jsonObject.put("workstation", "" + signInService.getWorkstationId());
			jsonObject.put("omega_customerid", "" + signInService.getAddress());
			jsonObject.put("tablenumber", "" + table);
			speicalBgPojoList.add(new DeleteTableStatusBgPojo(false, "" + jsonObject));
			AppController.getInstance().saveDeleteTableStatus(speicalBgPojoList);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showMessage(Context mActivityContext, String mesg) {
		try{
			if(alertDialog!=null && alertDialog.isShowing())
				alertDialog.dismiss();
			alertDialog = new SpotsDialog(mActivityContext, mesg,
					R.style.Custom);
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
		catch(Exception e){

		}


	}

	public List<POJO_SD_SALESITEMS> filterSalesItemsByIds(List<POJO_SD_SALESITEMS> salesItemDataModals, List<Double> itemCode) {
		List<POJO_SD_SALESITEMS> tempSalesItems = new ArrayList<>();
        for (int i = 0; i < salesItemDataModals.size(); i++) {
			if (itemCode
					.contains(salesItemDataModals.get(i).getIdBranchId())) {
				tempSalesItems.add(salesItemDataModals.get(i));
            }
        }
        return tempSalesItems;
    }
}
