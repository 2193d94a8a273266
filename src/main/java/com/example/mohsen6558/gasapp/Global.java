/*
 * Holds app-wide mutable static state shared by the activities, such as the current subscription
 * key, its index in the subscription list and server addresses. It also offers two helpers: one
 * turns server error codes into Persian messages and the other checks network state. The fields
 * are plain statics with no locking, and the activities shown read and write them from UI-thread
 * code.
 */
package com.example.mohsen6558.gasapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.mohsen6558.gasapp.model.Eshterak;

import java.util.ArrayList;

public class Global {
    public static String keyNo = "0";
    public static String KeyNoPrefix;
    public static boolean Logined = false;

    public static String token = "";

    /**
     * final fixes only the reference; the list contents still change, and the spinner in
     * GabzListActivity indexes into this list.
     */
    public final static ArrayList<Eshterak> eshteraksConstant = new ArrayList<>();
    /**
     * -1 means no subscription has been picked yet; otherwise it is an index into
     * eshteraksConstant.
     */
    public static int SelectedKeyNo = -1 ;
    public static String MotagaziURL = "";
    public static String CRMURL = "";
    public static String ShGhanz = "0" ;
    public static String ShPardakht = "0" ;
    public static String PayURL ="" ;
    public static Boolean NeedUpdateMoney = false ;
    public static String CityName = "Gilan" ;
    public static String FaCityName = "" ;
    public static int SmallLogoResID = 0 ;
    public static int BigLogoResID = 0;
    public static boolean CRM = true ;
    public static String MainAddress = "";
    public static String KhadamatAddress = "";

    public static String Google = "";

    public static String AutoFillCode = "";



    public static String MobNo = "0";
    public static String CurrentVersion = "4.0";
    public static String DownloadURL;


    /**
     * Codes are matched in order, the first nine case-sensitively and the last three ignoring
     * case, and any other code maps to a generic unknown-error message. A null code throws
     * NullPointerException at the first equals.
     */
    public static String DetectError(String errorCode) {
        if (errorCode.equals("KeyNoError"))
            return "کد اشتراک اشتباه است";
        else if (errorCode.equals("WrongKeyNo"))
            return "کد اشتراک وارد شده در دیتابیس پیدا نشد";
        else if (errorCode.equals("IDError"))
            return "چنین پیامی وجود ندارد";
        else if (errorCode.equals("NotFound"))
            return "پیام حذف شده است";
        else if (errorCode.equals("Notfind"))
            return "تعداد صفر می باشد";
        else if (errorCode.equals("MobNoError"))
            return "فرمت موبایل وارد شده درست نیست";
        else if (errorCode.equals("NumError"))
            return "فرمت رقم کنتور صحیح نیست";
        else if (errorCode.equals("CalcDateProblem"))
            return "بخاطر عدم وجود تاریخ محاسبه امکان اعلام اخرین بدهی وجود ندارد";
        else if (errorCode.equals("NotFoundInvoice"))
            return "اگر کد اشتراک قبضی نداشته باشد پیدا نشود";
        else if (errorCode.equalsIgnoreCase("OverLimitTest"))
            return "در روز فقط میتوانید 5 بار درخواست ارسال کد دهید ، لطفا فردا دوباره تلاش کنید";
        else if (errorCode.equalsIgnoreCase("NotMessageFind"))
            return "تعداد پیام های شما صفر می باشد";
        else if (errorCode.equalsIgnoreCase("DataError"))
            return "پارامتر اشتباه";
        else
            return "خطای نامشخص";
    }


    public static boolean isInternetConnected(Context ctx) {
        // getActiveNetworkInfo needs the network-state permission in the manifest.
        ConnectivityManager connectivityMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
        // A network that is still connecting counts as connected, so true does not promise that a
        // request will reach the server.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
