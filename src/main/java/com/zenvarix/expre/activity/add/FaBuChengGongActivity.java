/*
 * After a post is published, this screen loads share content from the server and lets the user
 * send it to a WeChat chat, WeChat Moments or QQ. processLogic uses the from extra read in
 * loadViewLayout to pick a share type, and passes it with the cid extra to sharInit. sharInit
 * clears the static title, desc, link, img and sid fields, and fills them only when the server
 * answers with ecode "0". The click handlers read those fields at tap time, so a tap before a
 * successful response shares empty strings.
 */
package com.zenvarix.expre.activity.add;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//子帖发布成功页面
public class FaBuChengGongActivity extends BaseActivity implements View.OnClickListener
{
	Context context;
	TextView tv_wx, tv_qq, tv_pyq;
	/**
	 * Launch extra "from": 1 makes processLogic request share type 9, and any other value requests
	 * type 6, including the default 0 when the extra is absent.
	 */
	int from = 0;
	/**
	 * The share fields are static, so every instance of this class shares them and they outlive
	 * it; sharInit resets them and its success callback sets them.
	 */
	private static String title = "";
	private static String desc = "";
	private static String link = "";
	private static String img = "";
	private static String sid = "";

	@Override
	protected void loadViewLayout()
	{
		setContentView(R.layout.activity_fa_bu_cheng_gong);
		context = this;
		from = getIntent().getIntExtra("from", 0);

	}

	@Override
	protected void setMainUI()
	{
		tv_wx = (TextView) findViewById(R.id.tv_wx);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_pyq = (TextView) findViewById(R.id.tv_pyq);

	}

	@Override
	protected void setListener()
	{
		tv_wx.setOnClickListener(this);
		tv_qq.setOnClickListener(this);
		tv_pyq.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	protected void processLogic()
	{
		// Example: from 1 sends tid 9, otherwise tid 6; neither is 4, so sharInit always adds lid,
		// which becomes the text "null" if the cid extra is missing.
		int id = 6;
		if (from == 1)
		{
			id = 9;
		}
		sharInit(context, id, getIntent().getStringExtra("cid"));
	}


	@Override
	public void onClick (View view)
	{
		switch (view.getId())
		{
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_pyq:

				weixinShare(context, 2);
				break;
			case R.id.tv_qq:
				// false leaves out the QZone auto-open flag, so this is a plain QQ share.
				qq(false, context);
				break;
			case R.id.tv_wx:
				weixinShare(context, 1);

				break;
		}
	}


	/**
	 * Builds a QQ share bundle from the static fields and hands it to the Tencent SDK; difer true
	 * also asks QQ to open QZone automatically.
	 */
	private static void qq (boolean difer, Context context)
	{
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		if (mTencent.isSessionValid() && mTencent.getOpenId() == null)
		{

			Toast.makeText(context, "您还未安装QQ", Toast.LENGTH_SHORT).show();

		}

		Bundle bundle = new Bundle();

		System.out.println("title---->" + title);
		System.out.println("link---->" + link);
		System.out.println("desc---->" + desc);
		System.out.println("img---->" + img);
		bundle.putInt(com.tencent.connect.share.QQShare.SHARE_TO_QQ_KEY_TYPE, com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		bundle.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TITLE, title);// 标题
		bundle.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TARGET_URL, link);// 这条分享消息被好友点击后的跳转URL。
		bundle.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_SUMMARY, desc);// 摘要
		bundle.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_IMAGE_URL, img);//图片


		bundle.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");// 应用名称
		if (difer)
		{
			bundle.putInt(com.tencent.connect.share.QQShare.SHARE_TO_QQ_EXT_INT,
					com.tencent.connect.share.QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
		}
		// context must be an Activity for this cast; no listener is passed, so the share result is
		// not reported back here.
		mTencent.shareToQQ((Activity) context, bundle, null);
	}

	private static TextObject getTextObj ()
	{
		TextObject textObject = new TextObject();
		textObject.text = desc;
		textObject.title = title;
		textObject.actionUrl = link;
		return textObject;
	}

	/**
	 * Decodes the app logo from resources into a new Bitmap on each call and wraps it in a Weibo
	 * image object.
	 */
	private static ImageObject getImageObj (Context context)
	{
		ImageObject imageObject = new ImageObject();
		Bitmap b = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.app_logo);
		imageObject.setImageObject(b);
		return imageObject;
	}


	//微信分享
	private void weixinShare(Context context, int type)
	{

		if (!MyApplication.getInstance().getWXAPI().isWXAppInstalled())
		{
			CustomToast.showToast(context, "您还没有安装微信客户端", 0);
			return;
		}

		// Only link and title go into the WeChat message; desc and img are not attached.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = link;
		WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.title = title;

		SendMessageToWX.Req req = new SendMessageToWX.Req();

		System.out.println("--------------------1----" + String.valueOf(System.currentTimeMillis()));
		// The current time in milliseconds tags this request as its transaction.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;

		// Type 1 sends to a chat; any other value, such as the 2 used by the Moments button, sends
		// to the timeline.
		if (type == 1)
		{
			req.scene = SendMessageToWX.Req.WXSceneSession;

		} else
		{
			req.scene = SendMessageToWX.Req.WXSceneTimeline;

		}
		MyApplication.getInstance().getWXAPI().sendReq(req);

	}


	public void sharInit(Context context, int tid, String lid)
	{
		Map<String, String> map = new HashMap();
		// Clearing first keeps values from an earlier share from being sent while this request is
		// pending or if it fails.
		title = "";
		desc = "";
		link = "";
		img = "";
		sid = "";

		map.put("tid", "" + tid);
		// tid 4 is sent without lid; the callers here pass 6 or 9.
		if (tid != 4)
		{
			map.put("lid", "" + lid);
		}

		HttpUtils.getInstance().OkHttpPostTicket(true, MyApplication.getInstance().getMyOkHttp(),
				HttpData.shar, map, context, new RawResponseHandler()
				{

					// A failed request leaves all share fields empty.
					@Override
					public void onFailure (int statusCode, String error_msg)
					{
					}

					@Override
					public void onSuccess (int statusCode, String response)
					{
						DialogManager.getInstnce().dismissNormalDialog();
						try
						{
							JSONObject jsonObject = new JSONObject(response);
							JSONObject data = jsonObject.optJSONObject("data");
							String ecode = jsonObject.optString("ecode");
							// Fields are copied only when ecode is "0"; optString gives an empty
							// string for any key the data object lacks.
							if ("0".equals(ecode))
							{
								title = data.optString("title");
								desc = data.optString("desc");
								link = data.optString("link");
								img = data.optString("img");
								sid = data.optString("sid");

							}

						} catch (JSONException e)
						{
							e.printStackTrace();
						}


					}
				});
	}


}
