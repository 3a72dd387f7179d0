/*
 * Drives login_get_product_list through TorviNor after the same manual SDK setup, and reads the
 * answers from the callback list. The first request asks for two products. Only tier_60 exists in
 * the shop's tiers, so a single priced product comes back with the currency code echoed. The
 * second request, with an empty data array, is refused with ret -118.
 */
package combomodules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.landaren.combo.devicefingerprint.DeviceUniqueIdentifier;
import com.torvinor.framework.TorviNor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StubServer;

/**
 * The game's product list through the login bridge: each asked product is priced from the shop's price tiers, one
 * whose tier the shop does not have is left out, and an empty list is refused with -118.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComboModulesProductListTest {
    private final List<String> results = new ArrayList<>();

    /**
     * Runs at most 200 rounds of idle, scan and 50 ms sleep, about 10 s in total. It returns the
     * text after "funcName " from the first match and throws AssertionError if nothing arrives.
     * The idle in each round runs the main-looper callbacks that deliver the answers.
     */
    private String waitFor(String funcName) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String r : results) if (r.startsWith(funcName + " ")) return r.substring(funcName.length() + 1);
            Thread.sleep(50);
        }
        throw new AssertionError("no answer to " + funcName);
    }

    @Test
    public void productsArePricedFromTheShopsTiers() throws Exception {
        // There is no class-level setup in this test, so the assets are written here, before the
        // host activity is built.
        StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.landaren.combo.config.ConfigCenter.INSTANCE.init(host);
        DeviceUniqueIdentifier.INSTANCE.init(RuntimeEnvironment.getApplication());
        TorviNor.attachBaseContext(RuntimeEnvironment.getApplication());
        TorviNor.init(host, (funcName, result) -> results.add(funcName + " " + result));

        TorviNor.invoke("login_get_product_list", "{\"currency\":\"CNY\",\"data\":[{\"product_id\":\"coin600\",\"price_tier\":\"tier_60\"},"
                + "{\"product_id\":\"gem\",\"price_tier\":\"tier_none\"}]}");
        JSONObject answer = new JSONObject(waitFor("login_get_product_list"));
        assertEquals(0, answer.getInt("ret"));
        JSONArray products = answer.getJSONArray("data");
        // "gem" asks for tier_none, which the shop lacks, so only "coin600" remains.
        assertEquals(1, products.length());
        assertEquals("coin600", products.getJSONObject(0).getString("productIdentifier"));
        // tier_60 in CNY is shown as "¥60.00".
        assertEquals("¥60.00", products.getJSONObject(0).getString("showPrice"));
        assertEquals("CNY", products.getJSONObject(0).getString("currencyCode"));

        // Cleared so that waitFor cannot return the first answer again.
        results.clear();
        TorviNor.invoke("login_get_product_list", "{\"currency\":\"CNY\",\"data\":[]}");
        assertEquals(-118, new JSONObject(waitFor("login_get_product_list")).getInt("ret"));
    }
}
