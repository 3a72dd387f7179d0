/*
 * Sends two calls through an OkHttpClient whose last interceptor records each request and its read
 * timeout and answers 200 without any network. The first call carries urlname API_CLOUD and
 * header_timeout 1500. It must reach the API_CLOUD host with its path and query kept, both headers
 * removed and a 1500 ms read timeout. The second call's non-numeric timeout must leave its host as
 * it was and keep OkHttp's default timeout.
 */
package appcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.landaren.combo.config.ConfigCenter;
import com.landaren.zennorio.commonlib.utils.ApiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.net.interceptor.HostSwitchInterceptor;
import app.net.interceptor.TimeoutInterceptor;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Network building blocks: the "urlname" header moves a request to that API's host and is dropped,
 * "header_timeout" sets the request's timeouts; a request without them, or with a timeout that is
 * no number, goes out as it came.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppCommonNetworkTest {

    /**
     * Filled in call order by the recording interceptor, so index 0 is the first call and index 1
     * the second.
     */
    private final List<Request> sent = new ArrayList<>();
    private final List<Integer> readTimeouts = new ArrayList<>();

    @Test
    public void urlNameHeaderSwitchesHostAndTimeoutHeaderSetsTimeouts() throws Exception {
        // Initialised before any call so that ApiUtils can resolve the API_CLOUD host the first
        // call is switched to.
        ConfigCenter.INSTANCE.init(RuntimeEnvironment.getApplication()); // the SDK's start: env from the assets
        Interceptor server = chain -> {
            sent.add(chain.request());
            readTimeouts.add(chain.readTimeoutMillis());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                    .message("OK").body(ResponseBody.create("{}", null)).build();
        };
        // Order matters: the host switch and timeout interceptors run before the recorder, so it
        // sees the rewritten request and the chain's adjusted timeout.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HostSwitchInterceptor())
                .addInterceptor(new TimeoutInterceptor()).addInterceptor(server).build();

        client.newCall(new Request.Builder().url("http://placeholder.example/hk4e_cg_cn/gamer/api/x?a=1")
                .header("urlname", "API_CLOUD").header("header_timeout", "1500").build()).execute().close();
        client.newCall(new Request.Builder().url("http://placeholder.example/plain")
                .header("header_timeout", "soon").build()).execute().close();

        // The expected host and scheme come from the same lookup the host switch relies on, not
        // from a fixed string.
        HttpUrl cloud = HttpUrl.get(ApiUtils.INSTANCE.getHostUrl(ApiUtils.HOST_TYPE.API_CLOUD));
        HttpUrl switched = sent.get(0).url();
        assertEquals(cloud.host(), switched.host());
        assertEquals(cloud.scheme(), switched.scheme());
        assertEquals("/hk4e_cg_cn/gamer/api/x", switched.encodedPath());
        assertEquals("1", switched.queryParameter("a"));
        assertNull(sent.get(0).header("urlname"));
        assertNull(sent.get(0).header("header_timeout"));
        assertEquals(Integer.valueOf(1500), readTimeouts.get(0));

        assertEquals("placeholder.example", sent.get(1).url().host());
        // 10_000 ms is OkHttp's default read timeout, kept because "soon" is no number.
        assertEquals(Integer.valueOf(10_000), readTimeouts.get(1));
    }
}
