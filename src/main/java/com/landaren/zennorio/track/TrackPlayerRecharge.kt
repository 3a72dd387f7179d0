package com.landaren.zennorio.track

import androidx.annotation.Keep

/**
 * 充值操作
 *
 * @property type Int 1-充值会员卡 2-购买无限畅玩卡 3-充值云币
 * @property source Int(调用来源)
 */
@Keep
data class TrackPlayerRecharge(
    val type:Int,// 1-充值会员卡 2-购买无限畅玩卡 3-充值云币
    val source: Int,
) : TrackGameNodeWithProvider(){

    /**
     * Each sourceName repeats its constant's name exactly, so renaming a constant would not change
     * the reported string, but editing sourceName would. The source field of TrackPlayerRecharge
     * is an Int, so this enum has no direct link to it in the code shown here. If it is passed by
     * ordinal, new entries have to be appended at the end.
     */
    enum class Source(val sourceName:String){
        HomepagePlayCardLabel("HomepagePlayCardLabel"),//首页-畅玩卡标签				首页-畅玩卡区域标签
        HomepagePlayCardButton("HomepagePlayCardButton"),//首页-开通畅玩卡按钮			首页-畅玩卡区域标签
        HomepageCloudCoinButton("HomepageCloudCoinButton"),//首页-云币充值按钮			首页-畅玩卡区域标签
        UserInfoPagePlayCardLabel("UserInfoPagePlayCardLabel"),//个人页-畅玩卡标签			用户头像-畅玩卡区域标签
        UserInfoPagePlayCardButton("UserInfoPagePlayCardButton"),//个人页-开通畅玩卡按钮			用户头像-开通畅玩卡按钮
        FloatViewPlayCardLabel("FloatViewPlayCardLabel"),//悬浮球-畅玩卡标签				悬浮球-畅玩卡区域标签
        FloatViewPlayCardButton("FloatViewPlayCardButton"),//悬浮球-开通畅玩卡按钮			悬浮球-开通畅玩卡按钮
        FloatViewCloudCoinButton("FloatViewCloudCoinButton"),//悬浮球-云币充值按钮			悬浮球-免费时长按钮
        TopNoticeLowCoin("TopNoticeLowCoin"),//顶部通知-低时长提醒			畅玩卡充值-顶部通知
        TimeOutTickDialogButton("TimeOutTickDialogButton"),//超时断流弹窗-开通会员卡按钮	倒计时结束断流弹框-开通会员卡按钮
        LaunchCheckGameTimeTaskDialog("LaunchCheckGameTimeTaskDialog"),//计时下单控制弹窗
        EnqueueDialogSpeedUp("EnqueueDialogSpeedUp"),//用来排队阶段使用的时长不足加速弹窗
        HomepagePlayCardText("HomepagePlayCardText"),//首页排队区域，畅玩卡状态的文案。
        PaymentSwitchTab("PaymentSwitchTab"),//支付界面，用户切换分享或者流量券Tab来下单。
    }
}
