// Stand-in for the HamrahPay payment service's client (not served). It answers UNPAID: StartPay hands out a fresh pay
// code to pay with, VerifyRequest refuses it (-5, not paid) unless a test's own call markPaid(payCode) marked it paid.
// No network: the payment page (getPayUrl) is a local page whose only link returns to RETURN_URL and charges nothing.
// isNetworkAvailable and getPrimaryEmailAddress are real.
package com.SDTCOInApp.Market;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Pair;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class HamrahPay {

    public static final String RETURN_URL = "hamrahpay://return/";
    private static final Set<String> paidCodes = Collections.synchronizedSet(new HashSet<String>());

    private final String sku;

    public HamrahPay(Context context, String sku, String email) {
        this.sku = sku;
    }

    public static void markPaid(String payCode) {
        paidCodes.add(payCode);
    }

    public static String getPayUrl(String payCode) {
        return "data:text/html;charset=utf-8," + Uri.encode("<p>پرداخت آزمایشی " + payCode
                + ": وجهی دریافت نمی شود.</p><a href=\"" + RETURN_URL + payCode + "\">بازگشت</a>");
    }

    public void StartPay(HamrahPayEvent event) {
        event.onStart();
        event.onFinish(new Pair<>(0, sku + "-" + UUID.randomUUID()));
    }

    public void VerifyRequest(String payCode, HamrahPayEvent event) {
        event.onStart();
        if (paidCodes.contains(payCode))
            event.onFinish(new Pair<>(0, payCode));
        else
            event.onError(new Pair<>(-5, "پرداخت انجام نشده است"));
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static List<String> getPrimaryEmailAddress(Context context) {
        List<String> emails = new ArrayList<>();
        for (Account account : AccountManager.get(context).getAccounts())
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches())
                emails.add(account.name);
        return emails;
    }
}
