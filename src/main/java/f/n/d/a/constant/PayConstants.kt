/*
 * Shared string keys for the token, uid, last pay way and last goods type, plus two Long delays of
 * 3 and 6.
 */
package f.n.d.a.constant

public object PayConstants {
    const val KEY_TOKEN = "token";
    const val KEY_UID = "uid";
    const val KEY_LAST_PAY_WAY = "last_pay_way";
    const val KEY_LAST_PAY_GOODS_TYPE = "last_pay_goods_type";



    const val DELAY_SHORT : Long = 3;
    const val DELAY_LONG : Long = 6;

}
