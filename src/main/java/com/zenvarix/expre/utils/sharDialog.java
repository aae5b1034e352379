/*
 * Fetches share content from the server and offers it through a bottom sheet of share targets.
 * sharInit posts tid, and lid unless tid is 4, to HttpData.shar. On ecode "0" it stores title,
 * desc, link, img and sid in static fields and opens shar with those values. Copy and QR code use
 * shar's link argument, while QQ and WeChat read the static fields. The two agree when shar is
 * reached through sharInit. The Weibo and WeChat-text helpers build their messages from the same
 * static fields.
 */
package com.zenvarix.expre.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class sharDialog {


    /**
     * Shared by every share path and overwritten by each successful sharInit; until then they hold
     * empty strings.
     */
    private static String title = "";
    private static String desc = "";
    private static String link = "";
    private static String img = "";
    private static String sid = "";


    public static void sharInit(final Context context, int tid, int lid) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", "" + tid);
        // Example: tid 4 sends only tid, while tid 2 with lid 7 sends both tid=2 and lid=7.
        if (tid != 4) {
            params.put("lid", "" + lid);
        }
        HttpUtils.getInstance().OkHttpPostTicket(true, MyApplication.getInstance().getMyOkHttp(), HttpData.shar, params, context, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // Runs before parsing, so the DialogManager dialog closes on every success
                // callback whatever ecode says.
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.optJSONObject("data");
                    String ecode = jsonObject.optString("ecode");
                    if ("0".equals(ecode)) {
                        title = data.optString("title");
                        desc = data.optString("desc");
                        link = data.optString("link");
                        img = data.optString("img");
                        sid = data.optString("sid");
                        // The context given to sharInit must be an Activity, because it is cast
                        // here.
                        shar((Activity) context, title, desc, link, img, sid);

                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON only prints the stack trace, and no share
                    // sheet appears.
                    e.printStackTrace();
                }
            }

            // Network or server failures are ignored, so the user sees no sheet and no message.
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }


        });
    }


    /**
     * 分享弹窗
     */
    public static void shar(Activity context, String title, String desc, String link, String img, String sid) {
        // Each call builds a new dialog; the listeners below capture it so each target can close
        // it.
        final Dialog dialog = new Dialog(context, R.style.PopupWindowBootoom);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_shar, null);
        final LinearLayout llCopy = (LinearLayout) inflate.findViewById(R.id.pop_share_copy);
        final LinearLayout llRcode = (LinearLayout) inflate.findViewById(R.id.pop_share_qrcode);
        final LinearLayout llQq = (LinearLayout) inflate.findViewById(R.id.pop_share_qq);
        final LinearLayout llWeiXin = (LinearLayout) inflate.findViewById(R.id.pop_share_wechat);
        final LinearLayout llMoment = (LinearLayout) inflate.findViewById(R.id.pop_share_moment);
        final TextView view = (TextView) inflate.findViewById(R.id.title);
        llCopy.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                // Puts the link on the clipboard as plain text with the label "Label", confirms
                // with a toast, then closes the sheet.
                ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", link);
                cm.setPrimaryClip(mClipData);
                Toast.makeText(context,"复制成功",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        llRcode.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
            @Override
            public void onClick(View v) {
                // The QR image is drawn into a fresh ImageView before the sheet closes, so the
                // popup opens with the code already set.
                final ImageView iv = new ImageView(context);

                Create2QR(context, iv,  link);
                dialog.dismiss();

                PopupWindow window = new PopupWindow(iv, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ColorDrawable dw = new ColorDrawable(0xffffffff);
                window.setBackgroundDrawable(dw);
                window.setContentView(iv);
                // A background drawable is set above, and outside touches are allowed here, so a
                // tap anywhere outside closes the popup and runs the restore listener.
                window.setOutsideTouchable(true);
                // Dims the activity to half opacity while the QR popup is open; the dismiss
                // listener below sets it back to 1.
                MyUtils.backgroundAlpaha(context, 0.5f);
                window.showAtLocation(iv, Gravity.CENTER, 0, 0);
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        MyUtils.backgroundAlpaha(context, 1f);
                    }
                });
            }
        });

        llQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false selects a friend share, not the QZone auto-open.
                qq(false, context);
            }
        });
        llWeiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 sends to a WeChat chat and 2 to the timeline; the QQ and WeChat buttons leave
                // the sheet open.
                weixinShare(context, 1);
            }
        });
        llMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixinShare(context, 2);
            }
        });


        // 将布局设置给Dialog
        dialog.setContentView(inflate);

        // 获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        // 设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);


        // 获得窗体的属性
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Full width, wrap height and zero decor padding make the sheet span the screen edge to
        // edge at the bottom.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams. WRAP_CONTENT;


        // 将属性设置给窗体
        dialogWindow.setAttributes(lp);
        // 显示Dialog
        dialog.show();
    }


    /**
     * 生成二维码
     */
    public static void Create2QR(Context context, ImageView v, String url) {
        String uri = url;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The QR side is half the default display width; example: a 1080-pixel-wide screen gives a
        // 540-pixel code.
        int width = wm.getDefaultDisplay().getWidth();
        try {
            Bitmap bitmap = BitmapUtil.createQRCode(uri, width/2);
            // A null bitmap or a WriterException leaves the ImageView empty, so the popup shows a
            // blank white box.
            if (bitmap != null) {
                v.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends title as plain text with desc as the description, using its own IWXAPI that it
     * registers here rather than the application's shared one.
     */
    private static void shareText(Context context, int type) {
        final String APP_ID = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);


        //  初始化一个 WXTextObject 对象
        WXTextObject textObject = new WXTextObject();
        textObject.text = title;

        //用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = desc;
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        //分享的模式有  SendMessageToWX.Req.WXSceneSession   /从聊天界面发送消息给好友
        // SendMessageToWX.Req.WXSceneTimeline         // 从朋友圈发送消息给好友
        // SendMessageToWX.Req.WXSceneFavorite          //添加到微信收藏
        if (type == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
//调用api接口发送数据到微信
        api.sendReq(req);
    }


    /**
     * 跳转到QQ分享页面
     *
     * @param flag true是QQ空间分享，false是好友分享
     */
    private static void qq(boolean flag, Context context) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        // The toast does not stop the share; shareToQQ still runs afterwards.
        if (mTencent.isSessionValid() && mTencent.getOpenId() == null) {
            Toast.makeText(context, "您还未安装QQ", Toast.LENGTH_SHORT).show();
        }
        Bundle params = new Bundle();
        // Prints the share fields to standard output before they are put into the QQ bundle.
        System.out.println("title---->"+title);
        System.out.println("link---->"+link);
        System.out.println("desc---->"+desc);
        System.out.println("img---->"+img);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, link);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, img);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");
        // Only a true flag adds the QZone auto-open extra; otherwise the share targets a QQ
        // friend.
        if (flag)
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        // The context must be an Activity; with a null listener the result of the share is not
        // reported back.
        mTencent.shareToQQ((Activity) context, params, null);
    }

    /**
     * 分享图文
     *
     * @param hasText   是否包含文字
     * @param hasImage  是否包含图片
     */
    private static void sendMultiMessage(boolean hasText, boolean hasImage, Context context) {
        // The message gets a text part, an image part, or both, according to the two flags.
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }

        if (hasImage) {
            weiboMessage.imageObject = getImageObj(context);
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
       mWeiboShareAPI.sendRequest(request);
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private static TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // The Weibo text uses desc as its body and link as the action URL.
        textObject.text = desc;
        textObject.title = title;
        textObject.actionUrl = link;
        return textObject;
    }


    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private static ImageObject getImageObj(Context context) {
        ImageObject imageObject = new ImageObject();
        // The image is always the bundled app_logo drawable, not the img URL from the server.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }


    /**
     * Shares link as a WeChat web page titled with title, without a description or thumbnail,
     * through the IWXAPI held by MyApplication.
     */
    private static void weixinShare(Context context, int type) {

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = link;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Prints the time before sending; the transaction below takes its own, possibly later,
        // timestamp.
        System.out.println("--------------------1----" + String.valueOf(System.currentTimeMillis()));
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        //分享的模式有  SendMessageToWX.Req.WXSceneSession   /从聊天界面发送消息给好友
        // SendMessageToWX.Req.WXSceneTimeline         // 从朋友圈发送消息给好友
        // SendMessageToWX.Req.WXSceneFavorite          //添加到微信收藏
        if (type == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else
            req.scene = SendMessageToWX.Req.WXSceneTimeline;

        MyApplication.getInstance().getWXAPI().sendReq(req);
    }


}
