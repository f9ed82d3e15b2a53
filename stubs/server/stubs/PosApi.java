package stubs;

// Stand-in for the vendor REST API: the work behind each path the app calls (see ApiServer).
// Not the vendor's code: written from the app's callers. State is in memory, seeded from
// stubs/data/definitions.json (the Definitions/get master data) and stubs/data/store.json
// (reservations, online-menu orders, rewards users, notifications, ingredients, drivers).
// Replies use the envelope the app reads: {"meta":{"status":"OK"},"response":{"status":"OK",...}}.
// Licence and activation calls always refuse.

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PosApi {

	/** One request: path (after the API prefix), query/form params, JSON body, the x- headers. */
	public static final class Req {
		String method = "GET", path = "", query = "";
		boolean rewards;
		final Map<String, String> q = new LinkedHashMap<>();
		final Map<String, String> headers = new HashMap<>();
		JsonObject body;

		String s(String k) {
			if (body != null && body.has(k) && !body.get(k).isJsonNull()) {
				JsonElement e = body.get(k);
				return e.isJsonPrimitive() ? e.getAsString() : e.toString();
			}
			String v = q.get(k);
			return v == null ? "" : v.trim();
		}

		double d(String k) {
			return num(s(k));
		}

		int i(String k) {
			return (int) num(s(k));
		}

		long l(String k) {
			return (long) num(s(k));
		}

		/** items[0][ID]=..&items[0][QTY]=.. (query/form) or "items":[{...}] (JSON) as objects; a[0]=v gives {"":v}. */
		List<JsonObject> list(String name) {
			List<JsonObject> out = new ArrayList<>();
			if (body != null && body.has(name) && body.get(name).isJsonArray()) {
				for (JsonElement e : body.getAsJsonArray(name)) {
					out.add(e.isJsonObject() ? e.getAsJsonObject() : obj("", e));
				}
				return out;
			}
			Pattern p = Pattern.compile("^" + Pattern.quote(name) + "\\[(\\d+)\\](?:\\[(\\w+)\\])?$");
			Map<Integer, JsonObject> rows = new TreeMap<>();
			for (Map.Entry<String, String> e : q.entrySet()) {
				Matcher m = p.matcher(e.getKey());
				if (m.matches()) {
					JsonObject row = rows.get(Integer.parseInt(m.group(1)));
					if (row == null) {
						rows.put(Integer.parseInt(m.group(1)), row = new JsonObject());
					}
					row.addProperty(m.group(2) == null ? "" : m.group(2), e.getValue());
				}
			}
			out.addAll(rows.values());
			return out;
		}

		/** The session tokens sent: header, query/form param and JSON body field (the clients send one or more). */
		List<String> sessions() {
			List<String> out = new ArrayList<>();
			out.add(headers.get("x-session"));
			out.add(q.get("x-session"));
			out.add(body != null && body.has("x-session") && body.get("x-session").isJsonPrimitive() ? body.get("x-session").getAsString() : null);
			return out;
		}
	}

	public static final class Reply {
		final int code;
		final String body;
		String contentType = "application/json; charset=utf-8";
		final Map<String, String> headers = new HashMap<>();

		Reply(int code, String body) {
			this.code = code;
			this.body = body;
		}
	}

	private static final String NOT_LICENSED = "This device has no valid licence.";
	private static final int PAGE = 20;
	/** Reservations a page (Reservations/get): a day's list is short. */
	private static final int RES_PAGE = 3;

	private final JsonObject defs;
	private final JsonObject store;
	private final List<JsonObject> orders = new ArrayList<>();
	private final Map<Integer, JsonObject> locks = new HashMap<>();
	private final Map<String, JsonObject> sessions = new HashMap<>();
	private final Map<String, Integer> defsSeen = new HashMap<>();
	private final List<JsonObject> holds = new ArrayList<>();
	private final List<JsonObject> log = new ArrayList<>();
	private final Map<Integer, Integer> driverStatus = new HashMap<>();
	private final List<String> eodDates = new ArrayList<>();
	private String eodDate;
	private int defsVersion = 1;
	private long nextLine = 1, nextHold = 1, nextTakeaway = 1, nextDelivery = 20000, nextId = 1000;

	PosApi(File dataDir) throws IOException {
		defs = read(new File(dataDir, "definitions.json"));
		store = read(new File(dataDir, "store.json"));
		eodDate = day(0);
		for (JsonObject c : rows("counters")) {
			if ("EODDATE".equals(str(c, "REASON")) && !str(c, "DATECOUNTER").isEmpty()) {
				eodDate = str(c, "DATECOUNTER").substring(0, 10);
			}
		}
		for (String k : new String[]{"reservations", "omenuOrders", "notifications"}) {
			resolveDates(store.getAsJsonArray(k));
		}
		// Table locks left by other workstations, "MINUTES_AGO" before the start.
		for (JsonElement e : store.has("tableLocks") ? store.getAsJsonArray("tableLocks") : new JsonArray()) {
			JsonObject l = e.getAsJsonObject();
			locks.put((int) num(l.get("TABLENUMBER")), obj("WORKSTATIONNB", str(l, "WORKSTATIONNB"),
					"CREATED_AT", String.valueOf(System.currentTimeMillis() - 60000L * (long) num(l.get("MINUTES_AGO")))));
		}
		syncCounters();
	}

	private static JsonObject read(File f) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** "+N HH:mm:ss" in the data files means N days from today at that time. */
	private static void resolveDates(JsonElement e) {
		if (e == null) {
			return;
		}
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				resolveDates(x);
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
				JsonElement v = m.getValue();
				if (v.isJsonPrimitive() && v.getAsString().matches("\\+\\d+ .*")) {
					String s = v.getAsString();
					m.setValue(new JsonPrimitive(day(Integer.parseInt(s.substring(1, s.indexOf(' ')))) + s.substring(s.indexOf(' '))));
				} else {
					resolveDates(v);
				}
			}
		}
	}

	// ---------------------------------------------------------------- dispatch

	synchronized Reply call(Req r) {
		String p = r.path.toLowerCase(Locale.ROOT);
		if (p.endsWith("?")) {
			p = p.substring(0, p.length() - 1);
		}
		if (r.rewards) {
			return rewards(p, r);
		}
		if (p.startsWith("activation/") || p.equals("license/getdays") || p.equals("license/renew")
				|| p.equals("tools/license") || p.equals("omenubusiness/license")) {
			JsonObject res = obj("status", "ERROR", "message", NOT_LICENSED, "license_days", 0);
			return new Reply(200, envelope("ERROR", res).toString());
		}
		if (p.equals("auth/login")) {
			return login(r);
		}
		if (p.equals("tools/settings")) {
			return ok(obj("pos_android_version", 2.06, "pos_android_force_update", 0));
		}
		if (p.equals("definitions/get")) {
			defsSeen.put(device(r), defsVersion);
			syncCounters();
			JsonObject res = new JsonObject();
			for (Map.Entry<String, JsonElement> e : defs.entrySet()) {
				res.add(e.getKey(), e.getValue());
			}
			return ok(res);
		}
		if (p.equals("definitions/check")) {
			Integer seen = defsSeen.get(device(r));
			return reply(envelope("OK", new JsonPrimitive(seen != null && seen == defsVersion ? 0 : -1)));
		}
		JsonObject emp = null;
		String token = null;
		for (String t : r.sessions()) {
			if (emp == null && t != null && sessions.containsKey(t.trim())) {
				token = t.trim();
				emp = sessions.get(token);
			}
		}
		if (emp == null) {
			JsonObject res = obj("status", "ERROR", "exception", "NotAuthorizedException", "message", "Unknown or expired session.");
			return new Reply(401, envelope("ERROR", res).toString());
		}
		switch (p) {
			case "auth/logout":
				sessions.remove(token);
				return ok(obj("message", "Logged out."));
			case "order/put_transaction":
				return putTransaction(r, emp);
			case "tables/getitems":
			case "order/getorderbyinvoicenumber":
				return tableItems(r);
			case "tables/get":
			case "tables/gettablesfortransfer":
				return openTables(r);
			case "tables/checktablestatus":
			case "tables/puttablestatus":
			case "tables/deletetablestatus":
				return tableLock(p, r);
			case "tables/transfer":
				return tableTransfer(r);
			case "item/transfer":
				return itemTransfer(r, emp);
			case "tables/void":
				return voidOrder(r, emp);
			case "order/split":
				return split(r, emp);
			case "item/fire":
				return fire(r);
			case "item/getcourseitems":
				return courseItems(r);
			case "order/jsonprinter":
				return printOrder(r);
			case "order/hold":
				return hold(r, emp);
			case "order/getholdorders":
				return holdList(r);
			case "order/recall":
				return recall(r);
			case "order/getlastorders":
				return lastOrders(r);
			case "order/tracking":
				return tracking(r);
			case "order/getnotprinteditems":
				return notPrinted();
			case "order/updateitemprinted":
				return itemsPrinted(r);
			case "order/getordersbyemployee":
				return ordersByEmployee(r);
			case "tools/servertransfer":
				return serverTransfer(r);
			case "tools/mainreading":
				return reading(eodDate, r);
			case "tools/mainreadinghistory":
				return reading(r.s("eoddate").length() >= 10 ? r.s("eoddate").substring(0, 10) : r.s("eoddate"), r);
			case "tools/geteoddates": {
				JsonArray a = new JsonArray();
				for (int i = eodDates.size() - 1; i >= 0; i--) {
					a.add(obj("date", eodDates.get(i)));
				}
				return okArray(a);
			}
			case "tools/endofday":
				return endOfDay();
			case "tools/opentablereport":
				return okArray(openTableReport());
			case "tools/getcheckslist":
			case "tools/checkslistreport":
				return checksList(p);
			case "tools/savepaidinout":
				return paidInOut(r, emp);
			case "tools/nosales":
			case "tools/addcomplain":
			case "tools/savedeleteditems":
				log.add(obj("path", p, "params", params(r), "employee", emp.get("EMPLOYEEID"), "time", now()));
				return ok(obj("message", "Saved."));
			case "tools/checkmanager":
				return checkManager(r);
			case "tools/getallitemscounter":
			case "tools/getitemscounter":
				return counters(r, p.endsWith("getitemscounter"));
			case "tools/setcounter":
				for (JsonObject it : r.list("items")) {
					setCounter(num(it.get("ID")), (int) num(it.get("QTY")));
				}
				return counters(r, true);
			case "tools/clearcounter":
				defs.add("meterCounter", new JsonArray());
				defsVersion++;
				return ok(obj("message", "Counters cleared."));
			case "item/getingredients": {
				JsonElement ing = store.getAsJsonObject("ingredients").get(String.valueOf(r.l("itemid")));
				return ok(obj("message", ing == null ? new JsonArray() : ing));
			}
			case "item/setavailabilitybymenu":
				return availability(r);
			case "mode/changemodebywrkst": {
				JsonObject ws = workstation(r.i("workstation_number"));
				if (ws == null) {
					return fail("Workstation not found.");
				}
				ws.addProperty("MODES", r.i("mode"));
				defsVersion++;
				return ok(obj("message", "Mode changed."));
			}
			case "tools/getworkstation":
				return okArray(defs.getAsJsonArray("workstation"));
			case "tools/saveworkstation":
			case "tools/setbacktodefault":
				return saveWorkstation(p, r);
			case "customer/search":
				return customerSearch(r);
			case "customer/add":
				return customerAdd(r);
			case "customer/addphonenumber":
				return addPhone(r);
			case "customer/getbalance":
				return ok(obj("Balance", balance(r.i("customerid"))));
			case "customer/addreceipt":
				return addReceipt(r, emp);
			case "delivery/orderstatus":
				return deliveryStatus(r);
			case "delivery/getcustomerstat":
				return customerStat(r);
			case "delivery/getorders":
				return deliveryOrders(r);
			case "delivery/getdrivers":
				return drivers();
			case "delivery/driverstatus":
				driverStatus.put(r.i("driverid"), r.i("status"));
				return ok(obj("message", "Driver status saved."));
			case "delivery/getdispatchedorders":
				return dispatched(r);
			case "delivery/saveorderdriver":
				return saveDriver(r);
			case "previewoldersales/get":
				return olderSales(r);
			case "previewoldersales/search":
				return olderSearch(r);
			case "previewoldersales/updatecustomer":
			case "previewoldersales/savepaymenttype":
			case "previewoldersales/addtip":
			case "previewoldersales/refund":
			case "advancepayment/save":
			case "advancepayment/clear":
			case "order/cleardiscount":
			case "tools/clearmerits":
				return changeSale(p, r, emp);
			case "notifications/get":
				return okArray(store.getAsJsonArray("notifications"));
			case "screens/get": {
				JsonArray a = new JsonArray();
				int i = 1;
				for (JsonObject s : rows("screens")) {
					a.add(obj("SCRBRANCHID", i++, "SCREENNAME", str(s, "SCREENNAME")));
				}
				return okArray(a);
			}
			case "map/getmaps": {
				JsonArray a = new JsonArray();
				for (JsonObject m : rows("map")) {
					a.add(obj("ID", m.get("ID"), "DESCRIPTION", m.get("DESCRIPTION"), "PIC", m.get("PIC")));
				}
				return ok(obj("map", a));
			}
			case "map/savefloormap":
				return saveMap(r);
			case "tools/floormap":
			case "tools/floormapview":
			case "screens/screensetup":
				return page(p, r);
			case "reservations/get":
				return reservations(r);
			case "reservations/changecustomername":
			case "reservations/changecustomernumber":
			case "reservations/changetablenumber":
				return changeReservation(p, r);
			case "omenubusiness/getorders":
				return omenuOrders(r);
			case "omenubusiness/orderstatus":
				return omenuStatus(r, emp);
			case "omenubusiness/getneedassistant":
				return omenuNeeds(r);
			case "omenubusiness/doneneedassistant":
				return ok(obj("message", new JsonArray()));
			default:
				return new Reply(404, envelope("ERROR", obj("status", "ERROR", "message", "Unknown path " + r.path)).toString());
		}
	}

	private static String device(Req r) {
		String d = r.headers.get("x-deviceid");
		return d == null ? "" : d;
	}

	// ---------------------------------------------------------------- sign-in

	private Reply login(Req r) {
		JsonObject e = employee(r.i("employeeid"));
		if (e == null || !str(e, "PASSWORD").equals(r.s("password")) || r.s("password").isEmpty()) {
			return new Reply(200, envelope("ERROR", obj("status", "ERROR", "message", "Wrong employee id or password.")).toString());
		}
		int ws = (int) num(r.headers.get("x-workstation"));
		String token = openSession(r.i("employeeid"), ws == 0 ? 1 : ws);
		JsonObject res = obj("ID", e.get("EMPLOYEEID"), "MONITOREDBY", e.has("MONITOREDBY") ? e.get("MONITOREDBY") : new JsonPrimitive(0), "WORKSTATIONID", ws == 0 ? 1 : ws, "has_reservation",
				e.has("has_reservation") ? e.get("has_reservation") : new JsonPrimitive(0),
				"BRAND_ID", 1);
		for (String k : new String[]{"EMPLOYEEID", "BRANCHID", "NAME", "F1", "F2", "F3", "F4", "F5", "CONF1", "CONF2", "CONF3", "CONF4",
				"CONF5", "KEY1", "KEY2", "KEY3", "KEY4", "KEY5", "SCR1", "SCR2", "SCR3", "SCR4", "SCR5", "MODE1", "MODE2", "MODE3",
				"MODE4", "MODE5", "MENU1", "MENU2", "MENU3", "MENU4", "MENU5"}) {
			res.add(k, e.get(k));
		}
		Reply rep = ok(res);
		rep.headers.put("x-session", token);
		return rep;
	}

	String openSession(int employeeId, int workstation) {
		JsonObject e = employee(employeeId);
		if (e == null) {
			throw new IllegalArgumentException("No employee " + employeeId);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, e);
		return token;
	}

	private Reply checkManager(Req r) {
		JsonObject e = employee(r.i("employeeid"));
		if (e == null || !str(e, "PASSWORD").equals(r.s("password"))) {
			return fail("Wrong employee id or password.");
		}
		if (num(e.get("CONF1")) != 1) {
			return fail("This employee is not a manager.");
		}
		return ok(obj("role", e.get("CONF1"), "NAME", e.get("NAME")));
	}

	// ---------------------------------------------------------------- orders

	private Reply putTransaction(Req r, JsonObject emp) {
		String type = r.s("type").isEmpty() ? "TABLE" : r.s("type").toUpperCase(Locale.ROOT);
		long inv = r.l("invoice_nbr");
		int table = leadingInt(r.s("table_nbr"));
		JsonObject o = inv > 0 ? order(inv) : null;
		if (o == null && !type.equals("TAKEAWAY") && table > 0) {
			o = openAt(table, type);
		}
		if (o != null && num(o.get("CLOSED")) == 1) {
			return fail("Invoice " + str(o, "INVOICENUMBER") + " is already closed.");
		}
		Map<Long, JsonObject> before = new HashMap<>();
		if (o == null) {
			if (type.equals("TAKEAWAY")) {
				table = (int) nextTakeaway++;
			} else if (table <= 0) {
				table = type.equals("DELIVERY") ? (int) nextDelivery++ : 0;
			}
			if (table <= 0) {
				return fail("Table number not available.");
			}
			o = newOrder(type, table, emp, r.i("workstationid"));
		} else {
			for (JsonObject l : lines(o)) {
				before.put((long) num(l.get("ID")), l);
			}
		}
		int salesman = r.i("salesmenid");
		if (salesman > 0) {
			o.addProperty("SALESMENID", salesman);
		}
		o.addProperty("WRKSTID", r.i("workstationid"));
		o.addProperty("MODEID", r.i("modeid"));
		o.addProperty("MENUID", r.i("menuid"));
		o.addProperty("CUSTNB", Math.max(1, r.i("customer_nbr")));
		setCustomer(o, r.i("customerid"));
		o.addProperty("REMARK", r.s("remchar"));
		o.addProperty("OFFLINE_INVOICE", r.i("offlineinvoice") != 0 ? r.s("invoice_nbr") : "");
		o.addProperty("iseuropean", r.i("iseuropean"));
		for (String k : new String[]{"tax1", "tax2", "tax3", "tax4", "tax5", "service", "discount"}) {
			o.addProperty(k, r.d(k));
		}
		for (String k : new String[]{"meritsapplied", "meritscustid", "meritstotalpoints"}) {
			if (!r.s(k).isEmpty()) {
				o.addProperty(k, r.s(k));
			}
		}
		if (type.equals("DELIVERY")) {
			long t = r.l("deliverytime");
			o.addProperty("deliverytime_ms", t > 0 ? t : System.currentTimeMillis());
			o.addProperty("DELIVERYTIME", fmt(new Date(t > 0 ? t : System.currentTimeMillis())));
			o.addProperty("ADDRESSID", r.i("addressid"));
			o.addProperty("PICKEDUPBYHIM", r.s("pickedup_byhim").isEmpty() ? "0" : r.s("pickedup_byhim"));
		}
		JsonArray items = new JsonArray();
		for (JsonObject in : r.list("items")) {
			JsonObject l = line(in, o, emp);
			JsonObject old = before.remove((long) num(l.get("ID")));
			if (old != null) {
				for (String k : new String[]{"USERID", "PRINTED", "isFire", "stime", "stime_ms"}) {
					l.add(k, old.get(k));
				}
			} else {
				setCounterBy(num(l.get("PRODUCTID")), -num(l.get("QTY")));
			}
			items.add(l);
		}
		o.add("items", items);
		// Status -1 closes: a new take-away order, and the payment screen's paid order. Only a close pays: the table
		// screen sends its total as a Cash line with every save of the open order.
		boolean closing = type.equals("TAKEAWAY") || r.i("status") == -1;
		JsonArray pays = new JsonArray();
		for (JsonObject pIn : closing ? r.list("amountpaid") : new ArrayList<JsonObject>()) {
			if (num(pIn.get("AMOUNTPAID")) != 0) {
				pays.add(payment(pIn));
			}
		}
		o.add("payments", pays);
		JsonArray disc = new JsonArray();
		for (JsonObject d : r.list("discounts")) {
			disc.add(d);
		}
		o.add("discounts", disc);
		total(o);
		if (closing) {
			close(o);
		}
		return ok(obj("invoice_nbr", o.get("INVOICENUMBER"), "tablenumber", o.get("TABLENUMBER"), "message", "Saved."));
	}

	private JsonObject newOrder(String type, int table, JsonObject emp, int ws) {
		JsonObject o = new JsonObject();
		o.addProperty("INVOICENUMBER", nextInvoice());
		o.addProperty("TABLENUMBER", table);
		o.addProperty("type", type);
		o.addProperty("SALESMENID", (int) num(emp.get("EMPLOYEEID")));
		o.addProperty("OPENEDBY", str(emp, "NAME"));
		o.addProperty("WRKSTID", ws);
		o.addProperty("SDATE", now());
		o.addProperty("sdate_ms", System.currentTimeMillis());
		o.addProperty("eod", eodDate);
		o.addProperty("CLOSED", 0);
		o.addProperty("NUBEROFPRINT", 0);
		o.addProperty("voidid", 0);
		o.addProperty("tip", 0.0);
		o.addProperty("CUSTID", 0);
		o.addProperty("CUSTOMERNAME", "");
		o.addProperty("currentcourse", 0);
		o.addProperty("driverid", 0);
		o.add("items", new JsonArray());
		o.add("payments", new JsonArray());
		o.add("discounts", new JsonArray());
		o.add("amounts", new JsonArray());
		orders.add(o);
		return o;
	}

	/** A stored order line: what the app sent plus the sales item's own fields, as Tables/GetItems returns it. */
	private JsonObject line(JsonObject in, JsonObject o, JsonObject emp) {
		JsonObject l = new JsonObject();
		for (Map.Entry<String, JsonElement> e : in.entrySet()) {
			boolean numeric = e.getKey().matches("PRINTOUT\\d|SERVED|MENUID|QTYUNIT|takefromstock");
			l.add(e.getKey(), numeric ? new JsonPrimitive(num(e.getValue())) : e.getValue());
		}
		long id = (long) num(in.get("ID"));
		l.addProperty("ID", id > 0 ? id : nextLine++);
		nextLine = Math.max(nextLine, id + 1);
		double pid = num(in.get("PRODUCTID"));
		l.addProperty("PRODUCTID", pid);
		l.addProperty("QTY", num(in.get("QTY")));
		l.addProperty("UNITPRICE", num(in.get("UNITPRICE")));
		l.addProperty("TOTALPRICE", num(in.get("QTY")) * num(in.get("UNITPRICE")));
		l.addProperty("COURSENB", (int) num(in.get("COURSENB")));
		l.addProperty("ITEMDISC", (int) num(in.get("ITEMDISC")));
		l.addProperty("SEPERATEINVOICE", num(in.get("SEPERATEINVOICE")));
		l.addProperty("SEPERATECUSTOMERS", (int) num(in.get("SEPERATECUSTOMERS")));
		l.addProperty("VOIDID", (int) num(in.get("VOIDID")));
		l.addProperty("MENUEID", (int) num(in.get("MENUID")));
		l.addProperty("USERID", (int) num(emp.get("EMPLOYEEID")));
		l.addProperty("OPENEDBY", str(emp, "NAME"));
		l.addProperty("PRINTED", 0);
		l.addProperty("isFire", 0);
		l.addProperty("stime", now());
		l.addProperty("stime_ms", System.currentTimeMillis());
		JsonObject si = salesItem(pid);
		if (si != null) {
			for (String k : new String[]{"MENUDESCRIPTION", "KITCHENDESC", "SL_FUNCTION", "SL_GROUP", "PLEVEL1", "PLEVEL2", "PLEVEL3",
					"PLEVEL4", "PRINTOUT6", "ALLOWDECIMAL", "IDBRANCHID", "MODIFIER1", "MODIFIER2", "MODIFIER3"}) {
				l.add(k, si.has(k) ? si.get(k) : new JsonPrimitive(0)); // an item without modifiers has none (0)
			}
			if (str(l, "DESCRIPTION").isEmpty()) {
				l.add("DESCRIPTION", si.get("DESCRIPTION"));
			}
		}
		return l;
	}

	private static JsonObject payment(JsonObject in) {
		JsonObject p = new JsonObject();
		p.addProperty("PAYMENTTID", num(in.get("PAYMENTTID")));
		p.addProperty("AMOUNTPAID", num(in.get("AMOUNTPAID")));
		p.addProperty("AMOUNTRECEIVED", num(in.get("AMOUNTRECEIVED")));
		p.addProperty("TRANSACTIONTYPE", in.has("TRANSACTIONTYPE") ? in.get("TRANSACTIONTYPE").getAsString() : "");
		return p;
	}

	private void total(JsonObject o) {
		double sub = 0, disc = 0;
		for (JsonObject l : lines(o)) {
			sub += num(l.get("QTY")) * num(l.get("UNITPRICE"));
		}
		for (JsonElement d : o.getAsJsonArray("discounts")) {
			// as the app counts a row: its DISCAMOUNT QTY times (an item discount's amount is per unit; an order's QTY is 1)
			double qty = num(d.getAsJsonObject().get("QTY"));
			disc += num(d.getAsJsonObject().get("DISCAMOUNT")) * (qty == 0 ? 1 : qty);
		}
		// "service" is the service charge; taxes add on unless they are inclusive (iseuropean 1).
		double service = num(o.get("service"));
		for (int t = 1; t <= 5 && num(o.get("iseuropean")) != 1; t++) {
			service += num(o.get("tax" + t));
		}
		o.addProperty("SUBTOTAL", round(sub));
		o.addProperty("DISCOUNTTOTAL", round(disc));
		o.addProperty("GRANDTOTAL", round(sub - disc + service));
		o.addProperty("AMOUNT", round(sub - disc + service));
		int courses = 0;
		for (JsonObject l : lines(o)) {
			courses = Math.max(courses, (int) num(l.get("COURSENB")));
		}
		o.addProperty("itemcount", courses);
	}

	private void close(JsonObject o) {
		o.addProperty("CLOSED", 1);
		o.addProperty("CLOSINGTIME", now());
		locks.remove((int) num(o.get("TABLENUMBER")));
	}

	private Reply tableItems(Req r) {
		long inv = r.l("invoicenumber");
		JsonObject o = inv > 0 ? order(inv) : null;
		if (o == null && r.i("table_number") > 0) {
			o = openAt(r.i("table_number"), null);
		}
		if (o == null) {
			return fail("Table number not available.");
		}
		JsonArray items = new JsonArray();
		for (JsonObject l : lines(o)) {
			JsonObject c = copy(l);
			for (String k : new String[]{"INVOICENUMBER", "NUBEROFPRINT", "CUSTID", "CUSTNB"}) {
				c.add(k, o.get(k));
			}
			items.add(c);
		}
		JsonArray discounts = new JsonArray();
		for (JsonElement d : o.getAsJsonArray("discounts")) {
			JsonObject in = d.getAsJsonObject(), x = new JsonObject();
			for (String k : new String[]{"ID", "DISCOUNTID", "DISCAMOUNT", "PRODUCTID", "QTY"}) {
				x.addProperty(k, num(in.get(k)));
			}
			x.add("DISCDESCRIPTION", in.get("DISCDESCRIPTION"));
			// the row's kind: 3 on a product, else the discount's own type and percent (an open percent's from its amount)
			JsonObject def = find("discount", "DISCBRANCHID", num(in.get("DISCOUNTID")));
			double percent = def == null ? 0 : num(def.get("PERCENT"));
			x.addProperty("TYPEDISCOUNT", num(in.get("PRODUCTID")) > 0 ? 3 : def == null ? 0 : (int) num(def.get("TYPEDISCOUNT")));
			x.addProperty("PERCENT", percent == 0 && num(x.get("TYPEDISCOUNT")) == 1 && num(o.get("SUBTOTAL")) > 0
					? round(num(in.get("DISCAMOUNT")) * 100 / num(o.get("SUBTOTAL"))) : percent);
			discounts.add(x);
		}
		int course = (int) num(o.get("currentcourse")), count = (int) num(o.get("itemcount"));
		return ok(obj("invoice_nbr", o.get("INVOICENUMBER"), "tablenumber", o.get("TABLENUMBER"), "items", items,
				"current_course", course, "currentcourse", course, "item_count", count, "itemcount", count,
				"guests", o.get("CUSTNB"), "sync_count", o.get("CUSTNB"), "merits_applied", str(o, "meritsapplied"),
				"merits_total_points", str(o, "meritstotalpoints"), "merits_customer_id", str(o, "meritscustid"),
				"amounts", o.get("amounts"), "discounts", discounts, "CLOSED", o.get("CLOSED")));
	}

	private Reply openTables(Req r) {
		boolean delivery = r.s("tables_type").equalsIgnoreCase("tablesdelivery");
		JsonArray a = new JsonArray();
		int printed = 0;
		for (JsonObject o : orders) {
			if (open(o) && (str(o, "type").equals("TABLE") || (delivery && str(o, "type").equals("DELIVERY")))) {
				a.add(header(o));
				printed += num(o.get("NUBEROFPRINT")) > 0 ? 1 : 0;
			}
		}
		return ok(obj("tables", a, "printedChecked", String.valueOf(printed)));
	}

	/** An order without its lines, payments and discounts (the Table / sales-list shape). */
	private static JsonObject header(JsonObject o) {
		JsonObject h = copy(o);
		h.remove("items");
		h.remove("payments");
		h.remove("discounts");
		h.remove("amounts");
		h.addProperty("seatnbr", (int) num(o.get("CUSTNB")));
		return h;
	}

	private Reply tableLock(String p, Req r) {
		int table = leadingInt(r.s("tablenumber"));
		String ws = r.s("workstation");
		JsonObject lock = locks.get(table);
		boolean other = lock != null && !str(lock, "WORKSTATIONNB").equals(ws);
		if (p.endsWith("deletetablestatus")) {
			if (lock != null && (!other || ws.isEmpty())) {
				locks.remove(table);
			}
			return ok(obj("message", "Table released."));
		}
		if (other) {
			return reply(envelope("ERROR", obj("status", "ERROR", "message", "Table " + table + " is opened on workstation " + str(lock, "WORKSTATIONNB") + ".",
					"CREATED_AT", str(lock, "CREATED_AT"), "WORKSTATIONNB", str(lock, "WORKSTATIONNB"))));
		}
		if (p.endsWith("puttablestatus")) {
			locks.put(table, obj("WORKSTATIONNB", ws, "CREATED_AT", String.valueOf(System.currentTimeMillis())));
			return ok(obj("message", "Table locked."));
		}
		return ok(obj("message", "Table is free."));
	}

	private Reply tableTransfer(Req r) {
		int from = leadingInt(r.s("old_table_number")), to = leadingInt(r.s("new_table_number"));
		JsonObject o = openAt(from, null);
		if (o == null) {
			return fail("Table " + from + " has no open order.");
		}
		if (to <= 0 || openAt(to, null) != null) {
			return fail("Table " + to + " is already opened.");
		}
		o.addProperty("TABLENUMBER", to);
		JsonObject lock = locks.remove(from);
		if (lock != null) {
			locks.put(to, lock);
		}
		return ok(obj("message", "Table " + from + " moved to " + to + "."));
	}

	private Reply itemTransfer(Req r, JsonObject emp) {
		int from = leadingInt(r.s("old_table_number")), to = leadingInt(r.s("new_table_number"));
		JsonObject src = openAt(from, null);
		if (src == null) {
			return fail("Table " + from + " has no open order.");
		}
		if (to <= 0 || to == from) {
			return fail("Choose another table.");
		}
		JsonObject dst = openAt(to, null);
		if (dst == null) {
			dst = newOrder(str(src, "type"), to, emp, r.i("workstation_number"));
			dst.add("CUSTNB", src.get("CUSTNB"));
		}
		for (JsonObject it : r.list("items")) {
			JsonObject l = findLine(src, (long) num(it.get("ID")));
			if (l == null) {
				continue;
			}
			double q = it.has("QTY") ? Math.abs(num(it.get("QTY"))) : num(l.get("QTY"));
			JsonObject moved = copy(l);
			if (q >= num(l.get("QTY"))) {
				src.getAsJsonArray("items").remove(l);
			} else {
				l.addProperty("QTY", num(l.get("QTY")) - q);
				moved.addProperty("ID", nextLine++);
				moved.addProperty("QTY", q);
			}
			moved.addProperty("transferreason", r.i("reasonid"));
			dst.getAsJsonArray("items").add(moved);
		}
		total(src);
		total(dst);
		if (lines(src).isEmpty()) {
			orders.remove(src);
			locks.remove(from);
		}
		return ok(obj("message", "Items transferred.", "invoice_nbr", dst.get("INVOICENUMBER")));
	}

	private Reply voidOrder(Req r, JsonObject emp) {
		long inv = r.l("invoicenumber");
		JsonObject o = inv > 0 ? order(inv) : openAt(leadingInt(r.s("tablenumber")), null);
		if (o == null) {
			return fail("Invoice not found.");
		}
		if (num(o.get("voidid")) != 0) {
			return fail("Invoice " + str(o, "INVOICENUMBER") + " is already voided.");
		}
		JsonObject v = reverse(o, "VOID", emp);
		o.addProperty("voidid", Math.max(1, r.i("voidid")));
		o.addProperty("voidedBy", v.get("INVOICENUMBER").getAsLong());
		close(o);
		return ok(obj("message", str(v, "INVOICENUMBER"), "invoice_nbr", v.get("INVOICENUMBER")));
	}

	/** A closed invoice with the negated lines and payments of o (a void or a refund). */
	private JsonObject reverse(JsonObject o, String type, JsonObject emp) {
		JsonObject v = newOrder(type, (int) num(o.get("TABLENUMBER")), emp, (int) num(o.get("WRKSTID")));
		for (String k : new String[]{"CUSTID", "CUSTOMERNAME", "CUSTNB", "MODEID", "MENUID"}) {
			v.add(k, o.get(k));
		}
		for (JsonObject l : lines(o)) {
			JsonObject c = copy(l);
			c.addProperty("ID", nextLine++);
			c.addProperty("QTY", -num(l.get("QTY")));
			c.addProperty("TOTALPRICE", -num(l.get("TOTALPRICE")));
			v.getAsJsonArray("items").add(c);
		}
		for (JsonElement p : o.getAsJsonArray("payments")) {
			JsonObject c = copy(p.getAsJsonObject());
			c.addProperty("AMOUNTPAID", -num(c.get("AMOUNTPAID")));
			c.addProperty("AMOUNTRECEIVED", -num(c.get("AMOUNTRECEIVED")));
			v.getAsJsonArray("payments").add(c);
		}
		v.addProperty("reverses", o.get("INVOICENUMBER").getAsLong());
		total(v);
		v.addProperty("GRANDTOTAL", -num(o.get("GRANDTOTAL")));
		v.addProperty("AMOUNT", -num(o.get("GRANDTOTAL")));
		close(v);
		return v;
	}

	private Reply split(Req r, JsonObject emp) {
		JsonObject o = order(r.l("invoicenumber"));
		if (o == null || !open(o)) {
			return fail("Invoice not found.");
		}
		Map<Integer, List<JsonObject>> seats = new TreeMap<>();
		for (JsonObject it : r.list("items")) {
			int seat = Math.max(1, (int) num(it.get("SEATNO")));
			if (!seats.containsKey(seat)) {
				seats.put(seat, new ArrayList<JsonObject>());
			}
			seats.get(seat).add(it);
		}
		JsonArray customers = new JsonArray();
		boolean first = true;
		for (Map.Entry<Integer, List<JsonObject>> s : seats.entrySet()) {
			JsonObject target = o;
			if (!first) {
				JsonObject owner = employee((int) num(o.get("SALESMENID")));
				target = newOrder(str(o, "type"), (int) num(o.get("TABLENUMBER")), owner == null ? emp : owner, (int) num(o.get("WRKSTID")));
				target.add("CUSTID", o.get("CUSTID"));
				target.add("CUSTOMERNAME", o.get("CUSTOMERNAME"));
				for (JsonObject it : s.getValue()) {
					JsonObject l = findLine(o, (long) num(it.get("ID")));
					if (l == null) {
						continue;
					}
					double q = it.has("QTY") ? num(it.get("QTY")) : num(l.get("QTY"));
					JsonObject moved = copy(l);
					if (q >= num(l.get("QTY"))) {
						o.getAsJsonArray("items").remove(l);
					} else {
						l.addProperty("QTY", num(l.get("QTY")) - q);
						moved.addProperty("ID", nextLine++);
						moved.addProperty("QTY", q);
					}
					moved.addProperty("SEPERATECUSTOMERS", s.getKey());
					target.getAsJsonArray("items").add(moved);
				}
				total(target);
			}
			first = false;
			customers.add(obj("SEATNO", s.getKey(), "INVOICENBR", target.get("INVOICENUMBER")));
		}
		total(o);
		return ok(obj("customers", customers, "message", "Split into " + customers.size() + " invoices."));
	}

	private Reply fire(Req r) {
		JsonObject o = order(r.l("invoicenumber"));
		if (o == null) {
			return fail("Invoice not found.");
		}
		int course = r.i("course_nbr");
		boolean all = r.i("fire_all") != 0;
		List<JsonObject> its = r.list("items");
		for (JsonObject l : lines(o)) {
			boolean hit = all ? num(l.get("COURSENB")) == course : (course > 0 && num(l.get("COURSENB")) <= course);
			for (JsonObject it : its) {
				hit |= num(it.get("PRODUCTID")) == num(l.get("PRODUCTID"))
						&& (!it.has("course_nbr") || num(it.get("course_nbr")) == num(l.get("COURSENB")));
			}
			if (hit) {
				l.addProperty("isFire", 1);
			}
		}
		o.addProperty("currentcourse", Math.max(num(o.get("currentcourse")), course));
		return ok(obj("message", "Fired."));
	}

	private Reply courseItems(Req r) {
		JsonObject o = order(r.l("invoicenumber"));
		if (o == null) {
			return fail("Invoice not found.");
		}
		JsonArray a = new JsonArray();
		for (JsonObject l : lines(o)) {
			a.add(obj("PRODUCTID", l.get("PRODUCTID"), "SQTY", l.get("QTY"), "UNITPRICE", l.get("UNITPRICE"),
					"description", l.get("DESCRIPTION"), "coursenb", l.get("COURSENB"), "checked", num(l.get("isFire")) != 0 ? 1 : 0));
		}
		return ok(obj("message", a));
	}

	private Reply printOrder(Req r) {
		JsonObject o = order(r.l("invoicenumber"));
		if (o == null) {
			return fail("Invoice not found.");
		}
		if (r.i("preview") != 1) {
			o.addProperty("NUBEROFPRINT", num(o.get("NUBEROFPRINT")) + 1);
		}
		String title = r.s("menu").isEmpty() ? str(o, "type") : r.s("menu");
		return okArray(receipt(o, title));
	}

	private Reply hold(Req r, JsonObject emp) {
		List<JsonObject> its = r.list("items");
		if (its.isEmpty()) {
			return fail("Nothing to hold.");
		}
		JsonArray items = new JsonArray();
		for (JsonObject it : its) {
			JsonObject l = line(it, null, emp);
			l.addProperty("QTY", num(it.get("QTY")));
			l.addProperty("IDBRANCHID", num(it.get("PRODUCTID")));
			JsonObject si = salesItem(num(it.get("PRODUCTID")));
			for (String k : new String[]{"PRINTOUT1", "PRINTOUT2", "PRINTOUT4", "PRINTOUT5"}) {
				if (si != null && si.has(k)) {
					l.add(k, si.get(k)); // the hold sends no routing: the item's own, for the recalled order's kitchen tickets
				}
			}
			items.add(l);
		}
		long id = nextHold++;
		holds.add(obj("HOLDID", id, "workstationid", r.i("workstationid"), "customerid", r.i("customerid"), "items", items));
		return ok(obj("message", "Order held.", "HOLDID", id));
	}

	private Reply holdList(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject h : holds) {
			if (r.s("workstationid").isEmpty() || num(h.get("workstationid")) == r.i("workstationid")) {
				a.add(obj("HOLDID", h.get("HOLDID"), "items", h.get("items")));
			}
		}
		return ok(obj("message", a));
	}

	private Reply recall(Req r) {
		for (JsonObject h : holds) {
			if (num(h.get("HOLDID")) == r.l("holdid")) {
				holds.remove(h);
				return ok(obj("message", h.get("items")));
			}
		}
		return fail("Held order not found.");
	}

	private Reply lastOrders(Req r) {
		String source = r.s("source").toUpperCase(Locale.ROOT);
		int cust = r.i("customerid"), ws = r.i("workstationid");
		JsonArray a = new JsonArray();
		for (JsonObject o : orders) {
			if ((source.isEmpty() || str(o, "type").equals(source)) && (cust <= 0 || num(o.get("CUSTID")) == cust)
					&& (ws <= 0 || num(o.get("WRKSTID")) == ws) && num(o.get("voidid")) == 0) {
				JsonArray items = new JsonArray();
				for (JsonObject l : lines(o)) {
					items.add(obj("QTY", l.get("QTY"), "DESCRIPTION", l.get("DESCRIPTION"), "TOTALPRICE", l.get("TOTALPRICE"),
							"USERID", l.get("USERID"), "WORKSTATION", o.get("WRKSTID"), "stime", l.get("stime")));
				}
				a.add(obj("INVOICENUMBER", o.get("INVOICENUMBER"), "TABLENUMBER", o.get("TABLENUMBER"), "items", items));
			}
		}
		// A customer's last ten orders, oldest first; without a customer (the take-away reprint, which pages through
		// them), the last ten newest first.
		while (a.size() > 10) {
			a.remove(0);
		}
		if (cust <= 0) {
			JsonArray newest = new JsonArray();
			for (int i = a.size() - 1; i >= 0; i--) {
				newest.add(a.get(i));
			}
			a = newest;
		}
		return ok(obj("message", a));
	}

	private Reply tracking(Req r) {
		int table = leadingInt(r.s("table_nbr"));
		JsonArray a = new JsonArray();
		for (JsonObject o : orders) {
			if (table > 0 ? (open(o) && num(o.get("TABLENUMBER")) == table) : str(o, "eod").equals(eodDate) && num(o.get("voidid")) == 0) {
				for (JsonObject l : lines(o)) {
					a.add(obj("QTY", l.get("QTY"), "DESCRIPTION", l.get("DESCRIPTION"), "menueid", l.get("MENUEID"),
							"printed", l.get("PRINTED"), "userid", l.get("USERID"), "stime", l.get("stime"), "TABLENUMBER", o.get("TABLENUMBER"),
							"INVOICENUMBER", o.get("INVOICENUMBER")));
				}
			}
		}
		return ok(obj("message", a));
	}

	private Reply notPrinted() {
		JsonArray a = new JsonArray();
		for (JsonObject o : orders) {
			JsonArray det = new JsonArray();
			if (open(o)) {
				for (JsonObject l : lines(o)) {
					if (num(l.get("PRINTED")) == 0) {
						JsonObject d = copy(l); // the failed-prints dialog cancels by OFFLINE_ID and shows WORKSTATION
						d.add("OFFLINE_ID", l.get("ID"));
						d.add("WORKSTATION", o.get("WRKSTID"));
						det.add(d);
					}
				}
			}
			if (det.size() > 0) {
				a.add(obj("CUSTOMERNAME", o.get("CUSTOMERNAME"), "deliverytime_ms", o.has("deliverytime_ms") ? o.get("deliverytime_ms") : o.get("sdate_ms"),
						"INVOICE_KITCHENREMARK", o.get("REMARK"), "PICKEDUPBYHIM", num(o.get("PICKEDUPBYHIM")), "INVOICENUMBER", o.get("INVOICENUMBER"),
						"menueid", o.get("MENUID"), "TABLENUMBER", o.get("TABLENUMBER"), "details", det));
			}
		}
		return ok(obj("message", a, "messages", a));
	}

	private Reply itemsPrinted(Req r) {
		JsonObject o = order(r.l("invoice_nbr"));
		if (o == null) {
			return fail("Invoice not found.");
		}
		for (JsonObject it : r.list("items")) {
			JsonObject l = findLine(o, (long) num(it.get("ID")));
			if (l != null) {
				l.addProperty("PRINTED", (int) num(it.get("PRINTED")));
			}
		}
		return ok(obj("message", "Saved."));
	}

	private Reply ordersByEmployee(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject o : orders) {
			if (open(o) && str(o, "type").equals("TABLE") && num(o.get("SALESMENID")) == r.i("employeeid")) {
				a.add(obj("TABLENUMBER", o.get("TABLENUMBER"), "INVOICENUMBER", o.get("INVOICENUMBER"), "paid", paid(o) > 0,
						"GRANDTOTAL", o.get("GRANDTOTAL")));
			}
		}
		return okArray(a);
	}

	private Reply serverTransfer(Req r) {
		int from = r.i("old_server_id"), to = r.i("new_server_id");
		if (from == to) {
			return fail("Can not transfer tables to the same server.");
		}
		JsonObject e = employee(to);
		if (e == null) {
			return fail("Server " + to + " not found.");
		}
		List<Integer> tables = new ArrayList<>();
		for (JsonObject t : r.list("tables_number")) {
			tables.add(leadingInt(t.get("").getAsString()));
		}
		int n = 0;
		for (JsonObject o : orders) {
			if (open(o) && num(o.get("SALESMENID")) == from && (tables.isEmpty() || tables.contains((int) num(o.get("TABLENUMBER"))))) {
				o.addProperty("SALESMENID", to);
				o.addProperty("OPENEDBY", str(e, "NAME"));
				for (JsonObject l : lines(o)) {
					l.addProperty("USERID", to);
				}
				n++;
			}
		}
		return ok(obj("message", n + " tables transferred."));
	}

	// ---------------------------------------------------------------- readings, end of day

	private Reply reading(String date, Req r) {
		int server = r.i("server_nbr");
		if (!date.equals(eodDate) && !eodDates.contains(date)) {
			return fail("No sales on " + date + ".");
		}
		int count = 0, voids = 0, refunds = 0, open = 0, openTables = 0;
		double gross = 0, disc = 0, tips = 0, voidAmt = 0, refundAmt = 0, openAmt = 0;
		Map<String, Double> byPay = new TreeMap<>(), byType = new TreeMap<>();
		for (JsonObject o : orders) {
			if (!str(o, "eod").equals(date) || (server > 0 && num(o.get("SALESMENID")) != server)) {
				continue;
			}
			String type = str(o, "type");
			if (open(o)) {
				open++;
				openAmt += num(o.get("GRANDTOTAL"));
				if (type.equals("TABLE")) {
					openTables++;
				}
			} else if (type.equals("VOID")) {
				voids++;
				voidAmt -= num(o.get("GRANDTOTAL"));
			} else if (type.equals("REFUND")) {
				refunds++;
				refundAmt -= num(o.get("GRANDTOTAL"));
			} else if (num(o.get("voidid")) == 0) {
				count++;
				gross += num(o.get("SUBTOTAL"));
				disc += num(o.get("DISCOUNTTOTAL"));
				tips += num(o.get("tip"));
				byType.put(type, (byType.containsKey(type) ? byType.get(type) : 0) + num(o.get("GRANDTOTAL")));
				for (JsonElement p : o.getAsJsonArray("payments")) {
					String name = paymentName(num(p.getAsJsonObject().get("PAYMENTTID")));
					byPay.put(name, (byPay.containsKey(name) ? byPay.get(name) : 0) + num(p.getAsJsonObject().get("AMOUNTPAID")));
				}
			}
		}
		double in = 0, out = 0;
		for (JsonObject e : log) {
			if (str(e, "path").equals("paidinout") && str(e, "eod").equals(date)) {
				if (num(e.get("amount")) >= 0) {
					in += num(e.get("amount"));
				} else {
					out -= num(e.get("amount"));
				}
			}
		}
		JsonArray a = new JsonArray();
		a.add(pd(20, "center", server > 0 ? "SERVER READING" : "MAIN READING", "title"));
		a.add(pd(15, "center", branchName(), ""));
		a.add(pd(15, "left", "Date: " + date + (server > 0 ? "   Server: " + server : ""), ""));
		a.add(pd(15, "left", "------------------------------------------", ""));
		a.add(pd(15, "left", "Invoices: " + count, ""));
		a.add(pd(15, "left", "Gross sales: " + money(gross), ""));
		a.add(pd(15, "left", "Discounts: " + money(disc), ""));
		a.add(pd(15, "left", "Net sales: " + money(gross - disc), ""));
		for (Map.Entry<String, Double> e : byType.entrySet()) {
			a.add(pd(15, "left", e.getKey() + ": " + money(e.getValue()), ""));
		}
		a.add(pd(15, "left", "------------------------------------------", ""));
		for (Map.Entry<String, Double> e : byPay.entrySet()) {
			a.add(pd(15, "left", e.getKey() + ": " + money(e.getValue()), ""));
		}
		a.add(pd(15, "left", "Tips: " + money(tips), ""));
		a.add(pd(15, "left", "Paid in: " + money(in) + "   Paid out: " + money(out), ""));
		a.add(pd(15, "left", "Voids: " + voids + " / " + money(voidAmt), ""));
		a.add(pd(15, "left", "Refunds: " + refunds + " / " + money(refundAmt), ""));
		a.add(pd(15, "left", "Open orders: " + open + " / " + money(openAmt), ""));
		return ok(obj("opentables", openTables, "mainReading", a));
	}

	private Reply endOfDay() {
		JsonArray tables = new JsonArray(), delivery = new JsonArray();
		for (JsonObject o : orders) {
			if (open(o)) {
				JsonObject e = obj("INVOICENUMBER", o.get("INVOICENUMBER"), "TABLENUMBER", o.get("TABLENUMBER"), "CUSTOMERNAME", o.get("CUSTOMERNAME"),
						"items", o.get("items"));
				(str(o, "type").equals("DELIVERY") ? delivery : tables).add(e);
			}
		}
		if (tables.size() + delivery.size() > 0) {
			return reply(envelope("OK", obj("status", "ERROR", "message", "Close the open orders before the end of day.",
					"tables", tables, "delivery", delivery)));
		}
		if (eodDate.compareTo(day(0)) > 0) { // today's business day is closed already
			return reply(envelope("OK", obj("status", "ERROR", "message", "End of day already done.")));
		}
		eodDates.add(eodDate);
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(eodDate));
		} catch (Exception ignored) {
		}
		c.add(Calendar.DAY_OF_MONTH, 1);
		eodDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
		syncCounters();
		defsVersion++;
		return ok(obj("message", obj("date", eodDate + " 00:00:00")));
	}

	private JsonArray openTableReport() {
		JsonArray a = new JsonArray();
		a.add(pd(20, "center", "OPEN TABLES", "title"));
		a.add(pd(15, "left", now(), ""));
		double sum = 0;
		for (JsonObject o : orders) {
			if (open(o)) {
				a.add(pd(15, "left", str(o, "type") + " " + str(o, "TABLENUMBER") + "  #" + str(o, "INVOICENUMBER") + "  " + str(o, "OPENEDBY")
						+ "  " + money(num(o.get("GRANDTOTAL"))), "item"));
				sum += num(o.get("GRANDTOTAL"));
			}
		}
		a.add(pd(15, "left", "Total: " + money(sum), ""));
		return a;
	}

	private Reply checksList(String p) {
		JsonArray list = new JsonArray(), report = new JsonArray();
		report.add(pd(20, "center", "CHECKS LIST " + eodDate, "title"));
		for (JsonObject o : orders) {
			if (str(o, "eod").equals(eodDate)) {
				list.add(header(o));
				report.add(pd(15, "left", "#" + str(o, "INVOICENUMBER") + " " + str(o, "type") + " " + str(o, "TABLENUMBER") + "  "
						+ money(num(o.get("GRANDTOTAL"))) + (open(o) ? " (open)" : ""), "item"));
			}
		}
		return okArray(p.endsWith("report") ? report : list);
	}

	private Reply paidInOut(Req r, JsonObject emp) {
		double amount = r.d("amount");
		if (amount == 0) {
			return fail("Enter an amount.");
		}
		log.add(obj("path", "paidinout", "eod", eodDate, "amount", amount, "by", r.s("by"), "foruser", r.s("foruser"),
				"description", r.s("description"), "paymenttype", r.s("paymenttype"), "time", now()));
		JsonArray a = new JsonArray();
		a.add(pd(20, "center", amount >= 0 ? "PAID IN" : "PAID OUT", "title"));
		a.add(pd(15, "left", now(), ""));
		a.add(pd(15, "left", "By: " + str(emp, "NAME") + "   For: " + r.s("foruser"), ""));
		a.add(pd(15, "left", r.s("description"), ""));
		a.add(pd(15, "left", "Amount: " + money(Math.abs(amount)), "item"));
		a.add(pd(15, "left", "Payment: " + paymentName(r.d("paymenttype")), ""));
		return okArray(a);
	}

	private Reply changeSale(String p, Req r, JsonObject emp) {
		JsonObject o = order(r.l("invoicenumber"));
		if (o == null) {
			return fail("Invoice not found.");
		}
		if (p.endsWith("updatecustomer")) {
			setCustomer(o, r.i("custid"));
		} else if (p.endsWith("addtip")) {
			o.addProperty("tip", r.d("tip"));
		} else if (p.endsWith("savepaymenttype")) {
			double amount = r.s("amountpaid").isEmpty() ? num(o.get("GRANDTOTAL")) : r.d("amountpaid");
			JsonArray pays = new JsonArray();
			pays.add(obj("PAYMENTTID", r.d("paymentid"), "AMOUNTPAID", amount, "AMOUNTRECEIVED",
					r.s("amountreceived").isEmpty() ? amount : r.d("amountreceived"), "TRANSACTIONTYPE", paymentName(r.d("paymentid")),
					"creditcardnumber", r.s("creditcardnumber"), "checknumber", r.s("checknumber")));
			o.add("payments", pays);
		} else if (p.endsWith("refund")) {
			if (open(o) || o.has("refundedBy") || num(o.get("voidid")) != 0 || !o.has("SUBTOTAL") || str(o, "type").equals("REFUND")) {
				return fail("Invoice " + str(o, "INVOICENUMBER") + " can not be refunded.");
			}
			JsonObject v = reverse(o, "REFUND", emp);
			v.addProperty("voidreason", r.i("void_reason_id"));
			o.addProperty("refundedBy", v.get("INVOICENUMBER").getAsLong());
			return ok(obj("message", "Refund invoice " + str(v, "INVOICENUMBER") + ".", "newinvoice", v.get("INVOICENUMBER"),
					"details", o.get("items"))); // the refunded items, printed as cancellation tickets
		} else if (p.equals("advancepayment/save")) {
			o.getAsJsonArray("amounts").add(obj("AMOUNT", r.d("amount"), "paymentid", r.d("paymentid")));
		} else if (p.equals("advancepayment/clear")) {
			o.add("amounts", new JsonArray());
		} else if (p.equals("order/cleardiscount")) {
			o.add("discounts", new JsonArray());
			total(o);
		} else {
			o.remove("meritsapplied");
			o.remove("meritscustid");
			o.remove("meritstotalpoints");
		}
		return ok(obj("message", "Saved."));
	}

	private Reply olderSales(Req r) {
		List<JsonObject> all = closedSales("");
		int page = Math.max(1, r.i("page"));
		JsonArray a = new JsonArray();
		for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
			a.add(all.get(i));
		}
		return ok(obj("current_page", page, "items", a, "total", (all.size() + PAGE - 1) / PAGE));
	}

	private Reply olderSearch(Req r) {
		JsonArray a = new JsonArray();
		// type invoicenumber / tablenumber: that field equals the search string
		String field = r.s("type").equals("tablenumber") ? "TABLENUMBER" : r.s("type").equals("invoicenumber") ? "INVOICENUMBER" : "";
		for (JsonObject s : closedSales(field.isEmpty() ? r.s("searchstring").toLowerCase(Locale.ROOT) : "")) {
			if (field.isEmpty() || str(s, field).equals(r.s("searchstring").trim())) {
				a.add(s);
			}
		}
		return okArray(a);
	}

	/** Closed sales, newest first, in the older-sales row shape, filtered by a text when given. */
	private List<JsonObject> closedSales(String text) {
		List<JsonObject> out = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JsonObject o = orders.get(i);
			if (open(o)) {
				continue;
			}
			JsonArray pays = o.getAsJsonArray("payments");
			JsonObject p = pays.size() > 0 ? pays.get(0).getAsJsonObject() : new JsonObject();
			JsonObject s = obj("salesmenid", (int) num(o.get("SALESMENID")), "INVOICENUMBER", str(o, "INVOICENUMBER"),
					"OFFLINE_INVOICE", str(o, "OFFLINE_INVOICE"), "CUSTID", (int) num(o.get("CUSTID")), "REMINV", str(o, "REMARK"),
					"TABLENUMBER", (int) num(o.get("TABLENUMBER")), "menueid", (int) num(o.get("MENUID")), "CUSTOMERNAME", str(o, "CUSTOMERNAME"),
					"PAYMENTTYPE", pays.size() > 0 ? paymentName(num(p.get("PAYMENTTID"))) : "", "PAYMENTTID", num(p.get("PAYMENTTID")), "AMOUNTPAID", paid(o),
					"tip", num(o.get("tip")), "CLOSINGTIME", str(o, "CLOSINGTIME"), "GRANDTOTAL", num(o.get("GRANDTOTAL")),
					"type", str(o, "type"), "voidid", num(o.get("voidid")));
			if (text.isEmpty() || (str(s, "INVOICENUMBER") + " " + str(s, "TABLENUMBER") + " " + str(s, "CUSTOMERNAME") + " "
					+ str(s, "GRANDTOTAL")).toLowerCase(Locale.ROOT).contains(text)) {
				out.add(s);
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- receipts

	private JsonArray receipt(JsonObject o, String title) {
		JsonArray a = new JsonArray();
		a.add(pd(22, "center", branchName(), "title"));
		JsonObject b = rows("branches").isEmpty() ? new JsonObject() : rows("branches").get(0);
		a.add(pd(15, "center", str(b, "STREET") + " " + str(b, "CITY") + "  " + str(b, "PHONE1"), ""));
		a.add(pd(18, "center", title, ""));
		a.add(pd(15, "left", "Invoice: " + str(o, "INVOICENUMBER") + "   Table: " + str(o, "TABLENUMBER"), ""));
		a.add(pd(15, "left", "Date: " + str(o, "SDATE") + "   Server: " + str(o, "OPENEDBY"), ""));
		if (!str(o, "CUSTOMERNAME").isEmpty()) {
			a.add(pd(15, "left", "Customer: " + str(o, "CUSTOMERNAME"), ""));
		}
		a.add(pd(15, "left", "------------------------------------------", ""));
		for (JsonObject l : lines(o)) {
			a.add(pd(15, "left", fmtQty(num(l.get("QTY"))) + " " + str(l, "DESCRIPTION") + " " + money(num(l.get("TOTALPRICE"))), "item"));
			if (!str(l, "REMARKBYITEM").isEmpty()) {
				a.add(pd(13, "left", "   " + str(l, "REMARKBYITEM"), "remark"));
			}
		}
		a.add(pd(15, "left", "------------------------------------------", ""));
		if (num(o.get("DISCOUNTTOTAL")) != 0) {
			a.add(pd(15, "left", "Discount: " + money(num(o.get("DISCOUNTTOTAL"))), ""));
		}
		List<JsonObject> taxes = rows("tax");
		for (int t = 1; t <= 5; t++) {
			if (num(o.get("tax" + t)) != 0) {
				a.add(pd(15, "left", (t <= taxes.size() ? str(taxes.get(t - 1), "TDESCRIPTION") : "Tax " + t)
						+ (num(o.get("iseuropean")) == 1 ? " (incl.)" : "") + ": " + money(num(o.get("tax" + t))), ""));
			}
		}
		if (num(o.get("service")) != 0) {
			a.add(pd(15, "left", "Service: " + money(num(o.get("service"))), ""));
		}
		if (num(o.get("tip")) != 0) {
			a.add(pd(15, "left", "Tip: " + money(num(o.get("tip"))), ""));
		}
		a.add(pd(18, "left", "TOTAL: " + money(num(o.get("GRANDTOTAL")) + num(o.get("tip"))), ""));
		double advance = 0;
		for (JsonElement m : o.getAsJsonArray("amounts")) {
			advance += num(m.getAsJsonObject().get("AMOUNT"));
		}
		if (advance != 0) {
			a.add(pd(15, "left", "Advance: " + money(advance), ""));
		}
		for (JsonElement p : o.getAsJsonArray("payments")) {
			a.add(pd(15, "left", paymentName(num(p.getAsJsonObject().get("PAYMENTTID"))) + ": " + money(num(p.getAsJsonObject().get("AMOUNTPAID"))), ""));
		}
		a.add(pd(15, "center", str(defs.getAsJsonObject("branch"), "MESSAGEONPOS1"), ""));
		return a;
	}

	private static JsonObject pd(int size, String align, String text, String type) {
		return obj("style", "font-size: " + size + "px; text-align: " + align, "text", text, "type", type);
	}

	// ---------------------------------------------------------------- counters, items, workstations

	private Reply counters(Req r, boolean onlyAsked) {
		List<Double> asked = new ArrayList<>();
		for (JsonObject it : r.list("items")) {
			asked.add(num(it.get("ID")));
		}
		JsonArray a = new JsonArray();
		for (JsonObject c : rows("meterCounter")) {
			if (!onlyAsked || asked.isEmpty() || asked.contains(num(c.get("PRODUCTID")))) {
				a.add(obj("id", num(c.get("PRODUCTID")), "qty", c.get("COUNT")));
			}
		}
		return ok(obj("currenttime", String.valueOf(System.currentTimeMillis()), "metercounter", a, "counters", a));
	}

	private void setCounter(double product, int qty) {
		JsonArray all = defs.getAsJsonArray("meterCounter");
		for (JsonElement e : all) {
			if (num(e.getAsJsonObject().get("PRODUCTID")) == product) {
				e.getAsJsonObject().addProperty("COUNT", qty);
				defsVersion++;
				return;
			}
		}
		all.add(obj("PRODUCTID", product, "BRANCHID", 1.0, "COUNT", qty));
		defsVersion++;
	}

	private void setCounterBy(double product, double delta) {
		for (JsonObject c : rows("meterCounter")) {
			if (num(c.get("PRODUCTID")) == product && num(c.get("COUNT")) >= 0) {
				c.addProperty("COUNT", (int) Math.max(0, num(c.get("COUNT")) + delta));
			}
		}
	}

	private Reply availability(Req r) {
		JsonArray all = defs.getAsJsonArray("salesItemsAvailable");
		double item = r.d("itemid");
		int menu = r.i("menuid");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject a = all.get(i).getAsJsonObject();
			if (num(a.get("SALEITEMID")) == item && num(a.get("MENUID")) == menu) {
				all.remove(i);
			}
		}
		String av = r.s("available");
		if (av.equals("0") || av.equalsIgnoreCase("false")) {
			all.add(obj("ID", nextId++, "BRAND_ID", 1, "BRANCHID", 1, "SALEITEMID", item, "MENUID", menu));
		}
		defsVersion++;
		return ok(obj("message", "Saved."));
	}

	private Reply saveWorkstation(String p, Req r) {
		// An empty workstation_nbr is the "All" choice: every workstation gets the routing.
		List<JsonObject> all = r.i("workstation_nbr") == 0 ? rows("workstation") : new ArrayList<>();
		if (all.isEmpty() && workstation(r.i("workstation_nbr")) != null) {
			all.add(workstation(r.i("workstation_nbr")));
		}
		if (all.isEmpty()) {
			return fail("Workstation not found.");
		}
		for (JsonObject ws : all) {
		for (int i = 1; i <= 30; i++) {
			String v = p.endsWith("setbacktodefault") ? str(ws, "TEMPPHY" + i) : r.s("phy" + i);
			if (p.endsWith("setbacktodefault") || !r.s("phy" + i).isEmpty()) {
				ws.addProperty("PHY" + i, v);
			}
		}
		if (!p.endsWith("setbacktodefault")) {
			String[][] more = {{"check1", "W_CHECK"}, {"check2", "LPT1"}, {"fastfood1", "CHECKDELIVERY"}, {"fastfood2", "CHECKDELIVERY2"}};
			for (String[] m : more) {
				if (!r.s(m[0]).isEmpty()) {
					ws.addProperty(m[1], r.s(m[0]));
				}
			}
		}
		}
		defsVersion++;
		return ok(obj("message", "Saved."));
	}

	// ---------------------------------------------------------------- customers, delivery

	private JsonObject customerJson(JsonObject c) {
		JsonObject x = copy(c);
		JsonArray addr = new JsonArray(), tel = new JsonArray(), open = new JsonArray();
		for (JsonObject a : rows("customerAddress")) {
			if (num(a.get("CUSTID")) == num(c.get("CUSTOMERID"))) {
				addr.add(a);
			}
		}
		for (JsonObject t : rows("customerTel")) {
			if (num(t.get("CUSTOMERID")) == num(c.get("CUSTOMERID"))) {
				tel.add(t);
			}
		}
		int count = 0;
		for (JsonObject o : orders) {
			if (open(o) && num(o.get("CUSTID")) == num(c.get("CUSTOMERID"))) {
				open.add(header(o));
			}
			if (num(o.get("CUSTID")) == num(c.get("CUSTOMERID")) && num(o.get("voidid")) == 0 && !o.has("reverses")) {
				if (count++ == 0) {
					x.addProperty("FIRSTORDER", str(o, "SDATE"));
				}
				x.addProperty("LASTORDER", str(o, "SDATE"));
			}
		}
		x.addProperty("NUMBOFORDERS", count); // the customer's orders, voids and refunds left out
		x.add("address", addr);
		x.add("otherphones", tel);
		x.add("open_orders", open);
		x.addProperty("CUSTBALANCE", balance((int) num(c.get("CUSTOMERID"))));
		return x;
	}

	private Reply customerSearch(Req r) {
		String[][] keys = {{"phone", "MOBILETEL"}, {"name", "NAME"}, {"familyname", "FAMILYNAME"}, {"company", "COMPANY"}, {"code", "CODE"}};
		String any = r.s("default").toLowerCase(Locale.ROOT);
		JsonArray a = new JsonArray();
		for (JsonObject c : rows("customerInfo")) {
			boolean hit = true;
			for (String[] k : keys) {
				String want = r.s(k[0]).toLowerCase(Locale.ROOT);
				String have = str(c, k[1]).toLowerCase(Locale.ROOT);
				if (k[0].equals("phone") && !want.isEmpty()) {
					for (JsonObject t : rows("customerTel")) {
						if (num(t.get("CUSTOMERID")) == num(c.get("CUSTOMERID"))) {
							have += " " + str(t, "NUMBER");
						}
					}
					have += " " + str(c, "PHONE");
				}
				hit &= want.isEmpty() || have.contains(want);
			}
			if (!any.isEmpty()) {
				hit &= (str(c, "NAME") + " " + str(c, "FAMILYNAME") + " " + str(c, "MOBILETEL") + " " + str(c, "PHONE") + " " + str(c, "CODE")
						+ " " + str(c, "COMPANY")).toLowerCase(Locale.ROOT).contains(any);
			}
			if (hit) {
				a.add(customerJson(c));
			}
		}
		return ok(obj("message", a, "customers", a));
	}

	private Reply customerAdd(Req r) {
		int id = r.i("customerid");
		JsonObject c = id > 0 ? customer(id) : null;
		if (id > 0 && c == null) {
			return fail("Customer " + id + " not found.");
		}
		if (c == null) {
			if (r.s("name").isEmpty() && r.s("familyname").isEmpty()) {
				return fail("Enter the customer's name.");
			}
			for (JsonObject x : rows("customerInfo")) {
				if (!r.s("mobile").isEmpty() && str(x, "MOBILETEL").equals(r.s("mobile"))) {
					return fail("A customer with mobile " + r.s("mobile") + " exists already.");
				}
			}
			id = (int) nextId++;
			c = obj("ID", id, "CUSTOMERID", id, "BRAND_ID", 1, "BRANCHID", 1, "DATECREATED", now(), "CUSTBALANCE", 0.0, "NUMBOFORDERS", 0);
			defs.getAsJsonArray("customerInfo").add(c);
		}
		String[][] f = {{"name", "NAME"}, {"familyname", "FAMILYNAME"}, {"mobile", "MOBILETEL"}, {"email", "EMAIL"}, {"company", "COMPANY"},
				{"dob", "BIRTHDAY"}, {"code", "CODE"}, {"remark", "REMARKS"}, {"internalnote", "NOTE"}};
		for (String[] k : f) {
			if (r.q.containsKey(k[0]) || (r.body != null && r.body.has(k[0])) || !c.has(k[1])) {
				c.addProperty(k[1], r.s(k[0]));
			}
		}
		if (!r.s("creditlimit").isEmpty()) {
			c.addProperty("CREDITLIMIT", r.d("creditlimit"));
		}
		if (!r.s("groupid").isEmpty()) {
			c.addProperty("CUST_GROUP", r.i("groupid"));
		}
		long addressId = 0;
		for (JsonObject in : r.list("address")) {
			addressId = saveAddress(id, in);
		}
		if (addressId == 0) {
			for (JsonObject a : rows("customerAddress")) {
				if (num(a.get("CUSTID")) == id && (addressId == 0 || num(a.get("DEFAULTADD")) == -1)) {
					addressId = (long) num(a.get("ID"));
				}
			}
		}
		defsVersion++;
		return ok(obj("CUSTOMERID", String.valueOf(id), "ORDENUMBER", String.valueOf(nextDelivery++), "ADDRESSID", addressId,
				"message", "Customer saved."));
	}

	private long saveAddress(int custId, JsonObject in) {
		long id = (long) num(in.get("ID"));
		JsonObject a = null;
		for (JsonObject x : rows("customerAddress")) {
			if (id > 0 && num(x.get("ID")) == id) {
				a = x;
			}
		}
		if (a == null) {
			id = nextId++;
			a = obj("ID", id, "CUSTID", custId);
			defs.getAsJsonArray("customerAddress").add(a);
		}
		for (String k : new String[]{"APP", "TEL", "COMPLEX", "AVENUES", "ZONE", "NEAR", "ZIPCODE", "STREET", "FLOOR", "REMARK", "CITY", "BLOCK"}) {
			a.addProperty(k, in.has(k) ? in.get(k).getAsString() : str(a, k));
		}
		a.addProperty("CITYID", (int) num(in.get("CITYID")));
		a.addProperty("LABELADRESS", in.has("ADDRESSLABEL") ? in.get("ADDRESSLABEL").getAsString() : str(a, "LABELADRESS"));
		int def = (int) num(in.get("DEFAULTADD"));
		if (def == -1) {
			for (JsonObject x : rows("customerAddress")) {
				if (num(x.get("CUSTID")) == custId) {
					x.addProperty("DEFAULTADD", 0);
				}
			}
		}
		a.addProperty("DEFAULTADD", def);
		return id;
	}

	private Reply addPhone(Req r) {
		if (customer(r.i("customerid")) == null) {
			return fail("Customer not found.");
		}
		if (r.s("number").isEmpty()) {
			return fail("Enter a number.");
		}
		JsonObject t = null;
		for (JsonObject x : rows("customerTel")) {
			if (r.i("id") > 0 && num(x.get("ID")) == r.i("id")) {
				t = x;
			}
		}
		if (t == null) {
			t = obj("ID", nextId++, "CUSTOMERID", r.i("customerid"));
			defs.getAsJsonArray("customerTel").add(t);
		}
		t.addProperty("NUMBER", r.s("number"));
		t.addProperty("DESCRIPTION", r.s("description"));
		t.addProperty("EXT", r.s("ext"));
		defsVersion++;
		return ok(obj("message", "Saved.", "ID", t.get("ID")));
	}

	/** Amount owed: sales paid "on account" (a payment type with CREDIT -1) less the receipts taken. */
	private double balance(int customerId) {
		double b = 0;
		for (JsonObject o : orders) {
			if (num(o.get("CUSTID")) == customerId && !open(o)) {
				for (JsonElement p : o.getAsJsonArray("payments")) {
					JsonObject pt = paymentType(num(p.getAsJsonObject().get("PAYMENTTID")));
					if (pt != null && num(pt.get("CREDIT")) == -1) {
						b += num(p.getAsJsonObject().get("AMOUNTPAID"));
					}
				}
			}
		}
		for (JsonObject e : log) {
			if (str(e, "path").equals("receipt") && num(e.get("customerid")) == customerId) {
				b -= num(e.get("amount"));
			}
		}
		return round(b);
	}

	private Reply addReceipt(Req r, JsonObject emp) {
		JsonObject c = customer(r.i("customerid"));
		if (c == null) {
			return fail("Customer not found.");
		}
		if (r.d("amount") <= 0) {
			return fail("Enter an amount.");
		}
		log.add(obj("path", "receipt", "customerid", r.i("customerid"), "amount", r.d("amount"), "paymentid", r.d("paymentid"),
				"date", r.s("date"), "receiptnumber", r.s("receiptnumber"), "creditcardnumber", r.s("creditcardnumber"), "eod", eodDate));
		JsonArray a = new JsonArray();
		a.add(pd(20, "center", "RECEIPT " + r.s("receiptnumber"), "title"));
		a.add(pd(15, "left", "Date: " + (r.s("date").isEmpty() ? now() : r.s("date")) + "   By: " + str(emp, "NAME"), ""));
		a.add(pd(15, "left", "Customer: " + str(c, "NAME") + " " + str(c, "FAMILYNAME"), ""));
		a.add(pd(15, "left", paymentName(r.d("paymentid")) + ": " + money(r.d("amount")), "item"));
		a.add(pd(15, "left", "Balance: " + money(balance(r.i("customerid"))), ""));
		return okArray(a);
	}

	private Reply deliveryStatus(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject o : orders) {
			if (str(o, "type").equals("DELIVERY") && num(o.get("CUSTID")) == r.i("customerid") && open(o)) {
				// the status list's codes: 1 in process, 3 dispatched (with the driver's name)
				int drv = (int) num(o.get("driverid"));
				a.add(obj("NAME", drv > 0 ? str(employee(drv), "NAME") : "", "STATUS", drv > 0 ? 3 : 1, "TABLENUMBER", o.get("TABLENUMBER")));
			}
		}
		return okArray(a);
	}

	private Reply customerStat(Req r) {
		double total = 0;
		String driver = "", operator = "";
		JsonObject last = null;
		for (JsonObject o : orders) {
			if (num(o.get("CUSTID")) == r.i("customerid") && num(o.get("voidid")) == 0 && !str(o, "type").equals("VOID")) {
				total += num(o.get("GRANDTOTAL"));
				last = o;
				operator = str(o, "OPENEDBY");
				if (num(o.get("driverid")) > 0) {
					driver = str(employee((int) num(o.get("driverid"))), "NAME");
				}
			}
		}
		JsonArray items = new JsonArray();
		if (last != null) {
			for (JsonObject l : lines(last)) {
				items.add(obj("MENUDESCRIPTION", l.get("DESCRIPTION"), "QTY", l.get("QTY")));
			}
		}
		return ok(obj("CustomerStat", obj("TOTAMOUNT", round(total), "LASTDRIVER", driver), "lastOperator", operator, "lastOrderItems", items));
	}

	/** 2 = to deliver now, 3 = scheduled (more than an hour ahead), 5 = picked up by the customer. */
	private static int deliveryState(JsonObject o) {
		if (str(o, "PICKEDUPBYHIM").equals("-1")) {
			return 5;
		}
		return num(o.get("deliverytime_ms")) > System.currentTimeMillis() + 3600000L ? 3 : 2;
	}

	private JsonObject deliveryRow(JsonObject o) {
		JsonObject d = header(o);
		d.addProperty("ID", num(o.get("INVOICENUMBER")));
		d.addProperty("INVOICENUMBER", str(o, "INVOICENUMBER"));
		d.addProperty("TABLENUMBER", str(o, "TABLENUMBER"));
		d.addProperty("STATUS", num(o.get("driverid")) > 0 ? 1 : 0); // 0 in process, 1 dispatched (delivered ones are closed)
		d.addProperty("type", deliveryState(o)); // the list's tab, not the order kind
		d.addProperty("CUSTID", (int) num(o.get("CUSTID")));
		d.addProperty("BRAND_ID", 1);
		d.addProperty("BRANCHID", 1);
		d.addProperty("deliverytime_ms", String.valueOf((long) num(o.get("deliverytime_ms"))));
		d.addProperty("sdate_ms", String.valueOf((long) num(o.get("sdate_ms"))));
		JsonObject c = customer((int) num(o.get("CUSTID")));
		if (c != null) {
			for (String k : new String[]{"NAME", "FAMILYNAME", "MOBILETEL", "COMPANY"}) {
				d.add(k, c.get(k));
			}
		}
		for (JsonObject a : rows("customerAddress")) {
			if (num(a.get("ID")) == num(o.get("ADDRESSID"))) {
				for (Map.Entry<String, JsonElement> e : a.entrySet()) {
					if (!e.getKey().equals("ID")) {
						d.add(e.getKey(), e.getValue());
					}
				}
			}
		}
		int drv = (int) num(o.get("driverid"));
		d.addProperty("driverid", drv);
		d.addProperty("DRIVERNAME", drv > 0 && employee(drv) != null ? str(employee(drv), "NAME") : "");
		return d;
	}

	private Reply deliveryOrders(Req r) {
		int type = r.i("orderstype");
		int opened = 0, pending = 0, dispatched = 0;
		JsonArray a = new JsonArray();
		for (JsonObject o : orders) {
			if (!open(o) || !str(o, "type").equals("DELIVERY")) {
				continue;
			}
			opened++;
			boolean out = num(o.get("driverid")) > 0;
			if (out) {
				dispatched++;
			} else {
				pending++;
			}
			if (type == 6 || (!out && deliveryState(o) == type)) {
				a.add(deliveryRow(o));
			}
		}
		return ok(obj("openedOrdersCount", opened, "pendingOrdersCount", pending, "dispatchedOrdersCount", dispatched, "order", a));
	}

	private Reply drivers() {
		JsonArray a = new JsonArray();
		for (JsonElement id : store.getAsJsonArray("drivers")) {
			JsonObject e = employee(id.getAsInt());
			if (e != null) {
				Integer s = driverStatus.get(id.getAsInt());
				a.add(obj("EMPLOYEEID", id.getAsInt(), "NAME", str(e, "NAME"), "DRIVERSTATUS", s == null ? 0 : s));
			}
		}
		return okArray(a);
	}

	private Reply dispatched(Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : orders) {
			if (open(o) && str(o, "type").equals("DELIVERY") && num(o.get("driverid")) > 0) {
				out.add(deliveryRow(o));
				out.get(out.size() - 1).addProperty("STATUS", 3); // the dispatch list's codes: 3 dispatched
			}
		}
		int page = Math.max(1, r.i("page"));
		JsonArray a = new JsonArray();
		for (int i = (page - 1) * PAGE; i < Math.min(out.size(), page * PAGE); i++) {
			a.add(out.get(i));
		}
		return ok(obj("total", Math.max(1, (out.size() + PAGE - 1) / PAGE), "current_page", page, "items", a));
	}

	private Reply saveDriver(Req r) {
		int n = 0;
		for (JsonObject x : r.list("orders")) {
			JsonObject o = order((long) num(x.get("INVOICENUMBER")));
			int d = (int) num(x.get("DRIVERID"));
			if (o != null && (d <= 0 || employee(d) != null)) {
				o.addProperty("driverid", Math.max(0, d));
				if (d > 0) {
					driverStatus.put(d, -1); // out
				}
				n++;
			}
		}
		return n == 0 ? fail("No order updated.") : ok(obj("message", n + " orders updated."));
	}

	// ---------------------------------------------------------------- maps, pages

	private Reply saveMap(Req r) {
		JsonObject m = null;
		for (JsonObject x : rows("map")) {
			if (r.i("mapid") > 0 && num(x.get("ID")) == r.i("mapid")) {
				m = x;
			}
		}
		if (m == null) {
			m = obj("ID", nextId++, "BRAND_ID", 1, "BRANCHID", 1, "COMPID", 1, "BACKCOLOR", 0, "BTNW", 80, "BTNH", 80);
			defs.getAsJsonArray("map").add(m);
		}
		m.addProperty("DESCRIPTION", r.s("description"));
		m.addProperty("MENUID", r.i("menuid"));
		m.addProperty("PIC", r.s("image"));
		defsVersion++;
		return ok(obj("message", "Map saved.", "ID", m.get("ID")));
	}

	/** The floor-map and screen-setup web views: a plain page; a table links to "...#/<table>". */
	private Reply page(String p, Req r) {
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset='utf-8'><title>");
		String base = "?" + r.query.replaceAll("&table=\\d+", "");
		if (p.equals("screens/screensetup")) {
			h.append("Screens</title></head><body><h3>Screens</h3><ul>");
			for (JsonObject s : rows("screens")) {
				h.append("<li>").append(esc(str(s, "SCREENNAME"))).append("</li>");
			}
			h.append("</ul>");
		} else {
			int map = r.i("mapid") == 0 ? 1 : r.i("mapid");
			h.append("Floor map ").append(map).append("</title></head><body><h3>Floor map ").append(map)
					.append(p.endsWith("floormap") ? " (edit)" : "").append("</h3><div style='position:relative'>");
			for (JsonObject t : rows("objectPosition")) {
				if (num(t.get("MAPID")) != map) {
					continue;
				}
				int n = leadingInt(str(t, "MYCAPTION"));
				h.append("<a id='t").append(n).append("' href='").append(esc(base)).append("&table=").append(n).append("#/").append(n)
						.append("' style='position:absolute;left:").append(str(t, "MYLEFT")).append("px;top:").append(str(t, "MYTOP"))
						.append("px;width:80px;height:80px;background:").append(openAt(n, null) != null ? "#d9534f" : "#5cb85c")
						.append("'>").append(n).append("</a>");
			}
			h.append("</div>");
		}
		Reply rep = new Reply(200, h.append("</body></html>").toString());
		rep.contentType = "text/html; charset=utf-8";
		return rep;
	}

	// ---------------------------------------------------------------- reservations, online menu

	private Reply reservations(Req r) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement e : store.getAsJsonArray("reservations")) {
			JsonObject x = e.getAsJsonObject();
			if (r.s("date").isEmpty() || str(x, "RESDATETIME").startsWith(r.s("date"))) {
				JsonObject c = customer((int) num(x.get("CUSTOMERID")));
				JsonObject y = copy(x);
				y.addProperty("NAME", c == null ? "" : str(c, "NAME"));
				y.addProperty("FAMILYNAME", c == null ? "" : str(c, "FAMILYNAME"));
				all.add(y);
			}
		}
		int page = Math.max(1, r.i("page"));
		JsonArray a = new JsonArray();
		for (int i = (page - 1) * RES_PAGE; i < Math.min(all.size(), page * RES_PAGE); i++) {
			a.add(all.get(i));
		}
		return ok(obj("current_page", page, "has_more", all.size() > page * RES_PAGE, "items", a));
	}

	private Reply changeReservation(String p, Req r) {
		JsonObject res = null;
		for (JsonElement e : store.getAsJsonArray("reservations")) {
			if (num(e.getAsJsonObject().get("RESERVATIONID")) == r.l("reservationid")) {
				res = e.getAsJsonObject();
			}
		}
		if (res == null) {
			return fail("Reservation not found.");
		}
		if (p.endsWith("changecustomername")) {
			if (customer(r.i("customerid")) == null) {
				return fail("Customer not found.");
			}
			res.addProperty("CUSTOMERID", r.i("customerid"));
		} else if (p.endsWith("changecustomernumber")) {
			if (r.i("newcustomersnbr") <= 0) {
				return fail("Enter the number of guests.");
			}
			res.addProperty("NBOFCUSTOMERS", r.i("newcustomersnbr"));
		} else {
			int table = r.i("newtable");
			if (table <= 0) {
				return fail("Enter a table number.");
			}
			JsonArray tables = res.getAsJsonArray("assign_tables");
			JsonObject row = null;
			for (JsonElement t : tables) {
				if (num(t.getAsJsonObject().get("ID")) == r.l("id")) {
					row = t.getAsJsonObject();
				}
			}
			if (row == null) {
				tables.add(row = obj("ID", nextId++));
			}
			row.addProperty("TABLENUMBER", table);
		}
		return ok(obj("message", "Reservation saved."));
	}

	/** all_orders 0 not done, 1 all, 2 accepted, 3 dispatched, 4 closed, 5 rejected, as STATUS values (the app sends -1 and -2). */
	private static final int[] OMENU_FILTER = {0, Integer.MIN_VALUE, -1, 3, 4, -2};

	private Reply omenuOrders(Req r) {
		int filter = r.s("all_orders").isEmpty() ? 0 : OMENU_FILTER[Math.max(0, Math.min(5, r.i("all_orders")))];
		String from = r.s("from_date"), to = r.s("to_date");
		JsonArray a = new JsonArray();
		for (JsonElement e : store.getAsJsonArray("omenuOrders")) {
			JsonObject o = e.getAsJsonObject();
			String d = str(o, "DATES").length() >= 10 ? str(o, "DATES").substring(0, 10) : "";
			if ((filter == Integer.MIN_VALUE || num(o.get("STATUS")) == filter) && (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0)) {
				a.add(o);
			}
		}
		return ok(obj("orders", a));
	}

	/** The online orders of the day whose guests asked for the valet, a waiter or the invoice ("NEEDS" in the store). */
	private Reply omenuNeeds(Req r) {
		String from = r.s("from_date"), to = r.s("to_date");
		JsonObject res = obj("valet", new JsonArray(), "waiter", new JsonArray(), "invoice", new JsonArray());
		for (JsonElement e : store.getAsJsonArray("omenuOrders")) {
			JsonObject o = e.getAsJsonObject();
			String d = str(o, "DATES").length() >= 10 ? str(o, "DATES").substring(0, 10) : "";
			if (o.has("NEEDS") && (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0)) {
				for (JsonElement need : o.getAsJsonArray("NEEDS")) {
					if (res.has(need.getAsString())) {
						res.getAsJsonArray(need.getAsString()).add(o);
					}
				}
			}
		}
		return ok(res);
	}

	/** -1 accepts (the order becomes a stored order with an invoice number), -2 rejects. */
	private Reply omenuStatus(Req r, JsonObject emp) {
		JsonObject o = null;
		for (JsonElement e : store.getAsJsonArray("omenuOrders")) {
			if (num(e.getAsJsonObject().get("ID")) == r.l("id")) {
				o = e.getAsJsonObject();
			}
		}
		if (o == null) {
			return fail("Order not found.");
		}
		if (num(o.get("STATUS")) != 0) {
			return fail("Order " + r.s("id") + " was already handled.");
		}
		if (r.i("status") == -2) {
			o.addProperty("STATUS", -2);
			return ok(obj("message", "Order rejected."));
		}
		boolean delivery = num(o.get("IS_DELIVERY")) == 1;
		int table = delivery ? (int) nextDelivery++ : (int) num(o.get("TABLENB"));
		JsonObject ord = table > 0 ? openAt(table, "TABLE") : null;
		if (ord == null) {
			ord = newOrder(delivery ? "DELIVERY" : table > 0 ? "TABLE" : "TAKEAWAY", table > 0 ? table : (int) nextTakeaway++, emp, 0);
		}
		JsonObject cust = o.getAsJsonObject("customer");
		ord.addProperty("CUSTOMERNAME", (str(cust, "NAME") + " " + str(cust, "FAMILYNAME")).trim());
		ord.addProperty("REMARK", "Online order " + str(o, "ID"));
		if (delivery) {
			ord.addProperty("DELIVERYTIME", str(o, "DELIVERYTIME"));
			ord.addProperty("deliverytime_ms", parse(str(o, "DELIVERYTIME")));
			ord.addProperty("PICKEDUPBYHIM", "0");
		}
		for (JsonElement d : o.getAsJsonArray("details")) {
			JsonObject x = d.getAsJsonObject();
			ord.getAsJsonArray("items").add(line(obj("PRODUCTID", x.get("PRODUCTID"), "QTY", x.get("QTY"), "UNITPRICE", x.get("PRICE"),
					"DESCRIPTION", x.get("DESCRIPTION"), "REMARKBYITEM", x.get("ITEMREM")), ord, emp));
		}
		total(ord);
		o.addProperty("STATUS", -1);
		o.add("INVOICENUMBER", ord.get("INVOICENUMBER"));
		return ok(obj("message", "Order accepted.", "ordernumber", str(ord, "TABLENUMBER"), "invoicenumber", str(ord, "INVOICENUMBER")));
	}

	// ---------------------------------------------------------------- rewards ("merits") API

	private Reply rewards(String p, Req r) {
		JsonArray users = store.getAsJsonArray("meritsUsers"), in = store.getAsJsonArray("meritsCheckins");
		JsonObject u = null;
		for (JsonElement e : users) {
			JsonObject x = e.getAsJsonObject();
			if ((r.i("userid") > 0 && num(x.get("id")) == r.i("userid")) || (!r.s("phone").isEmpty() && str(x, "phone").equals(r.s("phone")))) {
				u = x;
			}
		}
		switch (p) {
			case "pos/getcheckins": {
				JsonArray a = new JsonArray();
				for (JsonElement id : in) {
					for (JsonElement e : users) {
						if (num(e.getAsJsonObject().get("id")) == id.getAsInt()) {
							JsonObject x = e.getAsJsonObject();
							a.add(obj("id", x.get("id"), "fname", x.get("fname"), "lname", x.get("lname"), "phone", x.get("phone"),
									"discount", str(x, "discount")));
						}
					}
				}
				return okArray(a);
			}
			case "pos/getusersbyphonenb": {
				JsonArray a = new JsonArray();
				for (JsonElement e : users) {
					if (str(e.getAsJsonObject(), "phone").contains(r.s("phone"))) {
						a.add(e);
					}
				}
				return okArray(a);
			}
			case "pos/saveandcheckinuser":
				if (u == null) {
					if (r.s("phone").isEmpty() || r.s("fname").isEmpty()) {
						return fail("Enter the first name and the phone.");
					}
					u = obj("id", nextId++, "fname", r.s("fname"), "lname", r.s("lname"), "phone", r.s("phone"), "email", r.s("email"),
							"title", r.s("title"), "country_id", r.s("country_id"), "dob", r.s("dob"), "points", 0.0, "discount", 0.0, "level", "BRONZE");
					users.add(u);
				}
				// fall through: check the user in
			case "pos/checkinbyuserid":
			case "pos/checkinmanual":
				if (u == null) {
					return fail("User not found.");
				}
				if (!in.contains(u.get("id"))) {
					in.add(u.get("id"));
				}
				return ok(obj("message", "User checked in.", "id", u.get("id"), "fname", u.get("fname"), "lname", u.get("lname")));
			case "pos/forcecheckout":
				return reply(envelope("OK", new JsonPrimitive(u != null && in.remove(u.get("id")))));
			case "pos/getcheckinuser":
			case "pos/getpointsbeforediscount":
				if (u == null) {
					return fail("User not found.");
				}
				return ok(obj("id", u.get("id"), "fname", u.get("fname"), "lname", u.get("lname"), "phone", u.get("phone"), "points", u.get("points"),
						"benefits", new JsonArray(), "discount", u.get("discount"), "cashback", 0, "level", u.get("level"), "programs", new JsonArray()));
			case "pos/checkout":
			case "pos/checkouttransaction":
			case "pos/savewithredeem":
			case "pos/savetemptransaction":
			case "pos/savetransactionfromtemp": {
				if (u == null) {
					return fail("User not found.");
				}
				double redeem = r.d("redeem"), points = num(u.get("points")) + Math.floor(r.d("amount") / 10) - redeem;
				if (points < 0) {
					return fail("Not enough points.");
				}
				u.addProperty("points", points);
				if (!p.equals("pos/savetemptransaction")) {
					in.remove(u.get("id"));
				}
				JsonArray inv = u.has("invoices") ? u.getAsJsonArray("invoices") : new JsonArray();
				inv.add(obj("invoice", r.s("invoice"), "amount", r.d("amount"), "redeem", redeem, "date", now()));
				u.add("invoices", inv);
				return ok(obj("message", "Saved.", "points", points, "programs", new JsonArray()));
			}
			case "pos/getuserinvoice":
				return u == null ? fail("User not found.") : okArray(u.has("invoices") ? u.getAsJsonArray("invoices") : new JsonArray());
			default:
				return new Reply(404, envelope("ERROR", obj("status", "ERROR", "message", "Unknown path " + r.path)).toString());
		}
	}

	// ---------------------------------------------------------------- store look-ups

	private List<JsonObject> rows(String key) {
		List<JsonObject> out = new ArrayList<>();
		JsonElement a = defs.get(key);
		if (a != null && a.isJsonArray()) {
			for (JsonElement e : a.getAsJsonArray()) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private JsonObject find(String key, String field, double value) {
		for (JsonObject o : rows(key)) {
			if (num(o.get(field)) == value) {
				return o;
			}
		}
		return null;
	}

	private JsonObject employee(int id) {
		return find("employee", "EMPLOYEEID", id);
	}

	private JsonObject customer(int id) {
		return id <= 0 ? null : find("customerInfo", "CUSTOMERID", id);
	}

	private JsonObject workstation(int nb) {
		return find("workstation", "WORKSTATION_NB", nb);
	}

	private JsonObject paymentType(double id) {
		return find("paymentType", "PAYMENTID", id);
	}

	private String paymentName(double id) {
		JsonObject p = paymentType(id);
		return p == null ? "PAYMENT " + (int) id : str(p, "PAYMENTTYPE");
	}

	private JsonObject salesItem(double id) {
		JsonObject s = find("salesItems", "IDBRANCHID", id);
		return s != null ? s : find("salesItems", "ID", id);
	}

	private String branchName() {
		List<JsonObject> b = rows("branches");
		return b.isEmpty() ? "" : str(b.get(0), "BARANCHNAME");
	}

	private void setCustomer(JsonObject o, int id) {
		JsonObject c = customer(id);
		o.addProperty("CUSTID", c == null ? 0 : id);
		o.addProperty("CUSTOMERNAME", c == null ? "" : (str(c, "NAME") + " " + str(c, "FAMILYNAME")).trim());
	}

	/** The stored orders, for a test that reads what the app sent. */
	public synchronized JsonArray storedOrders() {
		JsonArray a = new JsonArray();
		for (JsonObject o : orders) {
			a.add(o.deepCopy());
		}
		return a;
	}

	/** The logged tool calls (complaints, deleted items), for a test that reads what the app sent. */
	public synchronized JsonArray loggedCalls() {
		JsonArray a = new JsonArray();
		for (JsonObject o : log) {
			a.add(o.deepCopy());
		}
		return a;
	}

	private JsonObject order(long invoice) {
		for (JsonObject o : orders) {
			if (num(o.get("INVOICENUMBER")) == invoice) {
				return o;
			}
		}
		return null;
	}

	/** The open order at a table (of a type, or any type when null). */
	private JsonObject openAt(int table, String type) {
		for (JsonObject o : orders) {
			if (open(o) && num(o.get("TABLENUMBER")) == table && (type == null || str(o, "type").equals(type))) {
				return o;
			}
		}
		return null;
	}

	private static boolean open(JsonObject o) {
		return num(o.get("CLOSED")) == 0;
	}

	private static double paid(JsonObject o) {
		double s = 0;
		for (JsonElement p : o.getAsJsonArray("payments")) {
			s += num(p.getAsJsonObject().get("AMOUNTPAID"));
		}
		return round(s);
	}

	private static List<JsonObject> lines(JsonObject o) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : o.getAsJsonArray("items")) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static JsonObject findLine(JsonObject o, long id) {
		for (JsonObject l : lines(o)) {
			if ((long) num(l.get("ID")) == id) {
				return l;
			}
		}
		return null;
	}

	private long nextInvoice() {
		for (JsonObject c : rows("counters")) {
			if (str(c, "REASON").equals("INVOICE NUMBER FOR POS")) {
				long n = (long) num(c.get("CNTR")) + 1;
				c.addProperty("CNTR", n);
				return n;
			}
		}
		return 100000 + orders.size() + 1;
	}

	/** The EODDATE counter carries the business day the stand-in is in. */
	private void syncCounters() {
		for (JsonObject c : rows("counters")) {
			if (str(c, "REASON").equals("EODDATE")) {
				c.addProperty("DATECOUNTER", eodDate + " 00:00:00");
			}
		}
	}

	private static Map<String, String> params(Req r) {
		Map<String, String> m = new TreeMap<>(r.q);
		m.remove("x-session");
		return m;
	}

	// ---------------------------------------------------------------- JSON and value helpers

	static JsonObject envelope(String status, JsonElement response) {
		JsonObject env = new JsonObject();
		env.add("meta", obj("status", status));
		env.add("response", response);
		return env;
	}

	private static Reply reply(JsonObject env) {
		return new Reply(200, env.toString());
	}

	private static Reply ok(JsonObject response) {
		response.addProperty("status", "OK");
		if (!response.has("message")) {
			response.addProperty("message", "");
		}
		return reply(envelope("OK", response));
	}

	private static Reply okArray(JsonArray response) {
		return reply(envelope("OK", response));
	}

	private static Reply fail(String message) {
		return reply(envelope("ERROR", obj("status", "ERROR", "message", message)));
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			String k = (String) kv[i];
			if (v == null) {
				o.add(k, JsonNull.INSTANCE);
			} else if (v instanceof JsonElement) {
				o.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty(k, (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty(k, (Boolean) v);
			} else if (v instanceof Map) {
				o.add(k, new Gson().toJsonTree(v));
			} else {
				o.addProperty(k, v.toString());
			}
		}
		return o;
	}

	private static JsonObject copy(JsonObject o) {
		return o.deepCopy();
	}

	static double num(JsonElement e) {
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? 0 : num(e.getAsString());
	}

	static double num(String s) {
		try {
			return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() && e.getAsDouble() == Math.rint(e.getAsDouble())) {
			return String.valueOf(e.getAsLong());
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** "12", "12 - 3", "12.0" -> 12 */
	private static int leadingInt(String s) {
		Matcher m = Pattern.compile("^\\s*(-?\\d+)").matcher(s == null ? "" : s);
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	private static String fmtQty(double q) {
		return q == Math.rint(q) ? String.valueOf((long) q) : String.valueOf(q);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;");
	}

	private static String fmt(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d);
	}

	private static String now() {
		return fmt(new Date());
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	private static long parse(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
		} catch (Exception e) {
			return System.currentTimeMillis();
		}
	}
}
