// Stand-in for the version-check service base (com.allenliu.versionchecklib.core.AVersionService),
// which no registry here serves. Started with the check URL as the intent's data, it fetches that URL
// with okhttp and hands the body to onResponses on the main thread; showVersionDialog then opens
// VersionDialogActivity with the download URL, title, message and the caller's bundle. The service
// stops itself once the answer is handled or the fetch fails.
package com.allenliu.versionchecklib.core;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AVersionService extends Service {

    private static final String TAG = "AVersionService";

    private final Handler main = new Handler(Looper.getMainLooper());

    /** The body of the check URL's answer; call showVersionDialog to offer an update. */
    public abstract void onResponses(AVersionService service, String response);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Uri url = intent == null ? null : intent.getData();
        if (url == null) {
            Log.w(TAG, "started without a check URL");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Request request;
        try {
            request = new Request.Builder().url(url.toString()).build();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "bad check URL " + url, e);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "version check failed", e);
                stopSelf(startId);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } finally {
                    response.close();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onResponses(AVersionService.this, body);
                        stopSelf(startId);
                    }
                });
            }
        });
        return START_NOT_STICKY;
    }

    /** Opens VersionDialogActivity offering {@code downloadUrl}; {@code paramsBundle} goes with it. */
    public void showVersionDialog(String downloadUrl, String title, String updateMsg, Bundle paramsBundle) {
        Intent intent = new Intent(this, VersionDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(VersionDialogActivity.EXTRA_DOWNLOAD_URL, downloadUrl);
        intent.putExtra(VersionDialogActivity.EXTRA_TITLE, title);
        intent.putExtra(VersionDialogActivity.EXTRA_UPDATE_MSG, updateMsg);
        if (paramsBundle != null) {
            intent.putExtra(VersionDialogActivity.EXTRA_PARAMS, paramsBundle);
        }
        startActivity(intent);
    }
}
