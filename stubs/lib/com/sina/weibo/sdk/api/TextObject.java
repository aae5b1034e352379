// Stand-in for the Weibo SDK's TextObject (com.sina.weibo.sdk.api): the text part of a share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
    public String actionUrl;
}
