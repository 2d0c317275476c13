package com.lanrevan.sdk.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrevan.core.pay.ResponseParser;
import com.lanrevan.data.BillingApi;
import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.ServerConfig;
import com.lanrevan.interfaceClass.MsisdnCallback;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.IPayCallback;
import com.lanrevan.sdk.error.ApiException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * The store's helpers: resources, dialogs and toasts on the UI thread, the device, files,
 * and the starts of the payment queries and the MSISDN exploration on their own threads.
 */
public class FileUtil {
    /** the wait before each polling round of PaymentPollTask, by the rounds left */
    static final int[] retryDelays = {0, 1000, 2000, 3000, 5000, 5000, 5000};
    /**
     * Shared statics, so only one loading dialog exists at a time. They are changed on the UI
     * thread.
     */
    static AlertDialog loadingDialog;
    static TextView loadingText;
    /**
     * The activity of the last showLoadingDialog, used by showMessage; release() clears it.
     */
    private static Activity activity;
    /**
     * A main-looper handler lets background threads post UI work without an Activity.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static int getResourceId(Context context, String type, String name) {
        // Returns 0 when there is no such resource; getCashcardPrices relies on that.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static void showLoading(Activity activity, String title, String message) {
        showLoadingDialog(activity, title, message);
    }

    public static void dismissLoading() {
        dismissLoadingDialog();
    }

    public static void showLoadingDialog(Activity context, String title, String message) {
        activity = context;
        // Callable from any thread; the dialog is built on the activity's UI thread.
        context.runOnUiThread(new LoadingDialogTask(context, message, title));
    }

    public static void dismissLoadingDialog() {
        // Posted, so it runs after any show already queued on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    // Only dismissed, not cleared; the reference stays until the next show or
                    // release().
                    loadingDialog.dismiss();
                }
            }
        });
    }

    static AlertDialog createDialog(Context context, CharSequence title, CharSequence message) {
        return new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(title).setMessage(message).create();
    }

    /**
     * Shows the message on the activity the loading dialog was last shown on.
     */
    public static void showMessage(String message) {
        // Does nothing before the first loading dialog or after release().
        if (activity != null) {
            activity.runOnUiThread(new MessageDialogTask(activity, "", message));
        }
    }

    /**
     * @param buttonMode 2 adds a Cancel button beside OK
     */
    public static void showMessageDialog(Activity activity, String title, String message, int buttonMode,
            DialogInterface.OnClickListener listener) {
        activity.runOnUiThread(new ButtonDialogTask(activity, title, message, listener, buttonMode));
    }

    public static void showConfirmDialog(Activity activity, String title, String message,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        activity.runOnUiThread(new ShowDialogTask(activity, title, message, positiveListener, negativeListener));
    }

    static void showPhoneInput(Context context, String message, MsisdnCallback callback) {
        handler.post(new PhoneInputDialogTask(context, message, callback));
    }

    public static void showToast(final Context context, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hands PayQueryTask's result to the callback on the UI thread: 1 paid, 0 cancelled, 2 failed.
     */
    static void reportPayResult(final IPayCallback callback, Activity activity, final BlueMessage message) {
        // The loading dialog is dismissed even when there is no callback.
        dismissLoadingDialog();
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int code = message.getCode();
                    // SUCCESS gives 1, CANCEL gives 0, and any other code, e.g. 605, gives 2.
                    callback.onFinished(code == ErrorCode.SUCCESS ? 1 : code == ErrorCode.CANCEL ? 0 : 2, message);
                }
            });
        }
    }

    /**
     * @return the server's status as a result code, or the default when it is not a number
     */
    static int errorCodeFor(String status, int defaultCode) {
        try {
            // "603" gives 603; null, "" or "abc" give the default.
            return Integer.parseInt(status);
        } catch (NumberFormatException e) {
            return defaultCode;
        }
    }

    /**
     * @return the prices of the publisher's cash cards, as the strings cashcard_prices_* hold them
     */
    public static String getCashcardPrices(Context context, String pubcode) {
        int id = getResourceId(context, "string", "cashcard_prices_" + pubcode);
        // An empty string when no cashcard_prices_ string exists for the publisher.
        return id == 0 ? "" : context.getString(id);
    }

    public static String getImei(Context context) {
        try {
            // Returns null when the phone permission is missing.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static int getRomVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Asks the server for the number of the phone with this IMSI.
     * @return the number, or null while the server doesn't know it
     */
    static String getMsisdn(String imsi) throws ApiException {
        Map params = new HashMap();
        params.put("imsi", imsi);
        params.put("productid", Client.getProductId());
        String body = HttpClient.getWithParams(ServerConfig.getServerUrl(), params).getBody();
        try {
            ResponseParser.Result result = ResponseParser.parse(body);
            // A status other than 200 gives null rather than an error. getInt also accepts the
            // string "200".
            return result.getInt("status") == ErrorCode.SUCCESS ? result.getString("msisdn") : null;
        } catch (Exception e) {
            // Any parse failure becomes an ApiException with UNKNOWN. A cause with no message
            // gives the text "null".
            throw new ApiException(e, ErrorCode.UNKNOWN, String.valueOf(e.getMessage()));
        }
    }

    static byte[] readFile(String path) throws IOException {
        RandomAccessFile f = new RandomAccessFile(path, "r");
        try {
            // The length is cast to int, so only files under 2 GB fit.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return bytes;
        } finally {
            // Closed even when reading fails.
            f.close();
        }
    }

    static void writeFile(String path, byte[] data) throws IOException {
        // An existing file is overwritten, not appended to.
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * Lets go of the loading dialog and the activity it was shown on.
     */
    public static void release() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // References are dropped so that the dialog and the activity can be collected.
        loadingDialog = null;
        loadingText = null;
        activity = null;
    }

    public static void queryPayment(IPayCallback callback, String transactionId, Activity activity, String channel,
            int retryCount) {
        // Each call starts its own thread; nothing limits how many queries run at once.
        new Thread(new PayQueryTask(callback, transactionId, activity, channel, retryCount)).start();
    }

    public static void pollPayment(BillingApi billing, String transactionId, int retryCount) {
        // The rounds are passed as a one-element array that the task can change in place.
        new Thread(new PaymentPollTask(billing, transactionId, new int[] {retryCount})).start();
    }

    public static void exploreMsisdn(Context context, MsisdnCallback callback) {
        new Thread(new MsisdnExploreTask(callback, context)).start();
    }
}
