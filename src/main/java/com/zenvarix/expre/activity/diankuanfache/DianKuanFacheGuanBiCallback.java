/*
 * Lets the order list adapter hand its host the aid of an order to close.
 */
package com.zenvarix.expre.activity.diankuanfache;

//订单列表上的关闭按钮
public interface DianKuanFacheGuanBiCallback {
    void guanbi(String aid);
}
