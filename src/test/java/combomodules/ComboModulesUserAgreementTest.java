package combomodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landaren.combo.interf.IUAModule;
import com.torvinor.framework.base.SDKConfig;
import com.landaRen.support.utils.AppStatusManager;
import com.torvinor.module.ua.UAModule;
import com.torvinor.module.ua.UserAgreementActivity;
import com.torvinor.module.ua.WebActivity;
import com.torvinor.module.ua.utils.UPTools;
import com.torvinor.module.ua.view.ExWebView;
import com.torvinor.support.base.BaseInfo;
import com.torvinor.support.base.info.SDKInfo;
import com.torvinor.support.config.ConfigCenter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The user agreement gate: first run shows the page with its links, accept is stored, refuse keeps it pending, hide closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComboModulesUserAgreementTest {
    /**
     * Callback events in the order they arrive; each test gets a fresh list.
     */
    private final List<String> events = new ArrayList<>();
    private Activity host;
    private final IUAModule.IUACallback callback = new IUAModule.IUACallback() {
        @Override public void onSkip(String reason) { events.add("skip"); }
        @Override public void onAccept() { events.add("accept"); }
        @Override public void onRefuse() { events.add("refuse"); }
        @Override public void onShown() { events.add("shown"); }
    };

    @BeforeClass
    public static void server() throws Exception {
        server.StubServer.get().writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Config, SDK info, SDKConfig's activity and BaseInfo are all set on this test's host,
        // because openShown expects the page to be started from host.
        ConfigCenter.INSTANCE.init(host);
        SDKInfo.INSTANCE.initSDKInfo(host);
        SDKConfig.Companion.getInstance().setActivity(host);
        BaseInfo.Companion.getInstance().init(host);
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.AppStatus.STATUS_NORMAL); // as the SDK's init does
    }

    /**
     * Shows the agreement and builds the page from the intent host started; that intent is
     * consumed here.
     */
    private UserAgreementActivity openShown() {
        UAModule.INSTANCE.show(callback);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(UserAgreementActivity.class, started).setup().get();
    }

    @Test
    public void acceptIsStoredAndTheNextStartSkips() {
        UserAgreementActivity page = openShown();
        page.onAccept(false);
        assertTrue(page.isFinishing());
        UAModule.INSTANCE.show(callback);
        // Accept is stored, so the second show skips without a second shown.
        assertEquals(List.of("shown", "accept", "skip"), events);
    }

    @Test
    public void withTokenEmptyParamsSkips() {
        // An empty token skips at once: no page is started and shown is never sent.
        UAModule.INSTANCE.showWithToken("", callback);
        assertEquals(List.of("skip"), events);
    }

    /** The first text under view whose text carries clickable spans (the notice with its links). */
    private static Spanned links(View view) {
        // 1 << 20 (1,048,576) is an end bound past any notice text, so spans anywhere in it are
        // found.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned
                && ((Spanned) ((TextView) view).getText()).getSpans(0, 1 << 20, ClickableSpan.class).length > 0) {
            return (Spanned) ((TextView) view).getText();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Spanned found = links(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        // null when no text in the tree carries a link.
        return null;
    }

    @Test
    public void eachLinkOfTheNoticeOpensItsAgreementPage() {
        UserAgreementActivity page = openShown();
        View notice = page.getWindow().getDecorView();
        Spanned text = links(notice);
        List<String> opened = new ArrayList<>();
        Intent last = null;
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(notice);
            // Each click must start exactly one activity; taking it here keeps the next click's
            // intent apart.
            last = shadowOf(page).getNextStartedActivity();
            // 0 marks a missing agreement_type extra.
            opened.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)) + "=" + last.getIntExtra("agreement_type", 0));
        }
        // Expected in this order, with types 1, 2, 4 and 5.
        assertEquals(List.of(UPTools.INSTANCE.getString("user_agreement_notice_ua") + "=1",
                UPTools.INSTANCE.getString("user_agreement_notice_privacy") + "=2",
                UPTools.INSTANCE.getString("user_agreement_notice_minors") + "=4",
                UPTools.INSTANCE.getString("user_agreement_notice_third_privacy") + "=5"), opened);
        // last is the intent from the final link, the third-party privacy one.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, last).setup().get();
        // The ExWebView is the first child of the content view.
        ExWebView view = (ExWebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(view.getWebView()).getLastLoadedUrl().contains("#/about/thirdPrivacyAgreementInGame?app_id="));
    }

    @Test
    public void aFailedPictureOfTheAgreementPageLeavesThePageUncovered() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(host, WebActivity.class)).setup().get();
        ExWebView view = (ExWebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // A sub-resource request: isForMainFrame is false.
        android.webkit.WebResourceRequest picture = new android.webkit.WebResourceRequest() {
            @Override public android.net.Uri getUrl() { return android.net.Uri.parse("https://webstatic.example/logo.png"); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
        // A null error is passed; the client must cope without it for a sub-resource.
        shadowOf(view.getWebView()).getWebViewClient().onReceivedError(view.getWebView(), picture, null);
        // A failed sub-resource must not cover the page.
        assertEquals(View.GONE, view.mRlCover.getVisibility());
    }

    @Test
    public void refuseAsksFirstThenExitRefusesAndTheNextStartShowsAgain() {
        UserAgreementActivity page = openShown();
        // Refuse only opens a confirm dialog; the page stays until exit is clicked.
        page.onRefuse();
        Dialog confirm = ShadowDialog.getLatestDialog();
        harness.Views.find(confirm.getWindow().getDecorView(), UPTools.INSTANCE.getString("exit")).performClick();
        assertTrue(page.isFinishing());
        UAModule.INSTANCE.show(callback);
        // Refusal is not stored, so the next show shows the page again.
        assertEquals(List.of("shown", "refuse", "shown"), events);
    }

    @Test
    public void hideClosesTheOpenPage() {
        UserAgreementActivity page = openShown();
        UAModule.INSTANCE.hide();
        // hide reaches the page through the main looper, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageOpensAndHidesWhereTheSystemWantsAnExportFlag() {
        // With this set, Robolectric rejects registerReceiver calls that give neither an exported
        // nor a not-exported flag.
        System.setProperty("robolectric.validateReceiverExportFlags", "true"); // as Android 14 does for target 34
        try {
            UserAgreementActivity page = openShown();
            UAModule.INSTANCE.hide();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(page.isFinishing());
        } finally {
            // Cleared in finally, so later tests run without the check even if this one fails.
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }
}
