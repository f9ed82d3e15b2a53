/*
 * Holds the app-wide preference keys, base URLs, relative endpoint paths and table names, plus a
 * few mutable values shared across the process. Every field is static and, apart from the
 * permission array, none is final, so any code can reassign one and every reader sees the new
 * value for the rest of the process. Preference keys are passed to AppController.putPreference,
 * and endpoint paths are handed to SyncRestClient, as MyFirebaseMessagingService does. The only
 * values that change at runtime are serverTime and the sync counters and flag, and nothing in this
 * class coordinates access to them.
 */
package com.valridex.olivepos.utils;

import android.Manifest;

public class AppConstants {

    /**
     * Storage and camera permissions kept as one array. The final modifier fixes only the
     * reference, so an element can still be overwritten, and every reader would see the change.
     */
    public static final String[] requiredPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Stored data is found by a key's string value, not by the field name, so changing a value
     * makes entries saved under the old string unreachable. This key holds the text "true" or
     * "false", not a boolean, and MyFirebaseMessagingService writes it on incoming messages.
     */
    public static String updateAvailableKey = "update_available";
    /**
     * Written by MyFirebaseMessagingService only when it sets updateAvailableKey to "true". The
     * "false" branches leave the last id in place.
     */
    public static String updateIdKey = "update_id";
    /**
     * The app language and the employee language use separate keys, so each has its own stored
     * entry.
     */
    public static String languagePrefKey = "pref_language";
    public static String employeeLanguageKey = "employee_language";

    //invoice numbers
    public static String takeWayInvoiceNumberKey = "invoice_number_take_way";
    /**
     * Delivery, take-away and general invoice numbers each use their own key, so each counter is
     * stored in its own entry.
     */
    public static String deliveryInvoiceNumberKey = "invoice_number_delivery";
    public static String invoiceNumberKey = "invoice_number";

    //in app session data
    public static String deviceIdKey = "DIVICEID";
    /**
     * MyFirebaseMessagingService.onNewToken writes each refreshed messaging token here, replacing
     * the previous one.
     */
    public static String deviceTokenKey = "DEVICETOKEN";
    public static String userEmailKey = "USER_EMAIL";
    /**
     * The session keys are upper-case strings, unlike the lower-case preference keys above. The
     * spelling of each string is what locates the stored entry, so it must stay exactly as written
     * for existing data to be found.
     */
    public static String backOfficeLoggedInKey = "BACK_OFFICE_LOGGED_IN";
    public static String firstTimeKey = "FIRST_TIME";
    public static String syncOnStartKey = "SYNC_ON_START";
    public static String daySalesKey = "DAY_SALES";
    public static String dayOrdersKey = "DAY_ORDERS";
    public static String dayTotalsKey = "DAY_TOTALS";

    /**
     * Set from the "currenttime" field of an OK reply to the counter sync in
     * MyFirebaseMessagingService, parsed as a long. It holds 0 until such a reply arrives.
     */
    public static long serverTime;

    /**
     * Shared mutable state that starts at 0, 0 and false. These fields are neither volatile nor
     * guarded by a lock, so any use across threads needs its own coordination.
     */
    public static int retryCount, syncCount;
    public static boolean isSyncing;

    //urls
    public static String cmsUrl = "https://cms.vendor.example/";
    /**
     * These are complete web addresses with a scheme, unlike the relative endpoint paths further
     * down.
     */
    public static String websiteUrl = "https://www.product.example";
    public static String contactUsUrl = "https://product.example/contactus";
    public static String facebookUrl = "https://www.facebook.com/ExampleVendor";
    public static String twitterUrl = "https://twitter.com/examplevendor";
    public static String linkedInUrl = "https://www.linkedin.com/company/example-vendor";
    public static String youtubeUrl = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";
    public static String registrationUrl = "https://www.product.example/requests/registration";
    public static String termsUrl = "https://www.product.example/TermsAndConditions";
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.valridex.olivepos";

    //main api
    public static String olvApiUrl = "https://api.vendor.example/public/api/v1/@@?";
    /**
     * Both API base URLs end in the literal marker "@@?" rather than a slash, so they are not
     * plain prefixes like cmsUrl. Keep the marker intact when editing either one.
     */
    public static String topMeritsApiUrl = "https://api.rewards.example/api/v1/@@?";
    /**
     * A bare host name with no scheme or path, unlike the URL fields above.
     */
    public static String connectivityProbeHost = "google.com";

    //shared paths
    public static String loginPath = "auth/login";
    /**
     * Each path is relative, with no leading slash, and is used exactly as written. That includes
     * the mixed letter case, such as "tools/" beside "Tools/" and "order/" beside "Order/".
     */
    public static String logoutPath = "auth/logout";
    public static String notificationsPath = "Notifications/get";
    public static String definitionsPath = "Definitions/get";
    public static String putTransactionPath = "order/put_transaction";
    public static String advancePaymentSavePath = "AdvancePayment/Save";
    public static String advancePaymentClearPath = "AdvancePayment/Clear";
    public static String ingredientsPath = "Item/GetIngredients";
    public static String setCounterPath  = "Tools/SetCounter";
    public static String getItemsCounterPath = "tools/getItemsCounter";
    /**
     * MyFirebaseMessagingService posts this path through SyncRestClient. It reads a reply holding
     * a status, a currenttime value and a metercounter array of id and qty entries.
     */
    public static String getAllItemsCounterPath = "tools/getAllItemsCounter";
    public static String clearCounterPath = "Tools/ClearCounter";
    public static String orderTrackingPath = "Order/Tracking";
    public static String tablesItemsPath = "Tables/GetItems";
    public static String noSalesPath = "Tools/NoSales";
    public static String addComplainPath = "Tools/AddComplain";
    public static String addCustomerPath = "Customer/Add";
    public static String customerAddressPath = "customer/address";
    public static String tablesGetPath = "tables/get";
    public static String jsonPrinterPath = "Order/JsonPrinter";
    public static String tablesTransferPath = "Tables/transfer";
    public static String tablesVoidPath = "Tables/Void";
    public static String mainReadingPath = "Tools/MainReading";
    public static String mainReadingHistoryPath = "Tools/MainReadingHistory";
    public static String savePaidInOutPath = "Tools/SavePaidInOut";
    public static String changeModePath = "mode/ChangeModeByWrkst";
    public static String openTableReportPath = "Tools/openTableReport";
    public static String checksListPath = "Tools/GetChecksList";
    public static String checksListReportPath = "Tools/ChecksListReport";
    public static String screensGetPath = "Screens/get";
    public static String olderSalesGetPath = "PreviewOlderSales/Get";
    public static String olderSalesSearchPath = "PreviewOlderSales/search";
    public static String activationInfoPath = "Activation/GetInfo";
    public static String activationRegisterPath = "Activation/Register";
    public static String activationSettingsPath = "Activation/Settings";
    public static String activationLoginPath = "Activation/Login";
    public static String definitionsCheckPath = "Definitions/check";
    public static String licenseRenewPath = "license/renew";
    public static String endOfDayPath = "tools/EndOfDay";
    public static String toolsSettingsPath = "tools/settings";
    public static String licenseDaysPath = "License/GetDays";
    public static String itemTransferPath = "Item/transfer";
    public static String checkManagerPath = "tools/checkManager";
    public static String olderSalesUpdateCustomerPath = "PreviewOlderSales/UpdateCustomer";
    public static String olderSalesPaymentTypePath = "PreviewOlderSales/SavePaymentType";
    public static String olderSalesAddTipPath = "PreviewOlderSales/AddTip";
    public static String olderSalesRefundPath = "PreviewOlderSales/Refund";
    public static String deliveryCustomerStatPath = "Delivery/GetCustomerStat";
    public static String customerAddReceiptPath = "Customer/AddReceipt";
    public static String ordersByEmployeePath = "Order/GetOrdersByEmployee";
    public static String serverTransferPath = "Tools/ServerTransfer";
    public static String mapsGetPath = "Map/GetMaps";
    public static String floorMapPath = "Tools/FloorMap";
    public static String floorMapViewPath = "Tools/floorMapView";
    public static String screenSetupPath = "Screens/ScreenSetup";
    public static String saveFloorMapPath = "Map/SaveFloorMap";
    public static String clearDiscountPath = "order/clearDiscount";
    public static String orderSplitPath = "Order/Split";
    public static String itemFirePath = "Item/Fire";
    public static String courseItemsPath = "item/GetCourseItems";
    public static String availabilityByMenuPath = "Item/SetAvailabilityByMenu";
    public static String customerSearchPath = "Customer/search";
    public static String deliveryOrdersPath = "Delivery/GetOrders";
    public static String lastOrdersPath = "Order/GetLastOrders";
    public static String orderByInvoicePath = "Order/GetOrderByInvoiceNumber";
    public static String deliveryOrderStatusPath = "Delivery/OrderStatus";
    public static String addPhoneNumberPath = "Customer/AddPhoneNumber";
    public static String driversPath = "Delivery/getDrivers";
    public static String driverStatusPath = "Delivery/DriverStatus";
    public static String dispatchedOrdersPath = "Delivery/getDispatchedOrders";
    public static String customerBalancePath = "Customer/GetBalance";
    public static String saveWorkstationPath = "Tools/SaveWorkstation";
    public static String setBackToDefaultPath = "Tools/SetBackToDefault";
    public static String getWorkstationPath = "Tools/GetWorkStation";
    public static String saveDeletedItemsPath = "Tools/SaveDeletedItems";
    public static String submitCodePath = "Activation/SubmitCode";
    public static String requestCodePath = "Activation/RequestCode";
    public static String verifyCodePath = "Activation/VerifyCode";
    public static String resendCodePath = "Activation/ResendCode";
    public static String saveOrderDriverPath = "Delivery/SaveOrderDriver";
    public static String tablesForTransferPath = "Tables/GetTablesForTransfer";
    public static String reservationsGetPath = "Reservations/get";
    public static String changeTableNumberPath = "Reservations/changeTableNumber";
    public static String changeCustomerNamePath = "Reservations/changeCustomerName";
    public static String changeCustomerNumberPath = "Reservations/changeCustomerNumber";
    public static String eodDatesPath = "Tools/GetEodDates";
    public static String holdOrderPath = "Order/Hold";
    public static String holdOrdersPath = "Order/GetHoldOrders";
    public static String recallOrderPath = "Order/Recall";
    public static String updateItemPrintedPath = "order/UpdateItemPrinted";
    public static String notPrintedItemsPath = "Order/GetNotPrintedItems";
    public static String checkTableStatusPath = "Tables/CheckTableStatus";
    public static String putTableStatusPath = "Tables/PutTableStatus";
    public static String deleteTableStatusPath = "Tables/DeleteTableStatus";


    public static String omenuOrdersPath = "OmenuBusiness/GetOrders";
    public static String omenuOrderStatusPath = "OmenuBusiness/OrderStatus";
    public static String omenuNeedAssistantPath = "OmenuBusiness/GetNeedAssistant";
    public static String omenuDoneAssistantPath = "OmenuBusiness/DoneNeedAssistant";
    public static String omenuLicensePath = "OmenuBusiness/License";

    public static String toolsLicensePath = "Tools/License";
    public static String clearMeritsPath = "Tools/ClearMerits";
    public static String usersByPhonePath = "pos/GetUsersByPhoneNb";
    public static String checkinByUserIdPath = "pos/CheckinByUserId";
    /**
     * Holds the same string as loginPath, but the two fields are independent, so reassigning one
     * leaves the other unchanged.
     */
    public static String authLoginPath = "auth/login";
    /**
     * This path and manualCheckinPath already carry the query parameter mobileapp=1, so unlike the
     * other entries they are not bare paths.
     */
    public static String saveTempTransactionPath = "pos/SaveTempTransaction?mobileapp=1";
    public static String saveTransactionFromTempPath = "pos/SaveTransactionFromTemp";
    public static String checkinsPath = "pos/GetCheckins";
    public static String saveAndCheckinPath = "pos/SaveAndCheckinUser";
    public static String checkoutPath = "pos/Checkout";
    public static String saveWithRedeemPath = "pos/SaveWithRedeem";
    public static String pointsBeforeDiscountPath = "pos/GetPointsBeforeDiscount";
    public static String forceCheckoutPath = "pos/ForceCheckOut";
    public static String userInvoicePath = "pos/GetUserInvoice";
    public static String manualCheckinPath = "pos/CheckinManual?mobileapp=1";
    public static String checkinUserPath = "pos/GetCheckinUser";
    public static String checkoutTransactionPath = "pos/CheckoutTransaction";

    //table names
    public static String gcBranchTable = "GC_BRANCH";
    /**
     * Table names are used verbatim, so each must match the stored table name character for
     * character. The GC_, SD_ and SDM_ prefixes are part of those names.
     */
    public static String gcConfigTable = "GC_CONFIG";
    public static String gcCountersTable = "GC_COUNTERS";
    public static String gcCountryTable = "GC_COUNTRY";
    public static String gcCurrencyTable = "GC_CURRENCY";
    public static String gcEmpConfigTable = "GC_EMP_CONFIG";
    public static String gcEmployeeRolesTable = "GC_EMPLOYEEROLES";
    public static String gcEmployeeTable = "GC_EMPLOYEE";
    public static String gcEmployeeMapTable = "GC_EMPLOYEEMAP";
    public static String gcMyBranchTable = "GC_MYBRANCH";
    public static String gcUserLogTable = "GC_USERLOG";
    public static String sdCategoriesTable = "SD_CATEGORIES";
    public static String sdDivisionsTable = "SD_DIVISIONS";
    public static String sdPdaMenuTable = "SD_PDAMENU";
    public static String sdGroupsTable = "SD_GROUPS";
    public static String sdSalesItemsTable = "SD_SALESITEMS";
    public static String sdMenusTable = "SD_MENUS";
    public static String sdDiscountTable = "SD_DISCOUNT";
    public static String sdVoidDetailsTable = "SD_VOIDDETEILS";
    public static String sdBarcodesTable = "SD_BARCODES";
    public static String sdComplainReasonTable = "SD_COMPLAINREASON";
    public static String sdCustAddressTable = "SD_CUSTADRESS";
    public static String sdCustomerInfoTable = "SD_CUSTOMERINFO";
    public static String sdCustGroupsTable = "SD_CUSTGROUPS";
    public static String sdCustCategoryTable = "SD_CUSTCATEGORY";
    public static String sdCustomerTitlesTable = "SD_CUSTOMERTITLES";
    public static String sdFrEventsTable = "SD_FR_EVENTS";
    public static String sdFrHolidaysTable = "SD_FR_HOLIDAYS";
    public static String sdIngDetailTable = "SD_INGDETAIL";
    public static String sdLogPrinterTable = "SD_LOGPRINTER";
    public static String sdMeterCounterTable = "SD_METERCOUNTER";
    public static String sdModesTable = "SD_MODES";
    public static String sdPaymentTypeTable = "SD_PAYMENTTYPE";
    public static String sdPaymentBillsTable = "SD_PAYMENTBILLS";
    public static String sdScreensTable = "SD_SCREENS";
    public static String sdTaxTable = "SD_TAX";
    public static String sdWorkstationsTable = "SD_WORKSTATIONS";
    public static String sdmMapTable = "SDM_MAP";
}
