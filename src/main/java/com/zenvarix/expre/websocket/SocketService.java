/*
 * A background service that keeps a WebSocket open to HttpData.websocket, announces the user with
 * a "/user/online" message, sends a heartbeat every 30 seconds and turns pushed messages into
 * broadcasts, dialogs, toasts, notifications or a coupon screen. Pushed messages are JSON arrays
 * whose first element is a route string and whose second is an object. The flag field marks an
 * open connection and is shared by the socket callbacks, sendUID and the heartbeat handler, while
 * destroyed stops reconnecting after onDestroy. The uid comes from start intents and is sent on
 * every open, or at once if the socket is already open.
 */
package com.zenvarix.expre.websocket;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.SchemeActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.DialogSocket;
import com.zenvarix.expre.view.CouponDialog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketService extends Service {

    private WebSocketWorker worker;//推送服务器的websocket 对象
    /**
     * Starts empty, so a connection that opens before any start intent announces an empty uid;
     * volatile because the socket thread reads it.
     */
    private volatile String uid = "";
    private NotificationManager mNotificationManager;
    private Timer timer,timer_close;
    /**
     * True from onOpen until onClose or onDestroy.
     */
    private volatile boolean flag = false;
    private volatile boolean destroyed = false;
    /**
     * Used as the notification id and raised after each one, so new notifications are added rather
     * than replacing earlier ones.
     */
    private int n = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        flag=false;
        try {
            if (worker != null){
                worker.close();
                worker=null;
            }
            worker = new WebSocketWorker(new URI(HttpData.websocket));
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (!flag){
                // connect returns at once; onOpen later fires on the socket's own thread.
                worker.connect();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, and uid then keeps its last
        // value.
        if (intent != null) {
            String id = intent.getStringExtra("uid");
            System.out.println("id-->" + id);
            uid = id;
            if (flag) {
                sendUID();//连接已先打开，补发用户id
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        flag = false;
        // Set before closing so that the onClose triggered by close, or a reconnect thread that is
        // already sleeping, does not open a new socket.
        destroyed = true;
        if (worker != null){
            worker.close();
            worker=null;
        }
        if (timer !=null){
            timer.cancel();
            timer=null;
        }
        if (timer_close !=null){
            timer_close.cancel();
            timer_close=null;
        }
    }

    /**
     * Routes the socket's callbacks into the service's shared state, using the Draft_17 handshake.
     */
    private class WebSocketWorker extends WebSocketClient {
        private WebSocketWorker(URI serverURI) {
            super(serverURI, new Draft_17());
        }

        @Override
        public void onOpen(ServerHandshake serverHandshake) {
            Log.i("tag","=============onOpen======================.a");
            flag=true;
            // A TimerTask can be scheduled only once, so the timer is made only on the first open;
            // later reconnects reuse it, and the handler skips beats while flag is false.
            if (timer==null){
                timer = new Timer();
                Log.i("tag",(timer==null)+"=============onOpen==============1========.a"+flag);
                // The first beat goes out at once, then one every 30000 ms.
                timer.schedule(task, 0, 30000); //每30秒钟向服务器发一次心跳包
                Log.i("tag","=============onOpen==============2========.a"+flag);
            }
            // Sent on every open, so the server learns the uid again after each reconnect.
            sendUID();
        }

        @Override
        public void onMessage(String s) {
            System.out.println("推送接收："+s);
            Log.i("tag","===推送接收=========>"+s);
            if ("维持心跳".equals(s)) {
                // The server's heartbeat reply only records the time it arrived.
                xintiao_time = System.currentTimeMillis();
            } else {
                try {
                    // Every other message plays the default notification sound first, before it is
                    // parsed.
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                    r.play();


                    // Expects [route, object, ...]; a missing or non-object second element throws,
                    // and the catch below ends handling of that message.
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(1);
                    // Each route is tested on its own, so a message matches at most one of these
                    // string checks.
                    if ("/user/message".equals(array.getString(0))) {
                        System.out.println("消息推送");
                        Intent intent3 = new Intent("MsgListFragment");
                        sendBroadcast(intent3);//发广播到MsgListFragment页面
                        Intent intent = new Intent("MainActivity");
                        intent.putExtra("tag","activity");
                        sendBroadcast(intent);//发广播到MainActivity页面
                        Intent intent1 = new Intent("MyFragment");
                        sendBroadcast(intent1);//发广播到MyFragment页面
                        ((Vibrator)getSystemService(SocketService.this.VIBRATOR_SERVICE)).vibrate(1000);
                        // In the foreground, an array of 2 elements opens a dialog and one of 3
                        // shows a toast, while other lengths show nothing; in the background a
                        // notification is posted instead.
                        if (isRunningForeground(SocketService.this)){
                            if (array.length()==2){
                                showDialog(object);
                            }else if (array.length()==3){
                                showToast(object);
                            }
                        }else {
                            showNotification(object);
                        }
                    }
                    if ("/user/cache".equals(array.getString(0))) {
                        System.out.println("缓存-->"+object);
                        System.out.println("用户缓存更新");
                        Intent intent = new Intent("MyFragment");
                        sendBroadcast(intent);
                        Log.i("tag","============132======MyApplication.isbeijile=========>"+ MyApplication.isbeijile);
                    }

                    if ("/coupon/notify".equals(array.getString(0))){
                        System.out.println("优惠券通知");
                        Intent intent = new Intent(SocketService.this, CouponDialog.class);
                        intent.putExtra("json", object.toString());
                        // NEW_TASK is needed because the activity is started from a service, not
                        // from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    if ("/user/toast".equals(array.getString(0))){
                        showToast(object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onClose(int code, String arg, boolean remote) {
            Log.i("tag",code+"=============onClose========"+remote+"==============.a"+arg);
            flag=false;//重新连接socket服务器
            if (!destroyed) {
                // A Thread can be started only once, but every reconnect builds a new worker with
                // its own th, so each worker restarts the connection at most once.
                th.start();//异步连接不影响数据传输
            }
        }

        @Override
        public void onError(Exception e) {
            Log.i("tag","=============onError======================.a");
        }

        /**
         * Waits 3 seconds, then swaps in a fresh worker; a close at time t gives a new connect
         * attempt at t+3s.
         */
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Catches onDestroy happening during the 3-second wait.
                if (destroyed) {
                    return;
                }
                try {
                    if (worker != null){
                        worker.close();
                        worker=null;
                    }
                    worker = new WebSocketWorker(new URI(HttpData.websocket));
                    worker.connect();//重新连接
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    long xintiao_time = 0;
    private TimerTask close = new TimerTask() {
        @Override
        public void run() {
            if (!flag) {
                try {
                    if (worker != null){
                        worker.close();
                        worker=null;
                    }
                    worker = new WebSocketWorker(new URI(HttpData.websocket));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                worker.connect();
                flag=true;
            }else {
                if (timer_close!=null){
                    timer_close.cancel();
                    timer_close=null;
                }
            }
        }
    };

    /**
     * Builds ["/user/online",{"uid":uid}], so uid "42" gives ["/user/online",{"uid":"42"}]. The
     * flag only gates the log line, and the send itself always runs.
     */
    private void sendUID() {
        Log.i("tag","=========发起=========>");
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            array.put("/user/online");
            array.put(object);
            if (flag) {
                System.out.println("array.toString()--->" + array.toString());
            }
            worker.send(array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the service's main thread, so it handles messages there; message 100 sends one
     * heartbeat while the connection is open.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    Log.i("tag","============handler===2====.a"+flag);
                    if (flag){
                        Log.i("tag","============handler===2===3=.a"+flag);
                        System.out.println("维持心跳");
                        Log.i("tag","============handler===2==4==.a"+flag);
                        // The heartbeat frame is a route with an empty object, in the same shape
                        // as pushed messages.
                        worker.send("[\"/heart\",{}]");
                        Log.i("tag","============handler===2==5==.a"+flag);
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the Timer's thread and only posts message 100 to the handler.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Log.i("tag","============task===1====.a"+flag);
            handler.sendEmptyMessage(100);
            Log.i("tag","============task===2====.a"+flag);
        }
    };

    private void showDialog(JSONObject object) {
        Intent intent = new Intent(this, DialogSocket.class);
        String string = object.toString();
        if (!TextUtils.isEmpty(string)) {
            intent.putExtra("json", string);
        }
        // NEW_TASK is needed to start an activity from a service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showNotification(JSONObject object) {

        Intent mainIntent = new Intent(this, SchemeActivity.class);
        // Tapping opens SchemeActivity with the message's "scheme" value as its data URI;
        // optString gives "" when the field is missing.
        mainIntent.setData(Uri.parse(object.optString("scheme")));
        PendingIntent mainPendingIntent =PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_icon)
                .setAutoCancel(true)
                .setContentTitle(object.optString("title"))
                .setContentText(object.optString("subtitle"))
                .setDefaults(Notification.DEFAULT_ALL) //添加默认声音和震动
                .setContentIntent(mainPendingIntent);
        mNotificationManager.notify(n, builder.build());
        n++;
    }

    /**
     * 显示自定义的toast
     */
    private void showToast(JSONObject object) {
        // Title and subtitle are joined with no separator, so "A" and "B" show as "AB", and
        // missing fields count as "".
        CustomToast.showToast(getApplicationContext(),object.optString("title") + object.optString("subtitle"),1);
    }

    /**
     * 判断app是否在前台
     */
    private boolean isRunningForeground(Context context) {
        // From Lollipop on, the check looks for a foreground process named like this package. On
        // older versions it compares the top task's package instead.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && this.getPackageName().equals(info.processName)) {
                    return true;
                }
            }
            return false;
        }
        // Asks for at most one task, the one at the top.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        ComponentName cn = runningTasks.get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        System.out.println("currentPackageName-->" + currentPackageName);
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(this.getPackageName())) {
            return true;
        }
        return false;
    }

}
