/*
 * Builds a full-screen dialog around a WebView and loads the page in the constructor, so callers
 * only construct it. The page calls back through a bridge object, and each call is posted to the
 * main thread, where it closes the dialog before telling the listener. When the listener is null,
 * only a dismiss listener the caller sets learns of the closing.
 */
package com.ld.open.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Dialog showing a pay page in a WebView; it shows itself when created. The page reports through
 * the JavaScript object {@link #JS_NAME}: paySuccess() or closePay(), each closing the dialog; the
 * listener hears it on the main thread. Back (the user cancelling) reports closed too; dismiss()
 * from code reports nothing.
 */
public class PayH5PageDialog extends Dialog {

    /**
     * Name of the JavaScript object the page calls.
     */
    public static final String JS_NAME = "LDPay";

    public interface PayDialogListener {
        void onPaySuccess();
        void onPayClosed();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PayDialogListener listener;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public PayH5PageDialog(Activity activity, String url, PayDialogListener listener) {
        super(activity);
        this.listener = listener;

        WebView webView = new WebView(activity);
        // JavaScript must be on, or the page could never reach the bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links the page follows stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
        // Each public @JavascriptInterface method of PayBridge becomes callable from page script,
        // as LDPay.paySuccess() or LDPay.closePay().
        webView.addJavascriptInterface(new PayBridge(), JS_NAME);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A cancel such as Back also dismisses the dialog, so any dismiss listener fires as well.
        setOnCancelListener(dialog -> {
            if (this.listener != null) {
                this.listener.onPayClosed();
            }
        });
        // The bridge posts its calls to the main looper, so when the dialog is built on the main
        // thread a quick page call cannot close it before this constructor returns.
        webView.loadUrl(url);
        show();
        // The size is set after show() so that the window fills the screen in both directions
        // instead of keeping the dialog's default size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Called by the page, off the main thread; handed on to the main thread. Public, so that the
     * WebView can call it.
     */
    public class PayBridge {

        @JavascriptInterface
        public void paySuccess() {
            // Bridge methods run on a WebView background thread, so the work is posted to the main
            // looper. dismiss runs first, so the listener sees the dialog already closed.
            handler.post(() -> {
                dismiss();
                if (listener != null) {
                    listener.onPaySuccess();
                }
            });
        }

        @JavascriptInterface
        public void closePay() {
            handler.post(() -> {
                dismiss();
                if (listener != null) {
                    listener.onPayClosed();
                }
            });
        }
    }
}
