/*
 * Defines the data holders that platform server JSON is read into, with Gson keys given by
 * @SerializedName, and turns some of them into the module's own data objects. InitEntity becomes
 * InitData, with its log level text mapped to a number. LoginVerifyEntity both builds the
 * parameter map for the login verification request and produces UserData. The order,
 * anti-addiction, pre-verify and price tier classes hold fields behind getters and, for the price
 * classes, setters. A price tier list nests tiers, and each tier nests a list of per-country
 * prices.
 */
package com.torvinor.module.platform;

import android.text.TextUtils;

import com.torvinor.module.platform.data.InitData;
import com.torvinor.module.platform.data.UserData;
import com.torvinor.support.base.info.SDKInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface PlatformApiServer {

    /**
     * Wraps a single version number, set through the constructor or by writing the public field.
     */
    class VersionEntity {
        // 版本信息，公共
        public int version;

        public VersionEntity(int version) {
            this.version = version;
        }

        public int getVersion() {
            return version;
        }
    }

    //region init info

    class InitEntity {
        // 是否使用 qrcode 扫码登录
        @Expose
        @SerializedName("qr_enabled")
        public boolean qrEnabled;

        /**
         * Field initializers such as this empty string stay in place when the key is absent, as
         * long as the object is built through its no-argument constructor, so getAnnounceUrl
         * returns "" instead of null.
         */
        @Expose
        @SerializedName("announce_url")
        public String announceUrl = "";

        @Expose
        @SerializedName("push_alias_type")
        public int pushAliasType = 1;

        // SDK统计过滤级别
        @Expose
        @SerializedName("log_level")
        public String analysisLogLevel;

        /**
         * Defaults to true and is the flag toInitData copies across unchanged.
         */
        @Expose
        @SerializedName("disable_ysdk_guard")
        public boolean disableYSDKGuard = true;

        // 是否开启弹窗公告(图片)
        @Expose
        @SerializedName("enable_announce_pic_popup")
        public boolean enableAnnouncePicPopup = false;

        // 渠道协议标志
        public boolean protocol;

        public String getAnalysisLogLevel() {
            return analysisLogLevel;
        }

        public String getAnnounceUrl() {
            return announceUrl;
        }

        public int getPushAliasType() {
            return pushAliasType;
        }

        public boolean isEnableAnnouncePicPopup() {
            return enableAnnouncePicPopup;
        }

        public boolean isProtocol() {
            return protocol;
        }

        public boolean isQrEnabled() {
            return qrEnabled;
        }

        /**
         * Copies protocol, the QR flag and the guard flag into a new InitData together with the
         * numeric analysis type worked out below.
         */
        public InitData toInitData() {
            InitData info = new InitData();
            info.setProtocol(protocol);
            info.setQrEnabled(qrEnabled);
            // "WARNING" maps to 3, "ERROR" to 2, and anything else maps to 1, including null or
            // lower-case "warning". The literal is on the left of equals, so a null level is
            // handled without an exception.
            int analysisType = 1;
            if("WARNING".equals(analysisLogLevel)) {
                analysisType = 3;
            }else if("ERROR".equals(analysisLogLevel)) {
                analysisType = 2;
            }
            info.setDisableYSDKGuard(disableYSDKGuard);
            info.setAnalysisType(analysisType);
            return info;
        }
    }
    // endregion

    //region LoginVerifyEntity
    class LoginVerifyEntity {
        // login verify
        @Expose
        @SerializedName("account_type")
        public int accountType;
        @Expose
        @SerializedName("combo_token")
        public String comboToken;
        // 特殊字段信息: JSON 格式, 其中的字段会合并到 toMap 的结果中
        public String data;
        @Expose
        @SerializedName("open_id")
        public String openId;
        // 防沉迷参数
        @Expose
        @SerializedName("fatigue_remind")
        public FatigueRemindEntity fatigueRemindEntity;
        // 是否需要心跳接口
        public boolean heartbeat = false;

        public int getAccountType() {
            return accountType;
        }

        public String getComboToken() {
            return comboToken;
        }

        public String getData() {
            return data;
        }

        public FatigueRemindEntity getFatigueRemindEntity() {
            return fatigueRemindEntity;
        }

        public String getOpenId() {
            return openId;
        }

        public boolean isHeartbeat() {
            return heartbeat;
        }

        /**
         * Returns the same flag as isHeartbeat.
         */
        public boolean needHeart() {
            return heartbeat;
        }

        public void setAccountType(int accountType) {
            this.accountType = accountType;
        }

        public void setComboToken(String comboToken) {
            this.comboToken = comboToken;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setHeartbeat(boolean heartbeat) {
            this.heartbeat = heartbeat;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        /**
         * Builds the login verification parameters in three layers. First come open_id,
         * combo_token and account_type from this entity, plus device, channel and app ids from
         * SDKInfo. Then every key of the JSON held in the data field is added, then every key of
         * the JSON argument. Later puts overwrite earlier ones, so field data {"a":1} with
         * argument {"a":2} gives a=2, and either JSON can replace a base key such as open_id.
         */
        public Map<String, Object> toMap(String data) {
            Map<String,Object> params = new HashMap<>();
            // If the data field is not valid JSON, the exception leaves this block before the
            // argument is merged. The base keys already put stay in the returned map.
            try{
                params.put("open_id", this.openId);
                params.put("combo_token", this.comboToken);
                params.put("device_id", SDKInfo.INSTANCE.deviceId());
                params.put("channel_id", SDKInfo.INSTANCE.getChannelId());
                params.put("app_id", SDKInfo.INSTANCE.getEnvInfo().getAppId());
                params.put("account_type",this.accountType);
                // A null or empty data field skips parsing entirely.
                if(!TextUtils.isEmpty(this.data)) {
                    JSONObject dataJson = new JSONObject(this.data);
                    Iterator<String> keys = dataJson.keys();
                    while (keys.hasNext()) {
                        String key =  keys.next();
                        params.put(key, dataJson.get(key));
                    }
                }
                if(!TextUtils.isEmpty(data)) {
                    // The argument is parsed in its own try, so malformed argument JSON keeps both
                    // the base keys and the field-data keys.
                    try{
                        JSONObject dataJson = new JSONObject(data);
                        Iterator<String> keys = dataJson.keys();
                        while (keys.hasNext()) {
                            String key =  keys.next();
                            params.put(key, dataJson.get(key));
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }

            return params;
        }

        public Map<String, Object> toMap() {
            // Passing null means only the base keys and the data field's JSON are merged.
            return this.toMap(null);
        }

        // to entity
        public UserData toUserData() {
            UserData user = new UserData();
            user.setOpenId(openId);
            user.setToken(comboToken);
            user.setData(data);
            user.setHeartBeat(heartbeat);
            user.setAccountType(accountType);
            return user;
        }
    }
    //endregion

    //region CreateOrderEntity
    class CreateOrderEntity {
        // create order
        public String account;
        // 金额
        public String amount;
        // 货币类型
        public String currency;
        // 加密订单信息
        @SerializedName("encode_order")
        public String encodeOrder;

        // 外部订单号
        @Expose
        @SerializedName("foreign_serial")
        public String foreignSerial;

        // 订单号
        @Expose
        @SerializedName("order_no")
        public String orderNo;

        public String getAccount() {
            return account;
        }

        public String getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        public String getEncodeOrder() {
            return encodeOrder;
        }

        public String getForeignSerial() {
            return foreignSerial;
        }

        public String getOrderNo() {
            return orderNo;
        }
    }
    //endregion

    //region AntiIndulgence
    class AntiIndulgenceEntity {
        public boolean stop;

        /**
         * stop is a plain boolean, so it reads false when the key is absent.
         */
        public boolean isStop() {
            return stop;
        }
    }

    class FatigueRemindEntity {
        // 用户昵称
        public String nickname;
        // 防沉迷回调间隔
        public List<Long> durations;
        // 重置时间
        @Expose
        @SerializedName("reset_point")
        public Long resetPonit;

        public List<Long> getDurations() {
            return durations;
        }

        public String getNickname() {
            return nickname;
        }

        /**
         * resetPonit is a boxed Long, so a missing reset_point gives null rather than 0. Callers
         * need to check for null before unboxing.
         */
        public Long getResetPonit() {
            return resetPonit;
        }
    }

    class BeforeVerifyEntity {
        // 是否需要实名认证
        @Expose
        @SerializedName("is_realname_required")
        public boolean realname;
        // 是否需要绑定监护账号
        @Expose
        @SerializedName("is_guardian_required")
        public boolean guardian;
        // 是否需要进行心跳调用
        @Expose
        @SerializedName("is_heartbeat_required")
        public boolean heartbeat;

        /**
         * Each of the three flags comes from an is_*_required key and is false when that key is
         * absent.
         */
        public boolean isGuardian() {
            return guardian;
        }

        public boolean isHeartbeat() {
            return heartbeat;
        }

        public boolean isRealname() {
            return realname;
        }
    }
    //endregion

    class PriceTierListEntity {
        @Expose
        @SerializedName("suggest_currency")
        public String suggestCurrency;

        public List<PriceTierTEntity> tiers;

        public String getSuggestCurrency() {
            return suggestCurrency;
        }

        public List<PriceTierTEntity> getTiers() {
            return tiers;
        }

        public void setSuggestCurrency(String suggestCurrency) {
            this.suggestCurrency = suggestCurrency;
        }

        public void setTiers(List<PriceTierTEntity> tiers) {
            this.tiers = tiers;
        }
    }

    class PriceTierTEntity {
        // 价格等级
        @Expose
        @SerializedName("tier_id")
        public String tierId;

        @Expose
        @SerializedName("t_price")
        public List<PriceTierEntity> tPrice;


        public String getTierId() {
            return tierId;
        }

        /**
         * The accessors for tPrice are named gettPrice and settPrice, following the field name.
         */
        public List<PriceTierEntity> gettPrice() {
            return tPrice;
        }

        public void setTierId(String tierId) {
            this.tierId = tierId;
        }

        public void settPrice(List<PriceTierEntity> tPrice) {
            this.tPrice = tPrice;
        }
    }

    class PriceTierEntity {
        public int enable;

        // 国家
        public String country;
        // 币种
        public String currency;

        // 符号
        public String symbol;

        // 显示价格
        public String price;

        public String getCountry() {
            return country;
        }

        public String getCurrency() {
            return currency;
        }

        public int getEnable() {
            return enable;
        }

        public String getPrice() {
            return price;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }
    }
}
