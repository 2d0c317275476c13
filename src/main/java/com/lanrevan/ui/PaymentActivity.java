/*
 * Shows a payment web page in a WebView and starts the payments that the page asks for. onCreate
 * reads a PayEntry from the launching intent. initViews then builds a query from the country code,
 * publisher codes and entry fields, loads it and starts LoadTimeoutTask, which shares intervalMs,
 * remainingMs, pageLoaded and handler with this class. Page scripts call JSPay, registered as
 * "entry", which starts SMS, bank, cash card, ad, wallet or external-app payment through LanreVan.
 * Results come back to PayCallback, which shows a dialog and forwards them to the callback taken
 * from BlueManager.
 */
package com.lanrevan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.ErrorMessages;
import com.lanrevan.data.PayEntry;
import com.lanrevan.interfaceClass.IJSPay;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.IPayCallback;
import com.lanrevan.pay.PublisherCode;
import com.lanrevan.sdk.log.Trace;
import com.lanrevan.sdk.store.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class PaymentActivity extends Activity {

    /**
     * Taken from BlueManager in onCreate. PayCallback forwards every result to it, and
     * JSPay.cancel reports only when it is non-null.
     */
    private IPayCallback managerCallback;
    /**
     * Read from the "entry" intent extra. When it is null, onCreate finishes at once and no views
     * are set up.
     */
    PayEntry payEntry;
    WebView webView;
    LanreVan lanreVan;
    /**
     * The PayCallback instance handed to every LanreVan payment call and to the cancel branches in
     * JSPay.
     */
    IPayCallback payCallback;
    TextView errorText;
    /**
     * Time of the previous back press. Starting at 0 makes the first press only show the toast.
     */
    private long lastBackPressTime;
    static final int DEFAULT_ERROR_CODE = -1000;

    /**
     * Delay in ms before each LoadTimeoutTask run.
     */
    int intervalMs = 1000;
    /**
     * Load time left. LoadTimeoutTask takes 1000 off per run and shows the timeout only when this
     * is exactly 0.
     */
    int remainingMs = 20000;
    /**
     * Set by BlueWebViewClient.onPageFinished; stops the timeout countdown.
     */
    boolean pageLoaded = false;
    /**
     * Created with the activity, so it posts to the looper of the thread that constructs it, and
     * timeoutTask runs there.
     */
    Handler handler = new Handler();
    /**
     * The same instance is posted in initViews and removed in onDestroy; removeCallbacks matches
     * by that object.
     */
    Runnable timeoutTask = new LoadTimeoutTask(this);

    Button backButton;
    Button completeButton;

    /**
     * Appends the entry's price, encoded props name, country code, product id and bank flag to the
     * publisher query. For example, query "plen=0&publishers=", price 100 and props name "Gold
     * Pack" give "plen=0&publishers=&price=100&prop_name=Gold%20Pack", then "&contry=",
     * "&productId=" and "&bank=" parts.
     */
    private String buildPayParams(final String publisherQuery) {
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append(publisherQuery);
        paramsBuilder.append("&price=").append(payEntry.getPrice());
        // Only the props name is URL-encoded; the other values go in as they are.
        paramsBuilder.append("&prop_name=").append(
            encode(payEntry.getPropsName()));
        paramsBuilder.append("&contry=" + Client.CONTRY_CODE);
        paramsBuilder.append("&productId=" + Client.getProductId());

        // bank is 1 when either bank option in Client.m_BankChargeInfo is enabled, otherwise 0.
        String bankParam = "&bank="
            + (Client.m_BankChargeInfo.primaryBankEnabled
                || Client.m_BankChargeInfo.secondaryBankEnabled ? "1" : "0");
        paramsBuilder.append(bankParam);

        return paramsBuilder.toString();
    }

    /**
     * Looks up views by resource name through FileUtil, loads the payment URL and wires the
     * clients and touch handlers. onCreate calls it only after setContentView, because
     * findViewById needs the layout in place.
     */
    private void initViews() {
        // Initialize WebView.
        webView = (WebView) findViewById(FileUtil.getResourceId(this, "id", "wb_content"));
        errorText = (TextView) findViewById(FileUtil.getResourceId(this, "id", "tv_error"));

        webView.setBackgroundColor(Color.WHITE);

        backButton = (Button) findViewById(FileUtil.getResourceId(this, "id", "btn_back"));
        completeButton = (Button) findViewById(FileUtil.getResourceId(this, "id", "btn_complete"));

        // JavaScript must be on for the page to call the "entry" interface registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        String baseUrl = "https://www.payment-host.example/msisdn/sdk_ui/index.php?";
        // Page scripts reach JSPay as the global "entry"; only its @JavascriptInterface methods
        // can be called.
        webView.addJavascriptInterface(new JSPay(), "entry");
        String url = buildPayParams(buildPublisherQuery());
        Trace.i("url :" + baseUrl + url);

        // The loading dialog stays up until onPageFinished or the timeout task dismisses it.
        FileUtil.showLoading(this, "", ErrorMessages.getMessage((byte) 6));

        // The first countdown run comes one interval after the load starts.
        handler.postDelayed(timeoutTask, intervalMs);
        webView.loadUrl(baseUrl + url);

        webView.setWebChromeClient(new BlueWebChromeClient());
        webView.setWebViewClient(new BlueWebViewClient());

        // Switches to the pressed drawable on down and back on up. Returning false leaves the
        // touch unconsumed, so click handling still runs.
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    backButton.setBackgroundResource(FileUtil.getResourceId(PaymentActivity.this, "drawable", "back_down"));

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    backButton.setBackgroundResource(FileUtil.getResourceId(PaymentActivity.this, "drawable", "back"));
                }
                return false;
            }
        });

        completeButton.setOnTouchListener(new RefreshTouchListener(this));
    }

    /**
     * Appends every code in order and keeps duplicates.
     */
    private void addPublishers(List list, String[] publishers) {
        for (String publisher : publishers) {
            list.add(publisher);
        }
    }

    /**
     * Picks publisher lists by country code: 62 takes index 2, 66 index 0, 84 index 1, 86 all
     * three in the order 0, 1, 2, and any other code none. The codes go into numbered params after
     * an empty publishers value. Codes "a" and "b" give "plen=2&publishers=&p0=a&p1=b"; an unknown
     * country gives "plen=0&publishers=". The codes are not URL-encoded.
     */
    private String buildPublisherQuery() {
        StringBuilder builder = new StringBuilder();
        List<String> pubCodes = new ArrayList<String>();

        if (Client.CONTRY_CODE == 62) {
            addPublishers(pubCodes, PublisherCode.PUBLISHERS_CONTRY[2]);
        } else if (Client.CONTRY_CODE == 66) {
            addPublishers(pubCodes, PublisherCode.PUBLISHERS_CONTRY[0]);
        } else if (Client.CONTRY_CODE == 84) {
            addPublishers(pubCodes, PublisherCode.PUBLISHERS_CONTRY[1]);
        } else if (Client.CONTRY_CODE == 86) {
            addPublishers(pubCodes, PublisherCode.PUBLISHERS_CONTRY[0]);
            addPublishers(pubCodes, PublisherCode.PUBLISHERS_CONTRY[1]);
            addPublishers(pubCodes, PublisherCode.PUBLISHERS_CONTRY[2]);
        }

        builder.append("plen=").append(pubCodes.size());
        builder.append("&publishers=");
        for (int i = 0; i < pubCodes.size(); i++) {
            String param = "&p" + i + "=";
            builder.append(param).append(pubCodes.get(i));
        }

        return builder.toString();
    }

    /**
     * Uri.encode percent-encodes the value, turning a space into %20.
     */
    private String encode(String source) {
        return Uri.encode(source);
    }

    /**
     * Each override only calls the WebChromeClient default.
     */
    class BlueWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView webview, final String url,
                                 String message, JsResult result) {
            return super.onJsAlert(webview, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView webview, final String url,
                                        String message, JsResult result) {
            return super.onJsBeforeUnload(webview, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView webview, final String url,
                                   String message, JsResult result) {
            return super.onJsConfirm(webview, url, message, result);
        }
    }

    class BlueWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(final WebView webview, final String url) {
            Trace.i("page load finished:" + url);
            FileUtil.dismissLoading();
            pageLoaded = true;
            super.onPageFinished(webview, url);
        }

    }

    /**
     * Finishes the activity only for a view whose id is 10001; any other id is ignored.
     */
    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == 10001) {
                finish();
            }
        }
    }

    /**
     * Methods the page calls through the "entry" bridge; WebView runs them on its own bridge
     * thread, not the UI thread. payBySms, payByBank and payByLine share one pattern. When
     * BlueManager.g_bIsShowSecondDialog is true they pay at once. Otherwise a confirm dialog pays
     * on confirm, and on cancel it reports CANCEL with result code 0 through payCallback.
     */
    class JSPay implements IJSPay {
        @Override
        @JavascriptInterface
        public String getPrices4cashcard(final String pubcode) {
            return FileUtil.getCashcardPrices(PaymentActivity.this, pubcode);
        }

        @Override
        @JavascriptInterface
        public void payBySms() {
            // With no entry, the page gets a toast instead of a payment.
            if (payEntry != null) {
                Trace.i("pay by sms");

                if (BlueManager.g_bIsShowSecondDialog) {
                    lanreVan.payBySMS(PaymentActivity.this,
                            payEntry.getTransactionId(), payEntry.getCurrency(),
                            payEntry.getPrice(), payEntry.getSmsId(), payEntry.getPropsName(),
                            true, payCallback);
                } else {
                    FileUtil.showConfirmDialog(PaymentActivity.this, "Tips", ErrorMessages.getMessage((byte) 48),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {

                                    lanreVan.payBySMS(PaymentActivity.this,
                                            payEntry.getTransactionId(), payEntry.getCurrency(),
                                            payEntry.getPrice(), payEntry.getSmsId(),
                                            payEntry.getPropsName(), true, payCallback);
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int where) {
                                    BlueMessage blueMessage = new BlueMessage();
                                    blueMessage.setCode(ErrorCode.CANCEL);
                                    blueMessage.setDesc(ErrorMessages.getMessage((byte) 1));
                                    payCallback.onFinished(0,
                                            blueMessage);
                                }
                            }
                    );
                }
            } else {
                FileUtil.showToast(PaymentActivity.this, ErrorMessages.getMessage((byte) 29));
            }
        }

        @Override
        @JavascriptInterface
        public void payByBank() {

            // startPayment chooses the bank or offline route by country.
            if (BlueManager.g_bIsShowSecondDialog) {
                startPayment();
            } else {
                FileUtil.showConfirmDialog(PaymentActivity.this, "Tips", ErrorMessages.getMessage((byte) 48), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        startPayment();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int where) {
                        BlueMessage blueMessage = new BlueMessage();
                        blueMessage.setCode(ErrorCode.CANCEL);
                        blueMessage.setDesc(ErrorMessages.getMessage((byte) 1));
                        payCallback.onFinished(0, blueMessage);
                    }
                });
            }
        }

        /**
         * This method and the other string methods without arguments return fixed names to the
         * page.
         */
        @Override
        @JavascriptInterface
        public String idr() {
            return "IDR";
        }

        @Override
        @JavascriptInterface
        public void cancel() {
            if (managerCallback != null) {
                BlueMessage blueMessage = new BlueMessage();
                blueMessage.setCode(ErrorCode.CANCEL);
                payCallback.onFinished(2, blueMessage);
            }
        }

        @Override
        @JavascriptInterface
        public String happy() {
            return "happy";
        }

        @Override
        @JavascriptInterface
        public String vinaphone() {
            return "vinaphone";
        }

        @Override
        @JavascriptInterface
        public String vtc() {
            return "vtc";
        }

        @Override
        @JavascriptInterface
        public String truemoney() {
            return "truemoney";
        }

        @Override
        @JavascriptInterface
        public String unipin() {
            return "unipin";
        }

        @Override
        @JavascriptInterface
        public String viettel() {
            return "viettel";
        }

        @Override
        @JavascriptInterface
        public void payByCashcard(String cardNum, String serialNum, String pubCode) {
            // The card loading flag is set before validation; PayCallback and onDestroy reset it.
            if (payEntry != null) {
                LanreVan.setShowCardLoading(true);

                Trace.i("pay by cashcard, pulishers:" + pubCode);

                // An empty value or the literal "undefined" counts as missing. Only both missing
                // is rejected, so card "123" with serial "undefined" still pays.
                boolean isbNullNo= TextUtils.isEmpty(cardNum) || cardNum.equals("undefined");
                boolean isbNullSerial = TextUtils.isEmpty(serialNum) || serialNum.equals("undefined");

                if (isbNullNo && isbNullSerial) {
                    FileUtil.showToast(PaymentActivity.this, "the card NO. can not be empty");
                } else {
                    lanreVan.payByCashcard(PaymentActivity.this,
                        payEntry.getCustomId(), payEntry.getTransactionId(), payEntry.getPropsName(),
                        pubCode, cardNum, serialNum, payCallback);
                }
            } else {
                FileUtil.showToast(PaymentActivity.this, ErrorMessages.getMessage((byte) 29));
            }
        }

        @Override
        @JavascriptInterface
        public String mobifone() {
            return "mobifone";
        }

        @Override
        @JavascriptInterface
        public String telkomsel() {
            return "telkomsel";
        }

        @Override
        @JavascriptInterface
        public String oneTwoCall() {
            return "12call";
        }

        @Override
        @JavascriptInterface
        public void payByAd() {
            lanreVan.paybyAd(PaymentActivity.this, payEntry.getTransactionId(),
                payEntry.getCustomId(), payEntry.getPropsName(),
                payEntry.getCurrency(), String.valueOf(payEntry.getPrice()), true, payCallback);
        }

        @Override
        @JavascriptInterface
        public void payByBlueClient() {
            if (payEntry != null) {
                try {
                    Intent it = new Intent();
                    it.setAction("BlueSDKPayByBlueClientAction");
                    it.setData(Uri.parse("blueclient://www.client-host.example"));
                    it.putExtra("amount", payEntry.getPrice());
                    it.putExtra("currency", payEntry.getCurrency());
                    it.putExtra("profuctid", payEntry.getProductId());
                    it.putExtra("promotionid", payEntry.getPromotionId());
                    it.putExtra("extransid", payEntry.getTransactionId());
                    it.putExtra("isFromSDK", true);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(it);
                } catch (Exception e) {
                    Toast.makeText(PaymentActivity.this, "New funtion will be released soon！", Toast.LENGTH_LONG).show();
                }
            } else {
                FileUtil.showToast(PaymentActivity.this, ErrorMessages.getMessage((byte) 29));
            }
        }

        @Override
        @JavascriptInterface
        public void payByLine() {
            if (BlueManager.g_bIsShowSecondDialog) {
                lanreVan.payByWallet(PaymentActivity.this, payEntry.customId, payEntry.transactionId, payEntry.currency, payEntry.price, payEntry.propsName, "line", payEntry.scheme, true, payCallback);
            } else {

                FileUtil.showConfirmDialog(PaymentActivity.this, "Tips", ErrorMessages.getMessage((byte) 48), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        lanreVan.payByWallet(PaymentActivity.this, payEntry.customId, payEntry.transactionId, payEntry.currency, payEntry.price, payEntry.propsName, "line", payEntry.scheme, true, payCallback);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        BlueMessage blueMessage = new BlueMessage();
                        blueMessage.setCode(ErrorCode.CANCEL);
                        blueMessage.setDesc(ErrorMessages.getMessage((byte) 1));
                        payCallback.onFinished(0, blueMessage);
                    }
                });
            }
        }
    }

    /**
     * Routes bank payment by country: 66 and 86 go to payByBank, 62 to payByOffline, and any other
     * code, 84 included, only shows a toast.
     */
    final void startPayment() {
        if (Client.CONTRY_CODE == 66) {
            lanreVan.payByBank(this, payEntry.transactionId,
                payEntry.currency, payEntry.price, payEntry.propsName,
                true, payCallback);
        } else if (Client.CONTRY_CODE == 62) {
            lanreVan.payByOffline(this, payEntry.transactionId, payEntry.customId,
                payEntry.currency, payEntry.price, payEntry.propsName, true, payCallback);
        } else if (Client.CONTRY_CODE == 86) {
            lanreVan.payByBank(this, payEntry.transactionId,
                payEntry.currency, payEntry.price, payEntry.propsName,
                true, payCallback);
        } else {
            FileUtil.showToast(PaymentActivity.this, "Not support.");
        }
    }

    /**
     * Button handler for the result dialog, built once per result.
     */
    class DialogClick implements DialogInterface.OnClickListener {
        int resultCode;
        BlueMessage message;

        public DialogClick(int resultCode, BlueMessage message) {
            this.resultCode = resultCode;
            this.message = message;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Message codes 200 and 201 close the payment page, and any other code leaves it open;
            // the stored resultCode is not checked. The dialog is dismissed in every case.
            if (200 == message.getCode() || 201 == message.getCode()) {
                finish();
            }

            dialog.dismiss();
        }
    }

    /**
     * Replaced on every payment result.
     */
    DialogClick dialogClick;

    class PayCallback extends IPayCallback {
        @Override
        public void onFinished(int resultCode, BlueMessage message) {
            dialogClick = new DialogClick(resultCode, message);

            // Clears the card loading flag that payByCashcard sets.
            LanreVan.setShowCardLoading(false);

            if (resultCode == 1) {
                FileUtil.showMessageDialog(PaymentActivity.this, "", ErrorMessages.getMessage((byte) 18) + "(" + message.getCode() + ")", 0, dialogClick);
            } else if (resultCode == 2) {
                FileUtil.showMessageDialog(PaymentActivity.this, "", ErrorMessages.getMessage((byte) 15) + "(" + message.getCode() + ")", 0, dialogClick);
            } else if (resultCode == 0) {
                FileUtil.showMessageDialog(PaymentActivity.this, "", ErrorMessages.getMessage((byte) 25) + "(" + message.getCode() + ")", 0, dialogClick);
            }

            managerCallback.onFinished(resultCode, message);
        }
    }

    /**
     * Closes the page without reporting a result.
     */
    public void backto(View view) {
        finish();
    }

    /**
     * Shows loading with empty text, clears the cache including disk files and reloads;
     * onPageFinished dismisses the loading. The timeout countdown is not restarted.
     */
    public void complete(View view) {
        FileUtil.showLoading(this, "", "");
        webView.clearCache(true);
        webView.reload();
    }

    @Override
    public void onBackPressed() {

        if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
            finish();
            super.onBackPressed();
        } else {
            Toast.makeText(PaymentActivity.this, "back press again quit this page in 2 seconds ",
                Toast.LENGTH_SHORT).show();
        }

        lastBackPressTime = System.currentTimeMillis();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Trace.i("onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        super.finish();
        FileUtil.release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }


        @SuppressWarnings("unused")
        InputMethodManager imm = (InputMethodManager) getSystemService(
            Context.INPUT_METHOD_SERVICE);

        Intent intent = getIntent();
        payEntry = (PayEntry) intent.getSerializableExtra("entry");

        managerCallback = BlueManager.getCallback();

        if (payEntry == null) {
            finish();
        } else {
            // Once the entry is read, the extras are replaced with an empty bundle, so a later
            // read of "entry" from this intent finds nothing.
            intent.replaceExtras(new Bundle());

            setContentView(FileUtil.getResourceId(this, "layout", "activity_pay_ui"));
            initViews();

            // Set after initViews has started the load; JSPay and the dialogs read these fields
            // when they are called.
            payCallback = new PayCallback();
            lanreVan = LanreVan.getInstance();

        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending countdown run so that it cannot touch the views after destroy.
        handler.removeCallbacks(timeoutTask);
        // The views are not set up when the activity finished without a pay entry.
        if (webView != null) {
            webView.clearCache(true);
        }

        // Resets the card loading flag and the loading dialog even when no result arrived.
        LanreVan.setShowCardLoading(false);

        FileUtil.dismissLoading();
    }
}
