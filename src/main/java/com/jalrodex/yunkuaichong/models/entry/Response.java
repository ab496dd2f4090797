/*
 * Turns one server reply, a JSON envelope, into a single object whose public fields hold the
 * parsed business data. The constructor first reads the header keys MsgType, Code, message and
 * currentTime. It then takes the SvcCont payload either as an inline object or, when IsSec is "1",
 * as text that is decrypted, optionally gunzipped, read as UTF-8 and URL-decoded into JSON. A long
 * chain keyed on MsgType fills only the fields that belong to that reply type, using Gson or
 * org.json, and leaves every other field null or zero. The static reJSONObjcet helpers read header
 * values with defaults instead of throwing, and the static areas list is shared by all instances.
 */
package com.jalrodex.yunkuaichong.models.entry;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrodex.yunkuaichong.models.bean.AdvertisementBean;
import com.jalrodex.yunkuaichong.models.bean.AliPayOrderInfo;
import com.jalrodex.yunkuaichong.models.bean.BandBean1;
import com.jalrodex.yunkuaichong.models.bean.BrandBean;
import com.jalrodex.yunkuaichong.models.bean.CarBean;
import com.jalrodex.yunkuaichong.models.bean.CarInfoBean;
import com.jalrodex.yunkuaichong.models.bean.CarInfoListModel;
import com.jalrodex.yunkuaichong.models.bean.CarModelBean;
import com.jalrodex.yunkuaichong.models.bean.ChargeRecordBean;
import com.jalrodex.yunkuaichong.models.bean.ChargeRecordDetailsBean;
import com.jalrodex.yunkuaichong.models.bean.Coupon;
import com.jalrodex.yunkuaichong.models.bean.CouponHistory;
import com.jalrodex.yunkuaichong.models.bean.EnterpriseCarIntentBean;
import com.jalrodex.yunkuaichong.models.bean.FeedbackBean;
import com.jalrodex.yunkuaichong.models.bean.InvoiceBean;
import com.jalrodex.yunkuaichong.models.bean.InvoiceSettingInfo;
import com.jalrodex.yunkuaichong.models.bean.InvoiceSettings;
import com.jalrodex.yunkuaichong.models.bean.MyAccount;
import com.jalrodex.yunkuaichong.models.bean.MyMsg;
import com.jalrodex.yunkuaichong.models.bean.OrderBean;
import com.jalrodex.yunkuaichong.models.bean.OrderPrice;
import com.jalrodex.yunkuaichong.models.bean.OrderTimeBean;
import com.jalrodex.yunkuaichong.models.bean.PayValueBean;
import com.jalrodex.yunkuaichong.models.bean.PileBean;
import com.jalrodex.yunkuaichong.models.bean.RenewBean;
import com.jalrodex.yunkuaichong.models.bean.RenewInfoBean;
import com.jalrodex.yunkuaichong.models.bean.ReturnCarBean;
import com.jalrodex.yunkuaichong.models.bean.Site;
import com.jalrodex.yunkuaichong.models.bean.SiteBean;
import com.jalrodex.yunkuaichong.models.bean.StationBean;
import com.jalrodex.yunkuaichong.models.bean.Stream;
import com.jalrodex.yunkuaichong.models.bean.StreamBean;
import com.jalrodex.yunkuaichong.models.bean.UseCarTimeBean;
import com.jalrodex.yunkuaichong.models.bean.User;
import com.jalrodex.yunkuaichong.models.biz.EvaluateOrder;
import com.jalrodex.yunkuaichong.models.biz.EvaluateUpdateOrder;
import com.jalrodex.yunkuaichong.models.biz.OrderSubmit;
import com.jalrodex.yunkuaichong.new_model.beans.ChargeStatusBean;
import com.jalrodex.yunkuaichong.new_model.beans.ConfigBean;
import com.jalrodex.yunkuaichong.new_model.beans.UpgradeBean;
import com.jalrodex.yunkuaichong.util.ByteConverter;
import com.jalrodex.yunkuaichong.util.DesCipher;
import com.jalrodex.yunkuaichong.util.GzipUtil;
import com.jalrodex.yunkuaichong.util.LogUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务针对后台提交的主业务数据模型
 */
public class Response implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = Response.class.getSimpleName();
    /**
     * Filled from the envelope's "message" key for every reply and null when the key is absent;
     * the "0001" branch also copies it into the UpgradeBean.
     */
    public String message;//服务器端返回信息//
    public String exceptionMsg;//异常信息返回
    /**
     * Selects the parsing branch. It is null when the key is missing or JSON null, and in that
     * case the constructor takes the fallback path that only reads a lowercase "code".
     */
    public String MsgType;
    /**
     * Only the exact string "1" selects the encrypted path; any other value, including null from a
     * missing key, expects SvcCont as an inline JSON object.
     */
    public String IsSec;
    /**
     * Checked only on the encrypted path, where "1" adds a gzip decompression step after
     * decryption.
     */
    public String IsZip;
    public String uuid;
    /**
     * Stays 0 when "Code" is absent or cannot be read as an int; on the fallback path it is
     * overwritten from the lowercase "code" key.
     */
    public int code;
    /**
     * Stays 0 when the envelope has no usable "currentTime".
     */
    public long currentTime;
    /**
     * Set only by MsgType "001", from the payload's "stations" array.
     */
    public ArrayList<StationBean> lstStation;
    // 用户
    public User user;
    // 船舶
    public ArrayList<StationBean> lstStation1;
    // 充电
    public int pileNum;//桩总数//
    /**
     * Filled by MsgType "003" from the "piles" array, together with pileNum and isCollection.
     */
    public ArrayList<PileBean> lstPile;
    public String isCollection;//是否收藏//
    /**
     * Read from the required "total" key of a "006" reply, before the records list is parsed.
     */
    public int chargeRecordTotal;//充电记录总数
    public ArrayList<ChargeRecordBean> lstChargeRecord;
    /**
     * Shared by MsgType "004" and "010", which both parse the payload's "record" object.
     */
    public ChargeStatusBean beanRecordStatus;//充电记录状态
    /**
     * Set by MsgType "008", which requires a "pile" object.
     */
    public PileBean pileBean;//桩详情//
    /**
     * Set by MsgType "0110" only when the payload contains "pile"; a reply without it leaves this
     * null rather than failing.
     */
    public PileBean pileBeanNew;//桩详情//
    public ChargeRecordDetailsBean beanChargeDetails;//充电记录详情//
    // 流水
    public StreamBean sTreamBean;
    // 配置
    public ConfigBean confBean;
    // 钱包
    public StreamBean sTreamBean1;
    // 更新包
    public UpgradeBean upgrade;
    // 取-------网点信息
    public SiteBean brachBean;
    /**
     * Filled by MsgType "0023", "0024", "0026" and "0027"; the same list is also placed inside
     * brachBean.
     */
    public ArrayList<Site> branches;
    public static ArrayList<Site> sites; // 向服务器请求的网点列表
    /**
     * Static, so a "0028" reply replaces the list seen by every Response and every caller until
     * the next "0028" reply arrives; its first two entries are always the two labels the
     * constructor inserts.
     */
    public static ArrayList<String> areas; // 向服务器请求的网点区域
    // 处理用车意向
    public ArrayList<FeedbackBean> lstFeedback;
    //
    public ArrayList<UseCarTimeBean> lstUseCarTime;
    // 品牌
    public ArrayList<CarModelBean> lstCarModel;
    // 支付金额
    public ArrayList<PayValueBean> lstPayValue;

    // 车信息
    public CarInfoListModel carInfoListModel;
    /**
     * Set by MsgType "0029" and also stored inside carInfoListModel together with the total count.
     */
    public ArrayList<CarInfoBean> cars;

    // 车型信息
    public List<BrandBean> brandsList;
    /**
     * Set by MsgType "903" from the payload's "models" array.
     */
    public List<CarBean> modeList;
    // 车辆金额
    public String carPriceJsonStr;
    // 订单价格
    public OrderPrice orderPrice;
    // 获取租赁时间 0031
    public OrderTimeBean orderTimeBean;
    // 预估订单返回
    public EvaluateOrder evaluateOrder;
    // 提交订单返回
    public OrderSubmit orderSubmit;
    // 0050 提交预估订单返回
    public EvaluateUpdateOrder evaluateUpdateOrder;
    // 当前订单信息
    public OrderBean currentOrderInfo;
    // 截止到当前时间已经支付了租金
    public String currentPledge;
    // 历史订单及数量 0013
    public int histroyOrderInfoTotalNum;
    /**
     * Set by MsgType "0013" from "orderList", alongside histroyOrderInfoTotalNum.
     */
    public List<OrderBean> histroyOrderInfo;
    // 当前订单的续租信息 0019
    public List<RenewBean> curOrderRenewList;

    /**
     * Set by MsgType "0008" from the payload's "hosts" array of strings.
     */
    public ArrayList<String> hostsList;
    public List<MyMsg> messageList; // 我的消息
    public CarInfoBean carInfo; // 车辆信息
    public List<Map<String, String>> leaseList; // 租赁车型列表 0062
    public ArrayList<Coupon> listCoupon; // 优惠券列表
    public List<InvoiceBean> invoiceList; // 发票列表
    /**
     * Set by MsgType "0058", which requires it, and by "0088"; a "160" reply keeps its flow id
     * only inside mAliPayOrderInfo.
     */
    public String flowId;
    /**
     * Set by MsgType "0047" when the payload has a non-null "suitableCoupon" array.
     */
    public ArrayList<Coupon> suitableCouponList;
    public String leftCoupon; //红包余额
    public List<CouponHistory> couponRecordList; // 领取优惠券记录 0045
    public MyAccount myAccount; // 我的账户
    public List<EnterpriseCarIntentBean> enterpriseCarIntentList; // 用车意向列表 0059
    public RenewInfoBean renewInfo; // 查询续租信息 0052
    /**
     * Holds seven strings in a fixed order, so callers read them by index: 0 timeDeposit, 1
     * mileageDeposit, 2 endTime, 3 usefull, 4 startTime, 5 cashPledge, 6 currentPledge.
     */
    public List<String> renewResult; // 提交续租结果 0051
    public OrderBean orderInfo; // 提交评价结果以及当前订单详情 0015
    public ReturnCarBean returnCarInfo; //用车还车信息 0055
    /**
     * Set by MsgType "0088" together with flowId, and only when the payload's flowId is present.
     */
    public String tn;

    //广告
    public List<AdvertisementBean> advertisements;
    /**
     * Taken from the optional "key" entry of a "007" reply and null when that key is absent.
     */
    public String couponFlag;

    /**
     * Read as a string from the "couponStatistics" object of a "0046" reply, as is totalnum below.
     */
    public String totalfee;
    public String totalnum;
    public AliPayOrderInfo mAliPayOrderInfo; // 保存支付宝订单信息

    /**
     * Built by MsgType "904" from the "menus" object, which Gson reads as string keys mapped to
     * string values.
     */
    public HashMap<String, String> permissions;
    /**
     * Created by MsgType "514" whenever a payload exists, even when neither setting key is
     * present.
     */
    public InvoiceSettingInfo invoiceSettings;
    /**
     * Leaves every field at its default; only the JSONObject constructor fills them.
     */
    public Response() {
    }

    // 根据返回的消息类型解析对应的业务数据
    @SuppressWarnings("unchecked")
    public Response(JSONObject obj) {
        // Holds the decoded payload. It stays null when the encrypted content is blank or decodes
        // to blank text.
        JSONObject jsonObject = null;
        try {
            // The header is read through the helpers, so a missing key yields null or 0 instead of
            // aborting; the envelope uses capitalised "Code" here.
            this.MsgType = reJSONObjcetStr(obj, "MsgType");
            this.code = reJSONObjcetInt(obj, "Code");
            this.message = reJSONObjcetStr(obj, "message");
            this.currentTime = reJSONObjcetLong(obj, "currentTime");
            // Logs the raw envelope on every reply, before any decoding.
            Log.d("---服务器端响应返回obj---->", obj.toString());

            // isNull is true for both a missing key and a JSON null, so either case skips all
            // payload parsing and goes to the fallback branch.
            if (!obj.isNull("MsgType")) {
                this.IsSec = reJSONObjcetStr(obj, "IsSec");
                this.IsZip = reJSONObjcetStr(obj, "IsZip");

                if (this.IsSec.equals("1")) {
                    byte[] aaa = null;
                    // getString throws JSONException when SvcCont is missing, which ends parsing
                    // with only the header fields set.
                    String content = obj.getString("SvcCont");
                    // Whitespace-only content skips decoding entirely and leaves jsonObject null.
                    if (content.trim().length() != 0) {
                        // The steps must run in this order: text to bytes, decrypt, optionally
                        // decompress, then decode as UTF-8. Running them in another order would
                        // hand encrypted or compressed bytes to a later step.
                        aaa = DesCipher.decryptDes(ByteConverter.toBytes(content));
                        if ("1".equals(IsZip)) {
                            aaa = GzipUtil.decompress(aaa);
                        }
                        String bbb = new String(aaa, "utf-8");
                        // URL decoding runs after the UTF-8 step because the payload arrives as
                        // percent-encoded text, so "%7B%22total%22%3A3%7D" becomes {"total":3}.
                        // URLDecoder also turns each "+" into a space.
                        bbb = URLDecoder.decode(bbb, "utf-8");
                        Log.d("---服务器端响应返回SvcCont---->", bbb);

                        // Only non-blank text is parsed, so blank decoded text keeps jsonObject
                        // null.
                        if (!new String(bbb).trim().equals("")) {
                            jsonObject = new JSONObject(new String(bbb));
                        }
                    }
                } else {
                    // In the plain case SvcCont must be a JSON object; any other type throws
                    // JSONException, which is caught below.
                    jsonObject = obj.getJSONObject("SvcCont");
                }
                if (jsonObject != null) {
                    Log.d("jsonObject", jsonObject.toString());
                }// end 取到联网返回信息
                // At most one branch runs, and a MsgType not listed leaves every payload field
                // unset. Codes are compared as exact strings, so "003" and "0003", or "110" and
                // "0110", select different branches.
                if ("001".equals(MsgType)) {// 入驻网点
                    // The anonymous TypeToken subclass keeps the generic element type at runtime,
                    // so Gson builds StationBean elements rather than generic maps.
                    Type listType = new TypeToken<ArrayList<StationBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    lstStation = new ArrayList<StationBean>();
                    // The "stations" key is required. If it is missing, getJSONArray throws and
                    // lstStation stays the empty list created on the line above.
                    lstStation = gson.fromJson(jsonObject.getJSONArray("stations").toString(), listType);

                } else if ("002".equals(MsgType)) {//船舶
                    Type listType = new TypeToken<ArrayList<StationBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    lstStation1 = new ArrayList<>();
                    // "002" reads the same "stations" key as "001" but stores the result in
                    // lstStation1.
                    lstStation1 = gson.fromJson(jsonObject.getJSONArray("stations").toString(), listType);

                } else if ("003".equals(MsgType)) {
                    // The total is optional, so pileNum stays 0 when "totalNumber" is absent,
                    // while "piles" below is required.
                    if (jsonObject.has("totalNumber")) {
                        pileNum = jsonObject.getInt("totalNumber");
                    }
                    Type listType = new TypeToken<ArrayList<PileBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    lstPile = new ArrayList<PileBean>();
                    lstPile = gson.fromJson(jsonObject.getJSONArray("piles").toString(), listType);

                    // Optional flag, kept as the server's string and null when absent.
                    if (jsonObject.has("isCollection")) {
                        isCollection = jsonObject.getString("isCollection");
                    }
                } else if ("004".equals(MsgType) || "010".equals(MsgType)) {
                    Gson gson = new Gson();
                    // Both codes expect a "record" object and fill the same field.
                    beanRecordStatus = gson.fromJson(jsonObject.getJSONObject("record").toString(), ChargeStatusBean.class);

                } else if ("005".equals(MsgType)) {//收藏
                    jsonObject.toString();

                } else if ("006".equals(MsgType)) {
                    // "total" is required and read first, so a reply without it throws before
                    // lstChargeRecord gets its parsed records.
                    chargeRecordTotal = jsonObject.getInt("total");
                    Type listType = new TypeToken<ArrayList<ChargeRecordBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    lstChargeRecord = new ArrayList<>();
                    lstChargeRecord = gson.fromJson(jsonObject.getJSONArray("records").toString(), listType);
                } else if ("008".equals(MsgType)) {
                    Gson gson = new Gson();
                    // Unlike "0110", this branch requires "pile" and throws when it is absent.
                    pileBean = gson.fromJson(jsonObject.getJSONObject("pile").toString(), PileBean.class);
                } else if ("0110".equals(MsgType)) {
                    if (jsonObject != null && jsonObject.has("pile")) {
                        Gson gson = new Gson();
                        pileBeanNew = gson.fromJson(jsonObject.getJSONObject("pile").toString(), PileBean.class);
                    }
                } else if ("007".equals(MsgType)) {
                    Gson gson = new Gson();
                    // "detail" is required, while "key" is optional.
                    beanChargeDetails = gson.fromJson(jsonObject.getJSONObject("detail").toString(), ChargeRecordDetailsBean.class);
                    if (jsonObject.has("key")) {
                        couponFlag = jsonObject.getString("key");
                    }
                } else if ("009".equals(MsgType)) {
                    // The stream list is built only when "flows" is present and non-null, and
                    // "total" is then required.
                    if (jsonObject != null && !jsonObject.isNull("flows")) {
                        Type listType = new TypeToken<ArrayList<Stream>>() {
                        }.getType();
                        Gson gson = new Gson();
                        sTreamBean = new StreamBean();
                        ArrayList<Stream> list = new ArrayList<Stream>();
                        // getString on an array returns its JSON text, which Gson parses into
                        // Stream elements.
                        list = gson.fromJson(jsonObject.getString("flows"), listType);
                        sTreamBean.setFlows(list);
                        sTreamBean.setTotal(jsonObject.getInt("total"));
                        LogUtil.logDebug(">>flows>>", jsonObject.getString("flows"));
                    }
                } else if ("011".equals(MsgType)) {
                    Gson gson = new Gson();
                    // The whole payload maps onto ConfigBean, not a sub-object.
                    confBean = gson.fromJson(jsonObject.toString(), ConfigBean.class);
                } else if ("110".equals(MsgType)) {

                } else if ("140".equals(MsgType)) {
                    if (jsonObject != null && !jsonObject.isNull("flows")) {
                        Type listType = new TypeToken<ArrayList<Stream>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // "140" fills sTreamBean1, a field separate from the sTreamBean that
                        // "009", "0012" and "0076" fill the same way.
                        sTreamBean1 = new StreamBean();
                        ArrayList<Stream> list = new ArrayList<Stream>();
                        list = gson.fromJson(jsonObject.getString("flows"), listType);
                        sTreamBean1.setFlows(list);
                        sTreamBean1.setTotal(jsonObject.getInt("total"));
                        LogUtil.logDebug(">>flows>>", jsonObject.getString("flows"));
                    }
                } else if ("0001".equals(MsgType)) {
                    Gson gson = new Gson();
                    // After the whole payload is mapped, the envelope's code and message are
                    // copied into the bean so a caller can read everything from upgrade alone.
                    upgrade = gson.fromJson(jsonObject.toString(), UpgradeBean.class);
                    upgrade.setCode(code);
                    upgrade.setMessage(message);
                    LogUtil.logDebug(">>upgrade>>", upgrade.toString());
                } else if ("0002".equals(MsgType)) {// 核对信息
                    // MsgType "0002", "0009", "0003" and "512" all set user the same way, and only
                    // when "user" is non-null.
                    if (!jsonObject.isNull("user")) {
                        Gson userGson = new Gson();
                        user = userGson.fromJson(jsonObject.getJSONObject("user").toString(), User.class);
                    }
                }  else if ("0009".equals(MsgType)) {// 登录
                    if (!jsonObject.isNull("user")) {
                        Gson userGson = new Gson();
                        user = userGson.fromJson(jsonObject.getJSONObject("user").toString(), User.class);
                    }
                } else if ("0003".equals(MsgType)) {// 获取验证码
                    if (!jsonObject.isNull("user")) {
                        Gson userGson = new Gson();
                        user = userGson.fromJson(jsonObject.getJSONObject("user").toString(), User.class);
                    }
                } else if ("512".equals(MsgType)) {// 重置密码
                    if (!jsonObject.isNull("user")) {
                        Gson userGson = new Gson();
                        user = userGson.fromJson(jsonObject.getJSONObject("user").toString(), User.class);
                    }
                } else if ("0024".equals(MsgType)) {//根据城市获取取车还车点
                    if (!jsonObject.isNull("branches") && jsonObject != null) {
                        Type listType = new TypeToken<ArrayList<Site>>() {
                        }.getType();
                        Gson gson = new Gson();
                        brachBean = new SiteBean();
                        branches = new ArrayList<>();
                        // The parsed list is kept both in branches and inside brachBean.
                        branches = gson.fromJson(jsonObject.getJSONArray("branches").toString(), listType);
                        brachBean.setBranches(branches);
                        // In "0024", "0026" and "0023" the count is required, while "0027" below
                        // reads it only when present.
                        brachBean.setTotalNumber(jsonObject.getInt("totalNumber"));
                    }
                } else if ("0026".equals(MsgType)) {//附近车辆的接口
                    if (!jsonObject.isNull("branches") && jsonObject != null) {
                        Type listType = new TypeToken<ArrayList<Site>>() {
                        }.getType();
                        Gson gson = new Gson();
                        brachBean = new SiteBean();
                        branches = new ArrayList<>();
                        branches = gson.fromJson(jsonObject.getJSONArray("branches").toString(), listType);
                        brachBean.setBranches(branches);
                        brachBean.setTotalNumber(jsonObject.getInt("totalNumber"));
                    }
                } else if ("0027".equals(MsgType)) {//取车还车接口
                    if (!jsonObject.isNull("branches")) {
                        Type listType = new TypeToken<ArrayList<Site>>() {
                        }.getType();
                        Gson gson = new Gson();
                        brachBean = new SiteBean();
                        branches = new ArrayList<>();
                        branches = gson.fromJson(jsonObject.getJSONArray("branches").toString(), listType);
                        brachBean.setBranches(branches);
                        // A "0027" reply without "totalNumber" leaves the SiteBean's total at
                        // whatever SiteBean starts with.
                        if (!jsonObject.isNull("totalNumber")) {
                            brachBean.setTotalNumber(jsonObject.getInt("totalNumber"));
                        }
                    }

                } else if ("0023".equals(MsgType)) {//根据经纬度范围内查询网点
                    if (!jsonObject.isNull("getbranches") && jsonObject != null) {
                        Type listType = new TypeToken<ArrayList<Site>>() {
                        }.getType();
                        Gson gson = new Gson();
                        brachBean = new SiteBean();
                        branches = new ArrayList<>();
                        // "0023" reads its array from "getbranches" rather than "branches".
                        branches = gson.fromJson(jsonObject.getJSONArray("getbranches").toString(), listType);
                        brachBean.setBranches(branches);
                        brachBean.setTotalNumber(jsonObject.getInt("totalNumber"));
                    }
                } else if ("0029".equals(MsgType)) {// 车信息
                    if (!jsonObject.isNull("cars") && jsonObject != null) {
                        Type listType = new TypeToken<ArrayList<CarInfoBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        carInfoListModel = new CarInfoListModel();
                        cars = new ArrayList<CarInfoBean>();
                        cars = gson.fromJson(jsonObject.getJSONArray("cars").toString(), listType);
                        carInfoListModel.setCars(cars);
                        // "totalNumber" is required here, so a missing count throws after cars has
                        // already been set.
                        carInfoListModel.setTotalNumber(jsonObject.getInt("totalNumber"));
                    }
                } else if ("0031".equals(MsgType)) {// 根据网点车型获取租赁时间
                    if (jsonObject != null) {
                        // A TypeToken of a plain class gives the same Type as OrderTimeBean.class.
                        Type listType = new TypeToken<OrderTimeBean>() {
                        }.getType();
                        Gson gson = new Gson();
                        orderTimeBean = new OrderTimeBean();
                        orderTimeBean = gson.fromJson(jsonObject.toString(), listType);
                        LogUtil.logDebug(">>0031>>", orderTimeBean.toString());
                    }

                } else if ("0016".equals(MsgType)) {// 预估订单
                    if (jsonObject != null) {
                        Gson userGson = new Gson();
                        evaluateOrder = userGson.fromJson(jsonObject.toString(),
                                EvaluateOrder.class);
                        LogUtil.logDebug(">>0016.预估订单结果 >>", evaluateOrder.toString());
                    }
                } else if ("0017".equals(MsgType)) {// 提交订单
                    Gson userGson = new Gson();
                    // The whole payload maps onto OrderSubmit.
                    orderSubmit = userGson.fromJson(jsonObject.toString(), OrderSubmit.class);

                } else if ("0014".equals(MsgType)) {// 当前订单
                    if (jsonObject != null && !jsonObject.isNull("order")) {
                        Gson gson = new Gson();
                        // "order" must be a JSON object, and "currentPledge" is read only when
                        // present.
                        currentOrderInfo = gson.fromJson(jsonObject.getJSONObject("order").toString(), OrderBean.class);
                        if (jsonObject.has("currentPledge")) {
                            currentPledge = jsonObject.getString("currentPledge");
                        }

                    }

                } else if ("0013".equals(MsgType)) {// 我的租车历史订单
                    if (jsonObject != null && !jsonObject.isNull("orderList")) {
                        Type listType = new TypeToken<List<OrderBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        histroyOrderInfo = new ArrayList<OrderBean>();
                        histroyOrderInfo = gson.fromJson(jsonObject.getJSONArray("orderList").toString(), listType);
                        // The count is read after the list, so a reply without "totalNumber" keeps
                        // the parsed list but leaves the count at 0.
                        histroyOrderInfoTotalNum = jsonObject.getInt("totalNumber");
                        LogUtil.logDebug(">>0013>>", histroyOrderInfo.toString());
                    }

                } else if ("0042".equals(MsgType)) {
                    if (jsonObject != null && !jsonObject.isNull("adLists")) {
                        Type listType = new TypeToken<List<AdvertisementBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        advertisements = new ArrayList<AdvertisementBean>();
                        // Ads come from the "adLists" array and stay null when that key is missing
                        // or null.
                        advertisements = gson.fromJson(jsonObject.getJSONArray("adLists").toString(), listType);
                        LogUtil.logDebug(">>0042>>", advertisements.toString());
                    }
                } else if ("0039".equals(MsgType)) {// 车型
                    Log.d(TAG, "--------->>0039--->" + jsonObject);
                    Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
                    Type listType = new TypeToken<Map<String, Map<String, String>>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // "reslutMap" must be an object of objects: each outer key is a sort key, and
                    // each inner map links a code to a name.
                    map = gson.fromJson(
                            jsonObject.getJSONObject("reslutMap").toString(),
                            listType);
                    Log.d(TAG, "--------->>map:" + map);
                    if (map != null && !map.isEmpty()) {
                        brandsList = new ArrayList<BrandBean>();
                        Iterator<Map.Entry<String, Map<String, String>>> it = map
                                .entrySet().iterator();
                        // Flattens the nested map into one list. For
                        // {"A":{"k1":"n1","k2":"n2"},"B":{}}, two BrandBean entries get sortKey
                        // "A", codes k1 and k2 and names n1 and n2, while "B" adds nothing because
                        // its inner map is empty.
                        while (it.hasNext()) {
                            Map.Entry<String, Map<String, String>> entry = (Map.Entry<String, Map<String, String>>) it
                                    .next();
                            // c 底下的brand
                            Map<String, String> myMap = entry.getValue();
                            if (myMap != null && !myMap.isEmpty()) {
                                Iterator<Map.Entry<String, String>> it1 = myMap
                                        .entrySet().iterator();
                                while (it1.hasNext()) {
                                    Map.Entry<String, String> myEntry = (Map.Entry<String, String>) it1
                                            .next();
                                    BrandBean brandBean = new BrandBean();
                                    brandBean.setSortKey(entry.getKey());// 首字母
                                    brandBean.setBandCodeName(myEntry.getKey());
                                    brandBean.setBrandName(myEntry.getValue());
                                    brandsList.add(brandBean);
                                }
                            } else {
                                continue;
                            }

                        }// end while map .car
                    } else {
                        // An empty or null map ends the constructor here and leaves brandsList
                        // null, so callers cannot tell "no brands" apart from a failed parse.
                        return;
                    }
                }
                else if ("903".equals(MsgType)) {// 车型
                    if (jsonObject != null && !jsonObject.isNull("models")) {
                        modeList = new ArrayList<>();
                        Type listType = new TypeToken<List<CarBean>>() {
                        }.getType();
                        Gson userGson = new Gson();
                        // The "models" array becomes CarBean elements.
                        modeList = userGson.fromJson(jsonObject
                                .getJSONArray("models").toString(), listType);
                    }
                } else if ("0028".equals(MsgType)) {// 远程获取所有区域
                    if (!jsonObject.isNull("areas")) {
                        Type listType = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // Rebinds the shared static list rather than editing the old one.
                        areas = null;
                        areas = gson.fromJson(jsonObject.getJSONArray("areas")
                                .toString(), listType);
                        // Two fixed labels are inserted before the server's areas, so a reply
                        // ["X","Y"] ends as ["附近网点","常用网点","X","Y"] and server entries start at
                        // index 2.
                        areas.add(0, "附近网点");
                        areas.add(1, "常用网点");
                        LogUtil.logDebug(">>0028>>", areas.toString());
                    }

                } else if ("0078".equals(MsgType)) {// 获取车辆金额
                    // Keeps the raw payload text, leaving the parsing to the caller.
                    carPriceJsonStr = jsonObject.toString();
                } else if ("0010".equals(MsgType)) {

                } else if ("0019".equals(MsgType)) {// 当前订单续租信息
                    if (jsonObject != null && !jsonObject.isNull("renewOrderList")) {
                        Type listType = new TypeToken<List<RenewBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        curOrderRenewList = new ArrayList<RenewBean>();
                        // Renewal entries come from "renewOrderList" and stay null when it is
                        // missing.
                        curOrderRenewList = gson.fromJson(jsonObject.getJSONArray("renewOrderList").toString(), listType);
                        LogUtil.logDebug(">>0019>>", curOrderRenewList.toString());
                    }

                } else if (MsgType.equals("202")) {// 优惠券列表
                    Type listType = new TypeToken<List<Coupon>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // Gson builds an ArrayList for a List type token, so the cast to ArrayList
                    // holds; "coupons" is required.
                    listCoupon = (ArrayList<Coupon>) gson.fromJson(jsonObject.getJSONArray("coupons").toString(), listType);
                } else if (MsgType.equals("203")) {// 服务概要列表

                } else if (MsgType.equals("151")) {// 发票列表
                    // Invoices are parsed only when "invoices" is non-null.
                    if (!jsonObject.isNull("invoices")) {
                        Type listType = new TypeToken<List<InvoiceBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        invoiceList = new ArrayList<InvoiceBean>();
                        invoiceList = gson.fromJson(jsonObject.getJSONArray("invoices").toString(), listType);
                        LogUtil.logDebug(">>0021>>", invoiceList.toString());
                    }

                } else if (MsgType.equals("0046")) {// 我的红包
                    if (!jsonObject.isNull("leftCoupon")) {
                        // Each part of a "0046" reply is optional, so leftCoupon and the
                        // statistics can be set independently.
                        leftCoupon = jsonObject.getString("leftCoupon");
                    }
                    if (!jsonObject.isNull("couponStatistics")) {
                        // "couponStatistics" must be a JSON object; any other type throws
                        // ClassCastException, which the generic catch handles.
                        JSONObject tj = (JSONObject) jsonObject.get("couponStatistics");
                        totalnum = tj.getString("totalnum");
                        totalfee = tj.getString("totalfee");
                    }
                } else if (MsgType.equals("0058")) {// 押金支付流水号
                    // "flowId" is required for "0058".
                    flowId = jsonObject.getString("flowId");

                } else if (MsgType.equals("0010")) {

                } else if (MsgType.equals("0045")) {//领取优惠券记录
                    if (jsonObject != null && !jsonObject.isNull("couponRecordLists")) {
                        Type listType = new TypeToken<List<CouponHistory>>() {
                        }.getType();
                        Gson gson = new Gson();
                        couponRecordList = new ArrayList<CouponHistory>();
                        // Coupon history comes from "couponRecordLists".
                        couponRecordList = gson.fromJson(jsonObject.getJSONArray("couponRecordLists").toString(), listType);
                        LogUtil.logDebug(TAG, "--------->>" + couponRecordList.toString());
                    }

                } else if (MsgType.equals("0053")) {//我的账户
                    if (jsonObject != null && !jsonObject.isNull("account")) {
                        Gson gson = new Gson();
                        // "account" must be a JSON object.
                        myAccount = gson.fromJson(jsonObject.getJSONObject("account").toString(), MyAccount.class);
                    }
                } else if (MsgType.equals("0059")) {//用车意向列表
                    if (jsonObject != null && !jsonObject.isNull("cons")) {
                        Type listType = new TypeToken<List<EnterpriseCarIntentBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        enterpriseCarIntentList = new ArrayList<EnterpriseCarIntentBean>();
                        // The intent list comes from the "cons" array.
                        enterpriseCarIntentList = gson.fromJson(jsonObject.getJSONArray("cons").toString(), listType);
                        LogUtil.logDebug(TAG, "--------->>" + enterpriseCarIntentList.toString());
                    }
                } else if (MsgType.equals("0018")) {// 手机号码查余额

                } else if (MsgType.equals("0050")) {// 预估修改订单
                    if (jsonObject != null) {
                        Log.d("---预估修改订单---->", jsonObject.toString());
                        // The whole payload maps onto EvaluateUpdateOrder.
                        evaluateUpdateOrder = new Gson().fromJson(jsonObject.toString(),
                                EvaluateUpdateOrder.class);
                        LogUtil.logDebug(">>renewInfo>>", evaluateUpdateOrder.toString());
                    }
                } else if (MsgType.equals("0062")) {// 查询租赁车型 ,list<map<车型，租金>>
                    if (jsonObject != null && !jsonObject.isNull("list")) {
                        Type listType = new TypeToken<List<Map<String, String>>>() {
                        }.getType();
                        Gson gson = new Gson();
                        leaseList = new ArrayList<Map<String, String>>();
                        // Each list element becomes a map of string keys to string values.
                        leaseList = gson.fromJson(jsonObject.getJSONArray("list").toString(), listType);
                        LogUtil.logDebug(">>0062>>", leaseList.toString());
                    }

                } else if (MsgType.equals("0051")) {// 提交续租结果
                    if (jsonObject != null) {
                        // The list is assigned before it is filled, so a reply missing one key
                        // leaves a shorter list holding only the values read before it.
                        renewResult = new ArrayList<String>();
                        renewResult.add(jsonObject.getString("timeDeposit"));
                        renewResult.add(jsonObject.getString("mileageDeposit"));
                        renewResult.add(jsonObject.getString("endTime"));
                        renewResult.add(jsonObject.getString("usefull"));
                        renewResult.add(jsonObject.getString("startTime"));
                        renewResult.add(jsonObject.getString("cashPledge"));
                        renewResult.add(jsonObject.getString("currentPledge"));
                    }
                } else if (MsgType.equals("0020")) {
                } else if (MsgType.equals("0052")) {// 查询续租信息
                    if (jsonObject != null) {
                        Gson gson = new Gson();
                        // The whole payload maps onto RenewInfoBean.
                        renewInfo = gson.fromJson(jsonObject.toString(), RenewInfoBean.class);
                        LogUtil.logDebug(">>renewInfo>>", renewInfo.toString());
                    }

                } else if (MsgType.equals("0032")) {// 取用车信息
                    if (jsonObject != null && !jsonObject.isNull("cars")) {
                        Gson gson = new Gson();
                        // Here "cars" holds a single object, unlike "0029" where it is an array,
                        // so it becomes one CarInfoBean.
                        carInfo = gson.fromJson(jsonObject.getString("cars"), CarInfoBean.class);
                        LogUtil.logDebug(">>CarInfo>>", carInfo.toString());
                    }
                } else if (MsgType.equals("0012")) {// 押金流水列表
                    if (jsonObject != null && !jsonObject.isNull("flows")) {
                        Type listType = new TypeToken<ArrayList<Stream>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // "0012" fills sTreamBean exactly as "009" does, from "flows" plus a
                        // required "total".
                        sTreamBean = new StreamBean();
                        ArrayList<Stream> list = new ArrayList<Stream>();
                        list = gson.fromJson(jsonObject.getString("flows"), listType);
                        sTreamBean.setFlows(list);
                        sTreamBean.setTotal(jsonObject.getInt("total"));
                        LogUtil.logDebug(">>flows>>", jsonObject.getString("flows"));
                    }
                } else if (MsgType.equals("0040") || MsgType.equals("301")) {
                    // "0040" and "301" both read the "mymess" array into messageList.
                    if (jsonObject != null && !jsonObject.isNull("mymess")) {
                        Type listType = new TypeToken<ArrayList<MyMsg>>() {
                        }.getType();
                        Gson gson = new Gson();
                        messageList = new ArrayList<MyMsg>();
                        messageList = gson.fromJson(jsonObject.getJSONArray("mymess").toString(), listType);
                        LogUtil.logDebug("--------->>messageList>>", messageList.toString());
                    }
                } else if (MsgType.equals("0088")) {// 银联支付押金返回流水号 flowId
                    if (jsonObject != null && !jsonObject.isNull("flowId")) {
                        // The guard checks flowId but tn is read first, so a reply without "tn"
                        // throws and leaves both fields unset.
                        tn = jsonObject.getString("tn");
                        flowId = jsonObject.getString("flowId");
                        LogUtil.logDebug(">>银联支付流水号 flowId>>...", flowId);
                    }
                } else if (MsgType.equals("0015")) {//提交用车评价
                    if (jsonObject != null && !jsonObject.isNull("order")) {
                        Gson gson = new Gson();
                        // "order" must be a JSON object and is parsed only when present.
                        orderInfo = gson.fromJson(jsonObject.getJSONObject("order").toString(), OrderBean.class);
                    }
                } else if (MsgType.equals("0055")) {// 我的车辆-确认还车 信息
                    if (jsonObject != null) {
                        Gson gson = new Gson();
                        // The whole payload maps onto ReturnCarBean.
                        returnCarInfo = gson.fromJson(jsonObject.toString(), ReturnCarBean.class);
                        LogUtil.logDebug(">>我的车辆-确认还车 信息>>...", jsonObject.toString());
                    }
                } else if (MsgType.equals("0011")) {//领取优惠券

                } else if (MsgType.equals("0047")) {// 0047
                    if (!jsonObject.isNull("suitableCoupon")) {
                        Type listType = new TypeToken<List<Coupon>>() {
                        }.getType();
                        Gson gson = new Gson();
                        suitableCouponList = new ArrayList<Coupon>();
                        // Coupons the server marks as suitable are read from "suitableCoupon".
                        suitableCouponList = gson.fromJson(jsonObject.getJSONArray("suitableCoupon").toString(), listType);
                        LogUtil.logDebug(">>0047>>", suitableCouponList.toString());
                    }

                } else if (MsgType.equals("0008")) {// 主机IP地址
                    if (!jsonObject.isNull("hosts")) {
                        Type listType = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        Gson gson = new Gson();
                        hostsList = new ArrayList<String>();
                        // Host strings are read from "hosts" and stay null when it is missing.
                        hostsList = gson.fromJson(jsonObject.getJSONArray("hosts").toString(), listType);
                        LogUtil.logDebug(">>0008>>", hostsList.toString());
                    }
                } else if (MsgType.equals("0072")) {

                } else if (MsgType.equals("0073")) {// 获取订单价格
                    Gson gson = new Gson();
                    // The whole payload maps onto OrderPrice.
                    orderPrice = gson.fromJson(jsonObject.toString(), OrderPrice.class);
                } else if (MsgType.equals("0074")) {// 处理用车意向
                    if (!jsonObject.isNull("carseries") && jsonObject != null) {
                        Type listType = new TypeToken<ArrayList<FeedbackBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        carInfoListModel = new CarInfoListModel();
                        lstFeedback = new ArrayList<FeedbackBean>();
                        // The "carseries" array fills lstFeedback.
                        lstFeedback = gson.fromJson(jsonObject.getJSONArray("carseries").toString(), listType);
                    }
                } else if (MsgType.equals("0075")) {// 处理用车意向
                } else if (MsgType.equals("0076")) {// 乘客端押金流水 0076
                    if (jsonObject != null && !jsonObject.isNull("flows")) {
                        Type listType = new TypeToken<ArrayList<Stream>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // "0076" also fills sTreamBean, the same way as "009" and "0012".
                        sTreamBean = new StreamBean();
                        ArrayList<Stream> list = new ArrayList<Stream>();
                        list = gson.fromJson(jsonObject.getString("flows"), listType);
                        sTreamBean.setFlows(list);
                        sTreamBean.setTotal(jsonObject.getInt("total"));
                        LogUtil.logDebug(">>flows>>", jsonObject.getString("flows"));
                    }
                } else if (MsgType.equals("0301")) {// 返回用车时间
                    if (!jsonObject.isNull("data") && jsonObject != null) {
                        Type listType = new TypeToken<ArrayList<UseCarTimeBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        lstUseCarTime = new ArrayList<UseCarTimeBean>();
                        // Entries come from the "data" array.
                        lstUseCarTime = gson.fromJson(jsonObject.getJSONArray("data").toString(), listType);
                    }
                } else if (MsgType.equals("901")) {// 车型列表
                    if (!jsonObject.isNull("brands") && jsonObject != null) {
                        Type listType = new TypeToken<ArrayList<CarModelBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // The "brands" array becomes CarModelBean elements.
                        lstCarModel = gson.fromJson(jsonObject.getJSONArray("brands").toString(), listType);
                    }
                } else if (MsgType.equals("120")) {// 充电桩价格
                    if (!jsonObject.isNull("chargeDiscount") && jsonObject != null) {
                        Type listType = new TypeToken<ArrayList<PayValueBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // Price options come from the "chargeDiscount" array.
                        lstPayValue = gson.fromJson(jsonObject.getJSONArray("chargeDiscount").toString(), listType);
                    }
                } else if (MsgType.equals("902")) {//c车辆。车型列表
                    Map<String, ArrayList<BandBean1>> map = new HashMap<String, ArrayList<BandBean1>>();
                    Type listType = new TypeToken<Map<String, ArrayList<BandBean1>>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // Here "reslutMap" maps each sort key to an array of BandBean1 objects rather
                    // than to an inner map as in "0039".
                    map = gson.fromJson(jsonObject.getJSONObject("reslutMap").toString(), listType);
                    if (map != null && !map.isEmpty()) {
                        brandsList = new ArrayList<BrandBean>();
                        Iterator<Map.Entry<String, ArrayList<BandBean1>>> it = map.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, ArrayList<BandBean1>> entry = (Map.Entry<String, ArrayList<BandBean1>>) it.next();
                            // c 底下的brand
                            ArrayList<BandBean1> carBrandList = entry.getValue();
                            if (carBrandList != null && !carBrandList.isEmpty()) {
                                int size = carBrandList.size();
                                // Each element yields one BrandBean: value becomes the code, label
                                // becomes the name and url is copied. For {"A":[e1,e2],"B":[]},
                                // two entries with sortKey "A" are added and "B" is skipped.
                                for (int i = 0; i < size; i++) {
                                    BandBean1 bandBean1 = carBrandList.get(i);
                                    BrandBean brandBean = new BrandBean();
                                    brandBean.setSortKey(entry.getKey());// 首字母
                                    brandBean.setBandCodeName(bandBean1.getValue());
                                    brandBean.setBrandName(bandBean1.getLabel());
                                    brandBean.setUrl(bandBean1.getUrl());
                                    brandsList.add(brandBean);
                                }
                            } else {
                                continue;
                            }
                        }// end while map .car
                    } else {
                        // As in "0039", an empty or null map returns early and leaves brandsList
                        // null.
                        return;
                    }
                } else if ("904".equals(MsgType)) {// 获取账户信息  permissions
                    if (!jsonObject.isNull("menus") && jsonObject != null) {
                        Type listType = new TypeToken<HashMap<String,String>>() {
                        }.getType();
                        Gson gg = new Gson();
                        // "menus" must be a JSON object.
                        permissions = gg.fromJson(jsonObject.getJSONObject("menus").toString(), listType);
                    }
                }else if ("514".equals(MsgType)){//发票流程返回
                    if (jsonObject != null){
                        invoiceSettings = new InvoiceSettingInfo();
                        if (!jsonObject.isNull("setting1")){
                            Gson gg = new Gson();
                            // Each setting is parsed independently from its JSON text, so a reply
                            // with only "setting2" leaves setting1 unset.
                            invoiceSettings.setSetting1(gg.fromJson(jsonObject.getString("setting1"),InvoiceSettings.class));
                        }if (!jsonObject.isNull("setting2")){
                        Gson gg = new Gson();
                        invoiceSettings.setSetting2(gg.fromJson(jsonObject.getString("setting2"),InvoiceSettings.class));
                        }
                    }
                }else if ("160".equals(MsgType)){
                    // This local flowId hides the field, so the value is stored only inside
                    // mAliPayOrderInfo; both "flowId" and "orderInfo" are required.
                    String flowId  = jsonObject.getString("flowId");
                    String orderinfo = jsonObject.getString("orderInfo");
                    mAliPayOrderInfo = new AliPayOrderInfo();
                    mAliPayOrderInfo.setFlowId(flowId);
                    mAliPayOrderInfo.setOrderInfo(orderinfo);
                }
            } else {
                // Used when the envelope has no MsgType. The lowercase "code" key replaces the
                // earlier "Code" value and becomes 0 when absent.
                this.code = reJSONObjcetInt(obj, "code");
                reJSONObjcetBoolean(obj, "success");
            }

        } catch (JSONException e) {
            // Logs the JSON error; the fields parsed before the failure are kept.
            e.printStackTrace();
            LogUtil.logDebug("respose-obj: ", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 0 instead of throwing when jsonobj is null, the key is missing or JSON null, or the
     * value cannot be read as a long.
     */
    public static long reJSONObjcetLong(JSONObject jsonobj, String key) {
        try {
            if (jsonobj != null && !jsonobj.isNull(key)) {
                return jsonobj.getLong(key);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Same rules as the long reader, with 0 returned for a missing or unreadable double.
     */
    public static double reJSONObjcetDouble(JSONObject jsonobj, String key) {
        try {
            if (jsonobj != null && !jsonobj.isNull(key)) {
                return jsonobj.getDouble(key);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns 0 for a null object, a missing or null key, or a value getInt cannot convert; the
     * constructor relies on this for Code and code.
     */
    public static int reJSONObjcetInt(JSONObject jsonobj, String key) {
        try {
            if (jsonobj != null && !jsonobj.isNull(key)) {
                return jsonobj.getInt(key);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns null rather than an empty string for a missing key, so callers such as the IsSec
     * check receive null.
     */
    public static String reJSONObjcetStr(JSONObject jsonobj, String key) {
        try {
            if (jsonobj != null && !jsonobj.isNull(key)) {
                return jsonobj.getString(key);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns false for a null object, a missing or null key, or a value getBoolean cannot
     * convert.
     */
    public static boolean reJSONObjcetBoolean(JSONObject jsonobj, String key) {
        try {
            if (jsonobj != null && !jsonobj.isNull(key)) {
                return jsonobj.getBoolean(key);
            }
        } catch (Exception e) {
        }
        return false;
    }

}
