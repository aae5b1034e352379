/*
 * Builds request parameters in the public map, holding the stored ticket and a random int as text.
 * If fetching the ticket throws or yields an empty value, map is left as it was, which is null
 * before the first success.
 */
package com.zenvarix.expre.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class InitData {
    public Map<String,String> map;

    public void init(String url, Context context){
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(context);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!TextUtils.isEmpty(ticket)) {
            Random random = new Random();
            int i = random.nextInt();
            map = new HashMap();
            map.put("ticket", ticket);
            map.put("random", i+"");
        }
    }
}
