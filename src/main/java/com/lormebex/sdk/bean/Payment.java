/*
 * Describes one payment channel, keyed by the integer itemId, and maps that ID to an icon resource
 * and a title string through ResourceUtil. A static registry of handler classes decides which
 * channels are supported, except Google Play, whose support depends on the device. Payments can
 * link to a parent and a child payment, and the whole chain is flattened into a Parcel.
 * PaymentCreator reads a Parcel back in the same field order.
 */
package com.lormebex.sdk.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.ResourceUtil;

public class Payment implements Parcelable {

    /**
     * Channel IDs compared against itemId. IDs 1 to 4 stand alone, while the seven-digit IDs put
     * related variants under shared leading digits, e.g. YANDEX, YANDEX_2 and YANDEX_3 are 1009001
     * to 1009003.
     */
    public static final int TWELVE_CALL = 1;

    public static final int TM = 2;

    public static final int MOL = 3;

    public static final int ZEST = 4;

    public static final int MYCARD = 1004001;

    public static final int MYCARD_MEMBER = 1004002;

    public static final int MYCARD_BILLING = 1004003;

    public static final int MOL_GLOBAL = 1005002;

    public static final int MOL_WALLET = 1005001;

    public static final int PAYPAL = 1002000;

    public static final int GOOGLE_PLAY = 1003000;

    public static final int RIXTY = 1005003;

    public static final int NGAN = 1005005;

    public static final int EASY2PAY_TH = 1006000;

    public static final int EASY2PAY_MY = 1007000;

    public static final int INDOMOG_VOUCHER = 1008001;

    public static final int INDOMOG_ACCOUNT = 1008002;

    public static final int YANDEX = 1009001;

    public static final int YANDEX_2 = 1009002;

    public static final int YANDEX_3 = 1009003;

    public static final int VNPT_VNP = 1010001;

    public static final int VNPT_VMS = 1010002;

    public static final int VNPT_FPT = 1010003;

    public static final int VNPT_VTT = 1010004;

    public static final int VNPT_MGC = 1010005;

    public static final int VNPT_ONC = 1010006;

    public static final int BOA = 1018000;

    public static final int CODA = 1020000;

    public static final int GLOBE = 1019000;

    public static final int CHERRY = 1021000;

    public static final int UPAY = 1022000;

    public static final int CHANNEL_1024001 = 1024001;

    public static final int CHANNEL_1024002 = 1024002;

    public static final int CHANNEL_1024003 = 1024003;

    public static final int CHANNEL_1024004 = 1024004;

    public static final int CHANNEL_1024005 = 1024005;

    public static final int CHANNEL_1024006 = 1024006;

    /**
     * Static registry shared by every Payment and keyed by itemId; getHandlerClass and isSupported
     * both read it, so an ID with no entry has no handler and counts as unsupported.
     */
    private static SparseArray<Class<?>> handlerClasses = new SparseArray<>();

    /**
     * Drives every lookup here: both resource switches, the handler registry and the support
     * check.
     */
    public int itemId;

    public String title;

    public String currency;

    public String region;

    public String price;

    public String orderNo;

    /**
     * The parent and child links are written recursively by writeToParcel, so they must not form a
     * cycle.
     */
    public Payment parentPayment;

    public Payment childPayment;

    /**
     * Returns null when no class is registered for this itemId.
     */
    public Class<?> getHandlerClass() {
        return handlerClasses.get(this.itemId);
    }

    /**
     * Returns 0 for any ID without a case, such as MYCARD_MEMBER, MYCARD_BILLING, MOL_WALLET,
     * INDOMOG_ACCOUNT, YANDEX_2, YANDEX_3 and all six CHANNEL_1024xxx IDs, so callers must treat 0
     * as "no icon".
     */
    public int getItemResId(Context context) {
        int resId = 0;
        switch (itemId) {
        case TWELVE_CALL:
            resId = ResourceUtil.getResId(context, "item_12call");
            break;
        case TM:
            resId = ResourceUtil.getResId(context, "item_tm");
            break;
        case MOL:
            resId = ResourceUtil.getResId(context, "item_mol");
            break;
        case ZEST:
            resId = ResourceUtil.getResId(context, "item_zest");
            break;
        case MYCARD:
            resId = ResourceUtil.getResId(context, "item_mycard");
            break;
        case MOL_GLOBAL:
            resId = ResourceUtil.getResId(context, "item_mol_global");
            break;
        case RIXTY:
            resId = ResourceUtil.getResId(context, "item_rixty");
            break;
        case NGAN:
            resId = ResourceUtil.getResId(context, "item_ngan");
            break;
        case EASY2PAY_TH:
            resId = ResourceUtil.getResId(context, "item_ep_th");
            break;
        case EASY2PAY_MY:
            resId = ResourceUtil.getResId(context, "item_ep_my");
            break;
        case INDOMOG_VOUCHER:
            resId = ResourceUtil.getResId(context, "item_indomog");
            break;
        case YANDEX:
            resId = ResourceUtil.getResId(context, "item_yandex");
            break;
        case VNPT_VNP:
            resId = ResourceUtil.getResId(context, "item_vnp");
            break;
        case VNPT_VMS:
            resId = ResourceUtil.getResId(context, "item_vms");
            break;
        case VNPT_FPT:
            resId = ResourceUtil.getResId(context, "item_fpt");
            break;
        case VNPT_VTT:
            resId = ResourceUtil.getResId(context, "item_vtt");
            break;
        case VNPT_MGC:
            resId = ResourceUtil.getResId(context, "item_mgc");
            break;
        case VNPT_ONC:
            resId = ResourceUtil.getResId(context, "item_onc");
            break;
        case GOOGLE_PLAY:
            resId = ResourceUtil.getResId(context, "item_gp");
            break;
        case PAYPAL:
            resId = ResourceUtil.getResId(context, "item_paypal");
            break;
        case UPAY:
            resId = ResourceUtil.getResId(context, "item_upay");
            break;
        case BOA:
            resId = ResourceUtil.getResId(context, "item_boa");
            break;
        case CODA:
            resId = ResourceUtil.getResId(context, "item_coda");
            break;
        case GLOBE:
            resId = ResourceUtil.getResId(context, "item_globe");
            break;
        case CHERRY:
            resId = ResourceUtil.getResId(context, "item_cherry");
            break;
        default:
            break;
        }
        return resId;
    }

    /**
     * Resolves the title from itemId alone and ignores the public title field. Some IDs share a
     * key: MOL and MOL_GLOBAL both use title_mol, the two EASY2PAY IDs use title_easy2pay, and
     * CODA and GLOBE use title_coda. IDs with no case, such as YANDEX_2, YANDEX_3 and the
     * CHANNEL_1024xxx IDs, return the empty string.
     */
    public String getTitle(Context context) {
        String result = "";
        switch (itemId) {
        case TWELVE_CALL:
            result = ResourceUtil.getString(context, "title_12call");
            break;
        case TM:
            result = ResourceUtil.getString(context, "title_tm");
            break;
        case MOL:
            result = ResourceUtil.getString(context, "title_mol");
            break;
        case ZEST:
            result = ResourceUtil.getString(context, "title_zest");
            break;
        case MYCARD:
            result = ResourceUtil.getString(context, "title_mycard");
            break;
        case MYCARD_BILLING:
            result = ResourceUtil.getString(context, "title_mycard_billing");
            break;
        case MYCARD_MEMBER:
            result = ResourceUtil.getString(context, "title_mycard_member");
            break;
        case MOL_GLOBAL:
            result = ResourceUtil.getString(context, "title_mol");
            break;
        case RIXTY:
            result = ResourceUtil.getString(context, "title_rixty");
            break;
        case NGAN:
            result = ResourceUtil.getString(context, "title_ngan");
            break;
        case EASY2PAY_TH:
        case EASY2PAY_MY:
            result = ResourceUtil.getString(context, "title_easy2pay");
            break;
        case INDOMOG_VOUCHER:
            result = ResourceUtil.getString(context, "title_indomog_voucher");
            break;
        case INDOMOG_ACCOUNT:
            result = ResourceUtil.getString(context, "title_indomog_account");
            break;
        case YANDEX:
            result = ResourceUtil.getString(context, "title_yandex");
            break;
        case VNPT_VNP:
            result = ResourceUtil.getString(context, "title_vnpt_vnp");
            break;
        case VNPT_VMS:
            result = ResourceUtil.getString(context, "title_vnpt_vms");
            break;
        case VNPT_FPT:
            result = ResourceUtil.getString(context, "title_vnpt_fpt");
            break;
        case VNPT_VTT:
            result = ResourceUtil.getString(context, "title_vnpt_vtt");
            break;
        case VNPT_MGC:
            result = ResourceUtil.getString(context, "title_vnpt_mgc");
            break;
        case VNPT_ONC:
            result = ResourceUtil.getString(context, "title_vnpt_onc");
            break;
        case GOOGLE_PLAY:
            result = ResourceUtil.getString(context, "title_gp");
            break;
        case PAYPAL:
            result = ResourceUtil.getString(context, "item_paypal");
            break;
        case UPAY:
            result = ResourceUtil.getString(context, "title_12call");
            break;
        case BOA:
            result = ResourceUtil.getString(context, "title_boa");
            break;
        case CODA:
        case GLOBE:
            result = ResourceUtil.getString(context, "title_coda");
            break;
        case CHERRY:
            result = ResourceUtil.getString(context, "title_cherry");
            break;
        case MOL_WALLET:
            result = ResourceUtil.getString(context, "title_mol_wallet");
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * Google Play is judged only by the device check, whether or not it is in the registry; every
     * other ID is supported only if the registry holds a key for it. For example, RIXTY with no
     * registered entry gives indexOfKey -1, so the result is false. The initial true is always
     * overwritten.
     */
    public static boolean isSupported(Context context, int itemId) {
        boolean supported = true;
        if (itemId == GOOGLE_PLAY) {
            supported = DeviceUtil.isGooglePlayAvailable(context);
        } else {
            supported = (handlerClasses.indexOfKey(itemId) >= 0);
        }
        return supported;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android unparcels a Payment through this public static field, which delegates to
     * PaymentCreator.
     */
    public static final Parcelable.Creator CREATOR = new PaymentCreator();

    /**
     * The write order must match PaymentCreator.readFromParcel field by field, or every later
     * field is read out of position. The nested parent and child payments are written after the
     * strings; a null link is written as a null marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemId);
        dest.writeString(title);
        dest.writeString(currency);
        dest.writeString(region);
        dest.writeString(price);
        dest.writeString(orderNo);
        dest.writeParcelable(parentPayment, 0);
        dest.writeParcelable(childPayment, 0);
    }
}
