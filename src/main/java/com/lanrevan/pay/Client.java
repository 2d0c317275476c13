package com.lanrevan.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.ServerConfig;
import com.lanrevan.interfaceClass.BlueInitCallback;
import com.lanrevan.sdk.log.Trace;
import com.lanrevan.sdk.store.FileUtil;

import java.util.ArrayList;

/**
 * The client's settings, read from the manifest's meta-data, and its state.
 */
public class Client {
    /**
     * 0 until init runs. It stays 0 when LanreVanCountryCode is missing, which init reports as
     * incomplete.
     */
    public static int CONTRY_CODE;
    public static int m_iOperatorId;
    /**
     * Null when the IMSI cannot be read; init leaves it unchanged in that case.
     */
    public static String m_iIMSI;
    public static BankChargeInfo m_BankChargeInfo = new BankChargeInfo();
    public static DcbInfo m_DcbInfo = new DcbInfo();
    private static String productId;
    private static String promotionId;
    private static String encrypt;
    /**
     * Null until the MSISDN exploration succeeds; while it is null, SMS payments explore first.
     */
    static String msNum;

    public static class BankChargeInfo {
        public boolean enabled;
        public boolean primaryBankEnabled;
        public boolean secondaryBankEnabled;
    }

    public static class DcbInfo {
        public String serviceNumber;
    }

    /**
     * Only the operator is kept: the language, key, card prefix and SMS operators are the server's side.
     */
    public static void setRefInfo(String language, String refKey, int operatorId, String cashCardPrefix,
            ArrayList<String> smsOperators) {
        // Only the operator id is stored; the other arguments are ignored.
        m_iOperatorId = operatorId;
    }

    private static String setting(Bundle meta, String name) {
        // Meta-data values may be numbers or booleans, so each is turned into a string. An integer
        // 42 becomes "42".
        Object value = meta == null ? null : meta.get(name);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Reads the settings and answers "200" when they are complete.
     */
    public static void init(Activity activity, BlueInitCallback callback) {
        Bundle meta = null;
        try {
            meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Trace.e("no settings:" + e.getMessage());
        }
        productId = setting(meta, "LanreVanProductId");
        promotionId = setting(meta, "LanreVanPromotionId");
        encrypt = setting(meta, "LanreVanSecret");
        ServerConfig.serverUrl = setting(meta, "LanreVanServerUrl");
        m_DcbInfo.serviceNumber = setting(meta, "LanreVanServiceNumber");
        String country = setting(meta, "LanreVanCountryCode");
        // parseInt throws NumberFormatException on a non-numeric country before the callback is
        // called.
        CONTRY_CODE = country == null ? 0 : Integer.parseInt(country);
        // Only the exact string "true" enables a bank; bank charging is enabled when either bank
        // is.
        m_BankChargeInfo.primaryBankEnabled = "true".equals(setting(meta, "LanreVanPrimaryBank"));
        m_BankChargeInfo.secondaryBankEnabled = "true".equals(setting(meta, "LanreVanSecondaryBank"));
        m_BankChargeInfo.enabled = m_BankChargeInfo.primaryBankEnabled || m_BankChargeInfo.secondaryBankEnabled;
        try {
            m_iIMSI = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (SecurityException e) {
            Trace.e("imsi not readable:" + e.getMessage());
        }
        // The IMSI and the bank flags are not checked; without them init still reports "200".
        if (productId == null || promotionId == null || encrypt == null || ServerConfig.serverUrl == null
                || CONTRY_CODE == 0) {
            callback.initComplete(String.valueOf(ErrorCode.UNKNOWN), "the LanreVan settings in the manifest are incomplete");
        } else {
            callback.initComplete(String.valueOf(ErrorCode.SUCCESS), "OK");
        }
    }

    public static void exit() {
        // Drops FileUtil's loading dialog and the activity it holds.
        FileUtil.release();
    }

    public static String getProductId() {
        return productId;
    }

    public static String getPromotionId() {
        return promotionId;
    }

    /**
     * @return the secret the requests are signed with
     */
    public static String getEncrypt() {
        return encrypt;
    }

    public static void setMsNum(String msisdn) {
        msNum = msisdn;
    }
}
