/*
 * Shows the page at Global.CRMURL in a WebView with JavaScript and DOM storage on, behind a
 * progress dialog that the client closes when a page finishes loading. An SSL error keeps the
 * default handling and only tells the user which certificate problem occurred.
 */
package com.example.mohsen6558.gasapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class WebViewActivity extends Activity {
    private WebView mWebview ;

    private ProgressDialog progressDialog;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        mWebview  = findViewById(R.id.webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("در حال بارگزاری صفحه");
        progressDialog.show();
        mWebview.loadUrl(Global.CRMURL);
        mWebview.requestFocus();
        mWebview .setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished runs for every later page and redirect as well, so the check
                // keeps it from dismissing twice.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Calling super keeps the default WebViewClient behaviour, which cancels the load,
                // so the toast only explains why the page failed.
                super.onReceivedSslError(view, handler, error);

                // This general text stays for any primary error not listed below, such as
                // SSL_DATE_INVALID or SSL_INVALID.
                String message = "SSL Certificate error.";
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                }

                Toast.makeText(WebViewActivity.this, message, Toast.LENGTH_LONG).show();
            }

        });
    }
}
