/*
 * Parses fixed goods and price-tier JSON with Gson and checks GoodItemList.toItemBean. The card's
 * tier t30 is listed, so it becomes one PayItemBean, priced from t30 and with its original price
 * from t45. The coin pack's tier matches no listed tier and is left out. A null tier set makes the
 * call return null.
 */
package gamecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.landaren.gamecloud.pay.entity.PayItemBean;
import com.landaren.gamecloud.pay.http.entity.GoodItemList;
import com.landaren.zennorio.interfaces.pay.http.entity.TierEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Recharge: the goods the server lists, priced from the price tiers (PayViewModel.loadAllGoods). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameCloudRechargeGoodsTest {

    /**
     * There are two goods: the card has original_tier t45 and a purchase limit of 2, and the coin
     * pack's tier "unpriced" appears nowhere in TIERS.
     */
    private static final String GOODS = "{\"items\":["
            + "{\"item_id\":\"card30\",\"name\":\"Card\",\"type\":\"ITEM_TYPE_PLAY_CARD\",\"amount\":30,\"tier\":\"t30\","
            + "\"original_item_id\":\"\",\"original_tier\":\"t45\",\"purchase_limit_num\":2},"
            + "{\"item_id\":\"coin\",\"name\":\"Coins\",\"type\":\"ITEM_TYPE_COIN\",\"amount\":600,\"tier\":\"unpriced\","
            + "\"original_item_id\":\"\",\"original_tier\":\"\",\"purchase_limit_num\":0}]}";
    /**
     * Tier prices are strings in hundredths: the test expects 3000 as 30 and 4500 as 45.
     */
    private static final String TIERS = "{\"tiers\":["
            + "{\"tier_id\":\"t30\",\"t_price\":[{\"price\":\"3000\",\"symbol\":\"\",\"country\":\"CHN\",\"currency\":\"CNY\"}]},"
            + "{\"tier_id\":\"t45\",\"t_price\":[{\"price\":\"4500\",\"symbol\":\"\",\"country\":\"CHN\",\"currency\":\"CNY\"}]}]}";

    @Test
    public void pricedGoodsBecomeItemsAndUnpricedOnesAreDropped() {
        Gson gson = new Gson();
        GoodItemList goods = gson.fromJson(GOODS, GoodItemList.class);
        TierEntity tiers = gson.fromJson(TIERS, TierEntity.class);

        List<PayItemBean> items = goods.toItemBean(RuntimeEnvironment.getApplication(), tiers);

        // One item only: the coin pack is dropped, not priced at zero.
        assertEquals(1, items.size());
        PayItemBean card = items.get(0);
        assertTrue(card.isPlayCard());
        // The pay price comes from the card's tier: t30's 3000 / 100 = 30.
        assertEquals(30f, card.getPayPrice(), 0.001f);
        // The original price comes from original_tier t45: 4500 / 100 = 45.
        assertEquals(45f, card.getOriginalPrice(), 0.001f);
        assertEquals(2, card.getPurchaseLimitNum());
        assertTrue(card.getBottomNotice(), card.getBottomNotice().contains("1.00"));
        assertFalse(card.isSelected());
        assertEquals(30f, card.getProductData().getAmount(), 0.001f);
        assertEquals("t30", card.getProductData().getPriceTier());
        assertEquals("card30", card.getProductData().getProductId());
        // The goods count is the card's amount of 30.
        assertEquals(30, card.getProductData().getGoodsCount());

        // no tiers loaded: no goods at all
        assertNull(goods.toItemBean(RuntimeEnvironment.getApplication(), null));
    }
}
