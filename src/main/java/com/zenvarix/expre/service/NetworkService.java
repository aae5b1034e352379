/*
 * Polls connectivity every three seconds and, once the device is back online after an outage,
 * restarts SocketService for a stored user ID and broadcasts refresh intents with the actions
 * MainActivity, SyFragment, QueryFragment and MyFragment. The runnable reschedules itself at the
 * end of each pass on a Handler created with the service, so polling runs until onDestroy removes
 * it. The fields tag and istag carry state from one pass to the next.
 */
package com.zenvarix.expre.service;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zenvarix.expre.utils.SPHelper;
import com.zenvarix.expre.websocket.SocketService;

/**
 * 网络监听service
 */
public class NetworkService extends Service {
    /**
     * True only between detecting a reconnect and sending its broadcasts, both within the same
     * pass.
     */
    private boolean istag=false;
    /**
     * Set to 1 after a pass that found no network; it starts at 0, so being online at startup
     * sends nothing.
     */
    private int tag=0;
    Handler handler = new Handler();
    @Override
    public void onCreate() {
        super.onCreate();
        handler.postDelayed(runnable, 3000);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ConnectivityManager con = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Connecting counts as online, so a network that is still being set up already ends an
            // outage.
            boolean wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
            NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean internet = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
            // 断网时记下，网络恢复后再通知各页面刷新
            if(!wifi && !internet){
                tag=1;
            }else if(tag==1) {
                tag=0;
                istag=true;
            }
            if(istag) {
                // An empty stored uid skips the socket restart but not the broadcasts.
                if(!SPHelper.getuid().equals("")) {
                    Intent socket = new Intent(NetworkService.this, SocketService.class);
                    socket.putExtra("uid", SPHelper.getuid());
                    startService(socket);
                }
                Intent intent = new Intent("MainActivity");
                intent.putExtra("tag", "servier");
                sendBroadcast(intent);
                Intent intent1 = new Intent("SyFragment");
                Bundle bundle=new Bundle();
                bundle.putString("dialog","0");
                intent1.putExtras(bundle);
                sendBroadcast(intent1);
                Intent intent2 = new Intent("QueryFragment");
                sendBroadcast(intent2);
                Intent intent3 = new Intent("MyFragment");
                sendBroadcast(intent3);
                istag = false;
            }
            handler.postDelayed(this, 3000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the self-posting runnable would keep firing after the service is gone.
        handler.removeCallbacks(runnable);
    }
}
