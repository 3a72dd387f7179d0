/*
 * Seeds the stub wallet server's records in CloudAppHandler.walletRecords, points RetrofitClient
 * at a base URL and opens ConsumeListActivity for coin or free-time records. It then pumps the
 * main looper until the list, the empty view or the retry button reaches the state under test. The
 * coin test serves twelve deductions and one addition and expects ten rows, then two more after a
 * load-more. The free-time test expects the empty message with no retry button, and a retry button
 * once the server cannot be reached.
 */
package cloudapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppUtil;
import app.network.RetrofitClient;
import com.landaRen.cloudgames.yt.R;
import com.landaren.zennorio.commonlib.recyclerview.LoadMoreRecycleView;
import com.landaren.zennorio.ui.ConsumeListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.CloudAppHandler;
import server.StubServer;

/** The coin / free-time records: pages from the wallet server, the next page at the list's end, the empty and error states. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudAppConsumeListTest {

    /**
     * walletRecords is static, so records seeded by one test are removed before the next test
     * runs.
     */
    @After
    public void clearRecords() {
        CloudAppHandler.walletRecords.clear();
    }

    /**
     * Only op_type, num and source_name vary; the game, icon, times and minutes are the same for
     * every record.
     */
    private static JSONObject record(String opType, int num, String source) throws Exception {
        return new JSONObject().put("game", "ys").put("icon", "").put("num", num).put("start", 1700000000L)
                .put("create_date", 1700000000L).put("min", 30).put("op_type", opType).put("source_name", source);
    }

    /**
     * Rebinds the application and the base URL on each call, so a second call in one test can aim
     * a new screen at another server.
     */
    private static ConsumeListActivity open(boolean freeTime, String server) throws Exception {
        AppUtil.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        StubServer.get();
        RetrofitClient.setBaseUrl(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsumeListActivity.class)
                .putExtra(ConsumeListActivity.FREE_TIME_LIST_KEY, freeTime);
        return Robolectric.buildActivity(ConsumeListActivity.class, intent).setup().get();
    }

    /**
     * Drains the main looper every 10 ms for up to about 5 s and returns quietly on timeout, so
     * the assertion after it reports any failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static int rows(ConsumeListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.mRvConsumeList);
        // the list's adapter adds one footer row after the records
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 1;
    }

    @Test
    public void coinRecordsLoadPageByPage() throws Exception {
        List<JSONObject> coins = new ArrayList<>();
        for (int i = 0; i < 12; i++) coins.add(record("DEDUCT", i + 1, "Game " + i));
        // The addition makes 13 records, but only the 12 deductions ever reach the list.
        coins.add(record("ADD", 600, "Recharge"));
        CloudAppHandler.walletRecords.put("coin", coins);

        ConsumeListActivity activity = open(false, "http://stub.server/");
        RecyclerView list = activity.findViewById(R.id.mRvConsumeList);
        waitFor(() -> rows(activity) >= 10);
        assertEquals(10, rows(activity));
        // the coin list asks only for deductions, ten a page
        assertEquals(View.VISIBLE, list.getVisibility());
        // A 20000-pixel height lays out every row, so the view holder at position 0 exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Game 0", ((TextView) first.itemView.findViewById(R.id.mTvGameName)).getText().toString());
        // The first deduction has num 1 and is shown as -1.
        assertEquals("-1", ((TextView) first.itemView.findViewById(R.id.mTvCoinConsumeCount)).getText().toString());

        // reaching the end asks for page 2: the last two deductions, and the list is complete
        new ConsumeListActivity.LastItemVisibleListener(activity).onLoadMore();
        waitFor(() -> rows(activity) >= 12);
        assertEquals(12, rows(activity));
        // the footer now shows the end of the list, not a load in progress
        assertTrue(((LoadMoreRecycleView) list).isAllLoaded());
        assertFalse(((LoadMoreRecycleView) list).isLoadingMore());
    }

    @Test
    public void noRecordsShowsTheEmptyViewAndAFailedCallTheRetry() throws Exception {
        ConsumeListActivity activity = open(true, "http://stub.server/");
        waitFor(() -> activity.findViewById(R.id.mEmptyView).getVisibility() == View.VISIBLE);
        assertEquals("您还没有获得过免费时长",
                ((TextView) activity.findViewById(R.id.mTvErrorMsg)).getText().toString());
        // The empty state hides the retry button; only the failed call below makes it visible.
        assertEquals(View.GONE, activity.findViewById(R.id.mBtnRetry).getVisibility());

        // the server cannot be reached: the error view offers a retry
        ConsumeListActivity offline = open(true, "http://127.0.0.1:9/");
        waitFor(() -> offline.findViewById(R.id.mBtnRetry).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.mBtnRetry).getVisibility());
    }
}
