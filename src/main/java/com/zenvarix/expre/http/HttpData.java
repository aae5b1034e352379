/*
 * Holds the server addresses the client calls, as public static final strings with no methods or
 * instance state. API gives scheme and host, baseurl adds the /expre prefix, and almost every
 * endpoint appends a path under baseurl, so editing API or baseurl moves them all together. Many
 * endpoints share one .json path and differ only in the do= query parameter, which the server uses
 * to pick the action. The websocket address is the only value built by a method call, so it is set
 * when the class initializes rather than fixed at compile time.
 */
package com.zenvarix.expre.http;

public class HttpData {
    /**
     * Root of every derived address: baseurl and APC prepend it, and websocket rewrites it, which
     * only works while it starts with "http:/".
     */
    public static final String API="http://m.2.carhaul.example";
    /**
     * Standalone identifier string, not joined to any URL in this class.
     */
    public static final String WEIXIN_ID="YOUR_WEIXIN_APP_ID";


/**
 * API plus this literal is a compile-time constant, as are the endpoints built from it, so javac
 * copies their text into the classes that use them; after an edit here those classes must be
 * recompiled too. DOMAIN below is a separate literal, so changing API's host leaves DOMAIN as it
 * was.
 */
public static final String baseurl=API+"/expre";  // 一级

    //域名
    public static final String DOMAIN="carhaul.example";
//    应用宝名字

public static final String YINGYONGBAO="com.tencent.android.qqdownloader";

/////////////////////////////////////详细地址/////////////////////////////////////////
    public static final String getIndex=baseurl+"/index.json";     //  首页
    public static final String websocket="ws:/"+API.replace("http:/","")+":9515";     //  websocket
    public static final String registerProtocol=baseurl+"/default/sys/agree.json";     //  协议
    /**
     * The login endpoints share /user/login.json and differ only in do: sms, save_reg, save and
     * save_next; CHECKIDENTITY and SAVE_QUIT use the same path.
     */
    public static final String registeryzm=baseurl+"/user/login.json?do=sms";     //  登录获取验证码
    public static final String registerCompleteData=baseurl+"/user/login.json?do=save_reg";     //  补全信息

    public static final String login=baseurl+"/user/login.json?do=save";     //  登录
    public static final String register=baseurl+"/user/login.json?do=save_next";     //  注册
    /**
     * Bare paths like this carry no '?', so a caller adding parameters starts with '?'; variants
     * such as BILL_FLOW_DETAIL already hold '?do=', so further parameters must be joined with '&'.
     */
    public static final String bill_flow=baseurl+"/mine/account.json";     //  司机钱包流水
    public static final String BILL_FLOW_DETAIL=baseurl+"/mine/account.json?do=detail";     //  司机钱包流水详情
    /**
     * Same path as ta_line, ta_consignment and ta_vacancy, which add a do value; this form sends
     * none.
     */
    public static final String see_user=  baseurl+"/user/info.json";     //  查看用户资料
    public static final String brands=baseurl+"/picker/attr.json?do=brands";     //  报价初始化车牌分区
    /**
     * Shares /mine/pfe/pwd.json with update_pwd: do=sms requests the code, do=save submits the
     * change.
     */
    public static final String pwd_yzm=baseurl+"/mine/pfe/pwd.json?do=sms";     //  修改密码获取验证码
    /**
     * Same path as RELEASE_PARAMETER_DATA and RELEASE_PARAMETER_DATAS, which add do=data and
     * do=datas; this form has no do.
     */
    public static final String customer_service=baseurl+"/sys/param.json";     //  客服

    /**
     * personal_center, order_number (do=count) and check_paypwd (do=is_set_paypwd) all address
     * /mine/index.json.
     */
    public static final String personal_center=baseurl+"/mine/index.json";     //  个人中心
    /**
     * purse and recharge share /mine/wallet.json; recharge adds do=save_charge.
     */
    public static final String purse=baseurl+"/mine/wallet.json";     //  钱包
    /**
     * msg, msglist and msg_read differ only by the absent, list or read do value.
     */
    public static final String msg=baseurl+"/msg/index.json";     //  消息
    public static final String msglist=baseurl+"/msg/index.json?do=list";     //  消息列表
    public static final String msg_read=baseurl+"/msg/index.json?do=read";     //  消息标记已读
    /**
     * The verification endpoints, including DEFAULT_COMPANY, share /mine/verify.json with distinct
     * do values.
     */
    public static final String user_authentication=baseurl+"/mine/verify.json?do=identity";      //  用户认证
    public static final String driver_init=baseurl+"/mine/verify.json?do=driver";  //  车主认证初始化
    public static final String company_init=baseurl+"/mine/verify.json?do=company";  //  物流公司初始化
    public static final String user_save=baseurl+"/mine/verify.json?do=save_identity";  //  用户认证提交
    public static final String save_driver=baseurl+"/mine/verify.json?do=save_driver";  //  车主认证提交
    /**
     * my_line_list is the same string as MINE_LINE, so either name reaches the same endpoint.
     */
    public static final String my_line_init=baseurl+"/mine/line.json?do=act";  //  我的路线初始化
    public static final String my_line_list=baseurl+"/mine/line.json";  //  我的路线list
    public static final String my_line_delete=baseurl+"/mine/line.json?do=del";  //   我的路线删除
    public static final String my_line_add=baseurl+"/mine/line.json?do=save";  //   路线添加修改
    /**
     * Ends in a bare '?', so the caller's first parameter is appended straight after it with no
     * extra separator; LB_DIANKUAN and LB_DONGJIE end the same way.
     */
    public static final String data_init=baseurl+"/mine/expdatum.json?";  //   车主认证资料
    /**
     * pay_detail, xianxia_submit, xianxia_pay and TREASURYS_PAY all use /odr/account.json.
     */
    public static final String pay_detail=baseurl+"/odr/account.json";  //  司机支付明细
    /**
     * data_init, upload_data, upload_vcar, data_vcar, PASS_VCAR and REJECT_VCAR all address
     * /mine/expdatum.json.
     */
    public static final String upload_data=baseurl+"/mine/expdatum.json?do=save";  //  资料上传,保存
    public static final String icon_upload=baseurl+"/picker/picture.json?do=upload";  //  图片上传
    public static final String order_number=baseurl+"/mine/index.json?do=count";  //  个人中心统计数字
    public static final String upload_vcar=baseurl+"/mine/expdatum.json?do=save_vcar";  //上传车辆信息
    /**
     * Many entries target /exp/carry.json and differ only by do, for example act, calculate_pamt,
     * calculate_iamt, save_offer, offer, list, detail, save, min_rate and reject_offer.
     */
    public static final String release_consignment_init=baseurl+"/exp/carry.json?do=act";  //  司机发布精益托运初始化
    public static final String data_vcar=baseurl+"/mine/expdatum.json?do=vcar_list";  //  车辆数据
    /**
     * Identical to order_list and release_vacancy_list; all three send the same request.
     */
    public static final String release_consignment_list=baseurl+"/mine/expbuy.json";  //  托运管理列表
    /**
     * Identical to release_vacancy_list_count and consignment_order_number.
     */
    public static final String release_consignment_list_count=baseurl+"/mine/expbuy.json?do=count";  //  托运管理列表统计
    /**
     * carrier_number, carrier_list, carrier_details, carrier_mobile and carrier_yzm share
     * /lss/convey.json.
     */
    public static final String carrier_number=baseurl+"/lss/convey.json?do=count";  //  物流统计条数承运管理
    public static final String carrier_list=baseurl+"/lss/convey.json";//      物流承运管理
    public static final String carrier_details=baseurl+"/lss/convey.json?do=act";  // 承运详情
    public static final String carrier_mobile=baseurl+"/lss/convey.json?do=cmobile";  //区间联系方式
    /**
     * Same string as add_ztgz, so both names reach one endpoint.
     */
    public static final String carrier_update=baseurl+"/lss/fluxion.json?do=save";  //增加在途更新
    public static final String carrier_yzm=baseurl+"/lss/convey.json?do=sms";  //   短信验证码
    public static final String add_ztgz=baseurl+"/lss/fluxion.json?do=save";  //   增加在途更新
    public static final String order_list=baseurl+"/mine/expbuy.json";     //  我的订单详情,包括 精益托运/空位，货源信息的列表
    public static final String line_list=baseurl+"/exp/line.json";     //发布精益托运路线列表
    /**
     * The pickup entries task_number, pick_list, pick_yzm, pick_submit, pick_details and
     * pick_phone share /lss/extract.json.
     */
    public static final String task_number=baseurl+"/lss/extract.json?do=count";     //提货管理统计
    public static final String pick_list=baseurl+"/lss/extract.json";     //提货管理
    /**
     * helper and helper_detail share one path; the detail form adds do=detail.
     */
    public static final String helper=baseurl+"/mine/helper.json";     //帮助中心
    public static final String helper_detail=baseurl+"/mine/helper.json?do=detail";     //帮助详情
    /**
     * apc_next and APC both use /picker/region.json, with do=next and do=checked.
     */
    public static final String apc_next=baseurl+"/picker/region.json?do=next";     //省-市
    /**
     * Built from API and a literal "/expre" instead of baseurl; its text matches baseurl's form
     * today, but an edit to baseurl's suffix would not reach it.
     */
    public static final String APC=API+"/expre/picker/region.json?do=checked";     //区
    /**
     * Same string as bj_list; logistics_order_number likewise equals bj_list_count.
     */
    public static final String logistics_order_list=baseurl+"/mine/expsale.json";     //物流运输管理/货源卖单
    public static final String release_vacancy_list=baseurl+"/mine/expbuy.json";     //货源卖单
    public static final String release_vacancy_list_count=baseurl+"/mine/expbuy.json?do=count";     //发布空位列表统计
    public static final String logistics_order_number=baseurl+"/mine/expsale.json?do=count";     //物流运输管理/货源卖单统计
    /**
     * calculate_pamt and iamt both post to /exp/carry.json, differing in do.
     */
    public static final String calculate_pamt=baseurl+"/exp/carry.json?do=calculate_pamt";     //修改车中，路线后重新计算
    public static final String share_address=baseurl+"/mine/carry.json?do=share_address";     //获取地址
    public static final String share_extract=baseurl+"/mine/carry.json?do=share_extract";     //运单分享
    /**
     * Several carry entries have circuit and free counterparts with the same do, such as atv,
     * save_courier, save_extracted, share_courier and order_detail.
     */
    public static final String init_cysj=baseurl+"/mine/carry.json?do=atv";     //承运送件
    public static final String add_cysj=baseurl+"/mine/carry.json?do=save_courier";     //承运送件添加
    public static final String complete_completion=baseurl+"/mine/carry.json?do=hand_finish";     //完成
    public static final String logistics_information=baseurl+"/mine/carry.json?do=dynamics";     //物流信息   可以看快递员初始化
    public static final String consignment_assign_order=baseurl+"/mine/carry.json?do=share";     //托运下单时的指派运单
    /**
     * Same string as my_shipping_details_list.
     */
    public static final String guanli_offer=baseurl+"/mine/carry.json?do=list";     //托运下的运单管理列表
    /**
     * The three payment routes share /odr/pay.json and are chosen by do: alipay, wxpay or lmny.
     */
    public static final String pay=baseurl+"/odr/pay.json?do=alipay";     //支付宝支付
    public static final String weixinpay=baseurl+"/odr/pay.json?do=wxpay";     //微信支付
    public static final String pay_lmny=baseurl+"/odr/pay.json?do=lmny";     //余额支付
    public static final String xiadan=baseurl+"/odr/order.json?do=add";     //司机确认下单
    public static final String grab_vacancy_list=baseurl+"/mine/expfreesale.json";     //货主抢空位
    public static final String grab_vacancy_list_count=baseurl+"/mine/expfreesale.json?do=count";     //货主抢空位统计
    /**
     * vacancy_hall, vacancy_detail, vacancy_init, save_order, calculate_iamt, release_vacancy_init
     * and release_vacancy share /exp/free.json.
     */
    public static final String vacancy_hall=baseurl+"/exp/free.json?do=list";     //空位大厅列表
    public static final String vacancy_detail=baseurl+"/exp/free.json?do=detail";     //空位列表详情
    public static final String vacancy_init=baseurl+"/exp/free.json?do=order";     //空位列表下单初始化
    public static final String vacancy_assign_order=baseurl+"/mine/free.json?do=share";     //空位下的指派运单
    public static final String save_order=baseurl+"/exp/free.json?do=save_order";     //空位列表报单
    /**
     * Same string as EXPNOPAY_KONGWEI; unpaid_cancel likewise matches CANCEL_ORDER exactly.
     */
    public static final String unpaid_order=baseurl+"/mine/expnopay.json";     //未付订单列表
    public static final String unpaid_cancel=baseurl+"/mine/expnopay.json?do=cancel_order";     //取消订单
    public static final String unpaid_order_detail=baseurl+"/mine/expnopay.json?do=carry_detail";     //未付款付款详情
    public static final String unpaid_vacancy_order_detail=baseurl+"/mine/expnopay.json?do=free_detail";     //未付款付款详情
    public static final String version_update=baseurl+"/app/upgrade.json";     //版本更新
    public static final String my_shipping_details=baseurl+"/mine/carry.json?do=detail";     //我的托运下实际运单 详情
    public static final String my_shipping_details_list=baseurl+"/mine/carry.json?do=list";     //我的托运下实际运单 列表
    public static final String transport_completion=baseurl+"/mine/carry.json?do=transport_finish";     //完成配送
    /**
     * belong_team, join_manager, wait_requist, team_list, delete_one, team_manager and out_team
     * all address /mine/company.json.
     */
    public static final String belong_team=baseurl+"/mine/company.json?do=belong";     //所属车队状态
    public static final String join_manager=baseurl+"/mine/company.json?do=apply";     //申请加入车队
    public static final String wait_requist=baseurl+"/mine/company.json?do=applys";     //车队申请列表
    /**
     * Both iamt and calculate_iamt use do=calculate_iamt, but on different paths, /exp/carry.json
     * here and /exp/free.json there.
     */
    public static final String iamt=baseurl+"/exp/carry.json?do=calculate_iamt";     //物流运费
    /**
     * Same string as save_extracted_carry.
     */
    public static final String save_extracted=baseurl+"/mine/carry.json?do=save_extracted";     //接单
    /**
     * sms_paypwd and save_paypwd share /mine/pfe/paypwd.json: do=sms fetches the code, do=save
     * stores the password.
     */
    public static final String save_paypwd=baseurl+"/mine/pfe/paypwd.json?do=save";     //设置支付密码
    public static final String shar=baseurl+"/user/share.json?do=save";     //分享
    /**
     * save_add, save_list and remove_collection share /mine/collect.json.
     */
    public static final String save_add=baseurl+"/mine/collect.json?do=save_add";     //收藏
    public static final String save_list=baseurl+"/mine/collect.json";     //收藏列表
    public static final String remove_collection=baseurl+"/mine/collect.json?do=save_del";     //删除收藏
    public static final String sms_paypwd=baseurl+"/mine/pfe/paypwd.json?do=sms";     //验证码，设置支付密码
    /**
     * qianbao_tx, tx_sq, tx_jl, tx_yzm and tx_detail share /mine/cash.json.
     */
    public static final String qianbao_tx=baseurl+"/mine/cash.json?do=act";     //钱包提现初始化
    /**
     * The bank-card entries share /mine/bank.json with do values act, save, save_del and save_dft.
     */
    public static final String yhk_list=baseurl+"/mine/bank.json";     //银行卡列表
    public static final String add_yhk_init=baseurl+"/mine/bank.json?do=act";     //添加银行卡初始化
    public static final String add_yhk=baseurl+"/mine/bank.json?do=save";     //添加银行卡
    public static final String yhk_delete=baseurl+"/mine/bank.json?do=save_del";     //删除银行卡
    public static final String yhk_dft=baseurl+"/mine/bank.json?do=save_dft";     //设置默认银行卡
    public static final String team_list=baseurl+"/mine/company.json?do=members";     //车队管理，车队成员列表
    public static final String delete_one=baseurl+"/mine/company.json?do=del";     //删除车队成员
    public static final String team_manager=baseurl+"/mine/company.json";     //车队管理
    public static final String out_team=baseurl+"/mine/company.json?do=save_exit";     //退出车队
    public static final String tx_sq=baseurl+"/mine/cash.json?do=save";     //提现申请
    public static final String tx_jl=baseurl+"/mine/cash.json";     //提现记录
    public static final String tx_yzm=baseurl+"/mine/cash.json?do=sms";     //提现验证码
    public static final String tx_detail=baseurl+"/mine/cash.json?do=detail";     //提现详情
    public static final String DOWINNER=baseurl+"/mine/carry.json?do=winner";     //中标人
    public static final String offerBid=baseurl+"/mine/carry.json?do=get";     //投标人中标
    /**
     * Bare path with no do; the invite and bits entries below pair a bare form with a do=list
     * form.
     */
    public static final String yhq=baseurl+"/mine/coupon.json";     //优惠券
    public static final String yq_init=baseurl+"/mine/invite.json";     //邀请id
    public static final String yq_list=baseurl+"/mine/invite.json?do=list";     //邀请列表
    public static final String jifen_init=baseurl+"/mine/bits.json";     //积分初始化
    public static final String jifen_list=baseurl+"/mine/bits.json?do=list";     //积分列表
    /**
     * Same string as wszl.
     */
    public static final String update_basic=baseurl+"/mine/pfe/basic.json?do=save";     //个人信息保存
    public static final String wszl=baseurl+"/mine/pfe/basic.json?do=save";     //完善资料
    /**
     * Uses the unpaid-order path /mine/expnopay.json with do=modifi.
     */
    public static final String update_phoneorname=baseurl+"/mine/expnopay.json?do=modifi";     //修改名字或是电话
    public static final String basic=baseurl+"/mine/pfe/basic.json";     //个人信息
    public static final String update_pwd=baseurl+"/mine/pfe/pwd.json?do=save";     //修改密码
    /**
     * Ends with "&ticket=", so the ticket is appended directly; a value containing '&' or '='
     * would split into extra parameters unless URL-encoded.
     */
    public static final String CHECKIDENTITY=baseurl+"/user/login.json?do=check_identity&ticket=";     //认证审核
    /**
     * offer_cancel, CONFIRM_INSURE, CONFIRM_OFFER and CARRY_OFFER share /mine/carry_offer.json.
     */
    public static final String offer_cancel=baseurl+"/mine/carry_offer.json?do=save_offer_cancel";     //承运司机订单取消
    public static final String consignment_assign_order_circuit=baseurl+"/mine/circuit.json?do=share";     //共享运单
    public static final String save_offer=baseurl+"/exp/carry.json?do=save_offer";     //报价确认
    public static final String my_offer=baseurl+"/mine/carry.json?do=joins";     //我的报价
    public static final String guanli_list=baseurl+"/mine/carry.json";     //托运管理
    public static final String guanli_number=baseurl+"/mine/carry.json?do=count";     //托运管理条数
    public static final String save_extracted_carry=baseurl+"/mine/carry.json?do=save_extracted";     //托运管理完成
    /**
     * Unlike its neighbours, this uses /mine/find.json.
     */
    public static final String guanli_jsbj=baseurl+"/mine/find.json?do=save_intent";     //托运管理，接收报价
    public static final String share_courier_carry=baseurl+"/mine/carry.json?do=share_courier";     //托运、共享快递员
    public static final String share_courier_circuit=baseurl+"/mine/circuit.json?do=share_courier";     //线路、共享快递员
    public static final String share_courier_free=baseurl+"/mine/free.json?do=share_courier";     //空位、共享快递员
    public static final String init_cysj_circuit=baseurl+"/mine/circuit.json?do=atv";     //承运送件
    public static final String init_cysj_free=baseurl+"/mine/free.json?do=atv";     //空位承运送件
    public static final String add_cysj_circuit=baseurl+"/mine/circuit.json?do=save_courier";     //承运送件添加
    public static final String add_cysj_free=baseurl+"/mine/free.json?do=save_courier";     //空位承运送件添加
    public static final String save_extracted_circuit=baseurl+"/mine/circuit.json?do=save_extracted";     //完成
    public static final String save_extracted_free=baseurl+"/mine/free.json?do=save_extracted";     //空位卖单、完成
    public static final String order_detail_circuit=baseurl+"/mine/circuit.json?do=order_detail";     //物流信息详情，线路
    public static final String order_detail_free=baseurl+"/mine/free.json?do=order_detail";     //物流信息详情，空位
    public static final String order_detail=baseurl+"/mine/carry.json?do=order_detail";     //物流信息详情，托运
    public static final String calculate_iamt=baseurl+"/exp/free.json?do=calculate_iamt";     //空位中，修改参数后的计算
    /**
     * guanli_stop and guanli_update join guanli_list and guanli_number on /mine/carry.json.
     */
    public static final String guanli_stop=baseurl+"/mine/carry.json?do=save_stop";     //停止参加报价
    public static final String consignment_order_number=baseurl+"/mine/expbuy.json?do=count";     //精益托运/货源买单   统计数字
    public static final String guanli_update=baseurl+"/mine/carry.json?do=save_first";     //首位
    /**
     * guanli_vacancy_list, guanli_vacancy_update, guanli_vacancy_delete, guanli_vacancy_upordown,
     * FFREE_FREEZE and FREEMANAGECONT share /mine/free.json.
     */
    public static final String guanli_vacancy_list=baseurl+"/mine/free.json";     //空位管理
    public static final String guanli_vacancy_update=baseurl+"/mine/free.json?do=save_first";     //首位
    public static final String guanli_vacancy_delete=baseurl+"/mine/free.json?do=del";     //删除
    public static final String guanli_vacancy_upordown=baseurl+"/mine/free.json?do=save_atv";     //启用 /禁用
    /**
     * Same string as offerInit.
     */
    public static final String save_offer_init=baseurl+"/exp/carry.json?do=offer";     //报名获得参数
    public static final String release_vacancy_init=baseurl+"/exp/free.json?do=act";     //发布空位初始化
    public static final String release_vacancy=baseurl+"/exp/free.json?do=save";     //保存空位
    public static final String bj_list=baseurl+"/mine/expsale.json";     //报价
    public static final String bj_list_count=baseurl+"/mine/expsale.json?do=count";     //报价
    public static final String REJECT_OFFER=baseurl+"/exp/carry.json?do=reject_offer";     //拒绝报价
    public static final String CONFIRM_INSURE=baseurl+"/mine/carry_offer.json?do=confirm_insure";     //是否投保
    public static final String CONFIRM_OFFER=baseurl+"/mine/carry_offer.json?do=confirm_offer";     //报价确认--确定
    /**
     * follow and follow_list share /mine/focus.json; saving adds do=save.
     */
    public static final String follow=baseurl+"/mine/focus.json?do=save";       //关注中心
    public static final String follow_list=baseurl+"/mine/focus.json";       //关注中心列表
    public static final String check_paypwd=baseurl+"/mine/index.json?do=is_set_paypwd";       //验证是否有密码

    /**
     * Same path as purse, with do=save_charge.
     */
    public static final String recharge=baseurl+"/mine/wallet.json?do=save_charge";       //充值
    public static final String pick_yzm=baseurl+"/lss/extract.json?do=sms";       //提货短信码
    public static final String pick_submit=baseurl+"/lss/extract.json?do=save";       //提货提交
    public static final String pick_details=baseurl+"/lss/extract.json?do=act";       //提货详情
    public static final String pick_phone=baseurl+"/lss/extract.json?do=emobile";       //紧急联系方式
    /**
     * Names an .apk file, not a .json endpoint, so the response is a binary package, not JSON.
     */
    public static final String dowloadyonghuapp=baseurl+"/res/apk/ycl.apk";       //用户端安装包下载

    public static final String feedback=baseurl+"/mine/idea.json?do=save";     //意见反馈

    /**
     * MINE_QUERY, MINE_QUERY_SAVE and MINE_QUERY_DEL share /mine/query.json; QUERY_YUNJIA and
     * HOT_LIST use /exp/query.json.
     */
    public static final String MINE_QUERY=baseurl+"/mine/query.json";     //线路
    public static final String MINE_QUERY_SAVE=baseurl+"/mine/query.json?do=save";     //线路新增
    public static final String MINE_QUERY_DEL=baseurl+"/mine/query.json?do=del";     //线路删除
    public static final String MINE_LINE=baseurl+"/mine/line.json";     //线路
    public static final String QUERY_YUNJIA=baseurl+"/exp/query.json";     //询价

    public static final String xianxia_submit=baseurl+"/odr/account.json?do=save_offline";    //线下支付提交
    public static final String xianxia_pay=baseurl+"/odr/account.json?do=offline";    //线下支付
    /**
     * Same path as offerInit's counterpart family on /mine/carry.json, with do=offers.
     */
    public static final String offerRecord=baseurl+"/mine/carry.json?do=offers";    //报价记录
    public static final String offerInit=baseurl+"/exp/carry.json?do=offer";    //报价初始化
    /**
     * LobbyList and lobbyDetail use /exp/carry.json with do=list and do=detail.
     */
    public static final String LobbyList=baseurl+"/exp/carry.json?do=list";    //托运大厅列表
    public static final String lobbyDetail=baseurl+"/exp/carry.json?do=detail";    //托运大厅详情
    public static final String ta_line=baseurl+"/user/info.json?do=line_list";    //TA的路线
    public static final String ta_consignment=baseurl+"/user/info.json?do=carry_list";    //TA的托运
    public static final String ta_vacancy=baseurl+"/user/info.json?do=free_list";    //TA的空位
    public static final String releaseConsignment=baseurl+"/exp/carry.json?do=save";  //发布托运
    /**
     * Shares /mine/carry.json with the other carry-management entries, using do=cancel.
     */
    public static final String QUXIAOTUOYUNDINGDAN=baseurl+"/mine/carry.json?do=cancel";       //取消托运定单

    /**
     * Same path as login, with do=save_quit.
     */
    public static final String  SAVE_QUIT=baseurl+"/user/login.json?do=save_quit";       //退出登录
    public static final String  RELEASE_PARAMETER_DATA=baseurl+"/sys/param.json?do=data";       //发布选择参数
    public static final String  RELEASE_PARAMETER_DATAS=baseurl+"/sys/param.json?do=datas";       //托运发布参数初始化
    public static final String  LogisticsFee=baseurl+"/exp/carry.json?do=min_rate";    //最低价格
    /**
     * The advance-payment entries through LB_DIANKUAN share /adv/order.json; LB_DIANKUAN is the
     * bare form ending in '?'.
     */
    public static final String  GET_TAMT=baseurl+"/adv/order.json?do=get_tamt";    //报价
    public static final String  SAVE_VERIFY_DIANKUAN=baseurl+"/adv/order.json?do=save_verify";    //保存
    public static final String  CALCULATE_TAMT=baseurl+"/adv/order.json?do=calculate_tamt";    //计算垫款
    public static final String  DETAIL_DIANKUAN=baseurl+"/adv/order.json?do=detail";    //垫款
    public static final String  GUANBI_DIANKUAN=baseurl+"/adv/order.json?do=cancel";    //关闭垫款
    public static final String  COUNT_DIANKUAN=baseurl+"/adv/order.json?do=count";    // 垫款列表数量
    public static final String  SAVE_DOWNLOAD_TEM=baseurl+"/adv/order.json?do=save_download_tem";    // 保存垫款电子面单
    public static final String  SAVE_DIANKUAN=baseurl+"/adv/order.json?do=save";    // 保存垫款信息
    public static final String  LB_DIANKUAN=baseurl+"/adv/order.json?";    //  垫款
    /**
     * LB_DONGJIE ends in '?' for direct parameter appending; LB_DONGJIE_DETAIL uses the same path
     * with do=detail.
     */
    public static final String  LB_DONGJIE=baseurl+"/mine/fmny.json?";    //  冻结
    public static final String  LB_DONGJIE_DETAIL=baseurl+"/mine/fmny.json?do=detail";    //  冻结详情
    public static final String  PASS_VCAR=baseurl+"/mine/expdatum.json?do=pass_vcar";    //   司机通过认证
    public static final String  REJECT_VCAR=baseurl+"/mine/expdatum.json?do=reject_vcar";    //   司机拒绝认证
    /**
     * Same path as guanli_list, with do=delete.
     */
    public static final String  DELETE_STOP=baseurl+"/mine/carry.json?do=delete";    //   同行表停止
    public static final String  FFREE_FREEZE=baseurl+"/mine/free.json?do=freeze";    //   切换空位冻结
    public static final String  DEFAULT_COMPANY=baseurl+"/mine/verify.json?do=default_company";    //   默认公司
    /**
     * Bare path with no do, sharing /mine/carry_offer.json with offer_cancel and the confirm
     * endpoints.
     */
    public static final String  CARRY_OFFER=baseurl+"/mine/carry_offer.json";    //   获得司机位置
    public static final String  FREEMANAGECONT=baseurl+"/mine/free.json?do=count";    //   空位数目
    public static final String  EXPNOPAY_KONGWEI=baseurl+"/mine/expnopay.json";    //   空位未付款
    public static final String  TREASURYS_PAY=baseurl+"/odr/account.json?do=treasurys";    //   支付
    /**
     * REPORT and REPORTSAVE share /sys/report.json; saving adds do=save.
     */
    public static final String  REPORT=baseurl+"/sys/report.json";    //  司机车主举报
    public static final String  REPORTSAVE=baseurl+"/sys/report.json?do=save";    //  举报司机车主
    /**
     * Same path as QUERY_YUNJIA, with do=hot_list.
     */
    public static final String  HOT_LIST=baseurl+"/exp/query.json?do=hot_list";    //  热门列表
    /**
     * Same string as unpaid_cancel; both reach one endpoint.
     */
    public static final String CANCEL_ORDER=baseurl+"/mine/expnopay.json?do=cancel_order";    //  取消订单

}
