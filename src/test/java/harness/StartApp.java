package harness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.PlatformLoginHandler;
import server.StubServer;

/**
 * The start: boots the app as Android does (the Application class of the manifest, then the launcher
 * activity), with the stand-in server running, lets the main looper run, and follows every activity the app
 * starts (and runs the services it starts). After each step it prints the visible texts of every window (activity, dialogs, pop-ups) and the
 * last toast, and writes target/screens/NN-Name.png of the screen (the windows that show, stacked).
 * -Dstart.do="STEP;STEP;..." does the steps in order, as a user would:
 *   TEXT          click the visible view showing TEXT, or an image whose description is TEXT (waits for it
 *                 to show, up to a minute)
 *   TEXT…         the same for the view whose text begins with TEXT
 *   HINT=VALUE    type VALUE into the field whose hint (or text) is HINT; {sms:PHONE} is the SMS code the
 *                 stand-in server last sent to PHONE (what the user reads on the phone)
 *   beside:TEXT   click the view just before the one showing TEXT in its row (a tick box, an icon)
 *   notification:TITLE  open the notification with that title from the shade (its content intent)
 *   after:TEXT    click the clickable view that follows the one holding TEXT in its row (a delete icon)
 *   touch:TEXT    touch the view showing (or described as) TEXT with a finger, for views that react to touches
 *   allow         allow what the system's permission dialog asks for
 *   back          press the back key on the top screen (or leave the system's screen the app opened)
 *   wait          let a minute pass (on the main looper's clock; other threads get half a minute of real time)
 *   game:JSON     the game (the stand-in engine) sends JSON to the app
 *   open:URI      the user opens a link outside the app (a browser, a message); the system opens the app's screen for it
 *   input:TEXT    on the play screen, the game's text field holding TEXT takes the focus
 *   chooser       the page in the top web view asks for a file (its file input is tapped)
 *   network:off   the device loses its network and the stream drops; network:on brings the network back
 *   stream:CODE   the stream drops with the engine's error CODE while the device stays online
 *   page:NAME.METHOD(ARG)  the script of the page in the top web view calls METHOD of the app's JS object NAME with
 *                 the text ARG (none for "()"); what the app hands back to the page prints as "to the page"
 *   link:URL      the page in the top web view goes to URL (the app's web client takes it or the page loads it)
 * -Dstart.prefs="FILE:KEY=VALUE,...;FILE:..." what the device's saved settings of the app hold before it starts
 *   (true/false are booleans, int:N and long:N numbers, anything else text)
 * -Dstart.click=TEXT,TEXT is the same with only clicks. Run: mvn -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = StartWebView.class)
@org.robolectric.annotation.experimental.LazyApplication(org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON)
public class StartApp {

    private static final String PACKAGE = "com.landaRen.cloudgames.yt";

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Decor views of closed screens, which windows() leaves out.
     */
    private final List<View> gone = new ArrayList<>();
    /**
     * Permission requests already granted, since a shadow keeps returning its last request.
     */
    private final List<Object> answered = new ArrayList<>();
    private final java.util.Map<android.webkit.WebView, String> finished = new java.util.WeakHashMap<>();
    /**
     * The intent of the system screen over the app; null while the app is in front.
     */
    private Intent systemScreen;
    private Activity systemAsker, opener;
    private boolean systemPaused;
    /**
     * Volatile because the shutdown hook reads it on its own thread.
     */
    private static volatile boolean ended;
    private Application app;
    private int picture;
    private CharSequence lastToast;

    @BeforeClass
    public static void server() throws Exception {
        StubServer server = StubServer.get();
        server.writeAssets(new File("src/main/assets"), new File("target/merged-assets"));
        System.out.println("stand-in server: " + server.baseUrl());
    }

    @Test
    public void start() throws Exception {
        // the device's saved settings are on its disk before the app starts (the app is made at getApplication)
        for (String file : System.getProperty("start.prefs", "").split(";")) {
            if (!file.contains(":")) continue;
            StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n");
            // Splits only at a comma that starts a new KEY=, so a value may hold commas:
            // "a=x,y,b=1" gives "a=x,y" and "b=1".
            for (String pair : file.substring(file.indexOf(':') + 1).split(",(?=[\\w.-]+=)")) {
                // Every pair must hold '='. The key ends at the first one, so a value may hold '='
                // too.
                String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
                // Only the exact words true and false become booleans. The int: and long: values
                // go into the file unchecked.
                if (value.equals("true") || value.equals("false")) xml.append("<boolean name=\"" + key + "\" value=\"" + value + "\" />\n");
                else if (value.startsWith("int:")) xml.append("<int name=\"" + key + "\" value=\"" + value.substring(4) + "\" />\n");
                else if (value.startsWith("long:")) xml.append("<long name=\"" + key + "\" value=\"" + value.substring(5) + "\" />\n");
                else xml.append("<string name=\"" + key + "\">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>\n");
            }
            // The file has to land where the app's data directory will be, so the directory is
            // named after the package.
            java.nio.file.Path dir = RuntimeEnvironment.getTempDirectory().createIfNotExists(PACKAGE + "-dataDir").resolve("shared_prefs");
            java.nio.file.Files.createDirectories(dir);
            // FILE names the settings file without .xml. A second entry for the same FILE
            // overwrites the first.
            java.nio.file.Files.write(dir.resolve(file.substring(0, file.indexOf(':')) + ".xml"), xml.append("</map>\n").toString().getBytes("UTF-8"));
        }
        // the app's signing key; its maker's patch platform (the stand-in server) signs patches with the same key
        okhttp3.tls.HeldCertificate signer = new okhttp3.tls.HeldCertificate.Builder().commonName("start").build();
        System.setProperty("start.signer", signer.certificatePem() + signer.privateKeyPkcs8Pem());
        // as on a device, drawing frames takes no time of its own: a frame comes when the clock reaches it (Robolectric's
        // default moves the clock on at each frame asked for, so a screen that animates all the time would speed it up)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // Lazy loading is on, so this call makes the application, and every setting above is in
        // place before its onCreate.
        app = RuntimeEnvironment.getApplication();
        // a device makes the providers the manifest declares as the app starts (lifecycle-process's starts
        // ProcessLifecycleOwner); Robolectric makes one only when it is first asked for
        for (android.content.pm.ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            // Passing the ProviderInfo gives the provider the authority the manifest declares.
            org.robolectric.Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
        }
        // a device has an Android id; Robolectric's settings leave it empty
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f2b8c0d9e1a3b47");
        // a device hands the id on to readers of the older System table too
        android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f2b8c0d9e1a3b47");
        // an installed app is signed: here with a certificate of our own
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new android.content.pm.Signature[] {
                new android.content.pm.Signature(signer.certificate().getEncoded())};
        // a device has free storage (2 GB of 4 GB); Robolectric's reports none
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
        // an app that ends its own process (System.exit) ends the run: what it saved last is shown on the way out
        long started = System.currentTimeMillis();
        File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            // A run that reaches its end sets ended, so the hook speaks only when the app's own
            // exit cut the run short.
            if (ended) return;
            // the test's output is closed by now: this goes to the console directly, and to target/screens/ended.txt
            StringBuilder out = new StringBuilder("the app ended its process; its settings saved in this run:\n");
            File[] files = prefs.listFiles();
            for (File file : files == null ? new File[0] : files) {
                try {
                    // Only files written since this run started are listed. Newlines and their
                    // indentation collapse to one space, so each file prints on one line.
                    if (file.lastModified() >= started) out.append("   " + file.getName() + ": " + new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").replaceAll("\\s*\\n\\s*", " ") + "\n");
                } catch (java.io.IOException gone) {
                    // the run's files are already gone
                }
            }
            try {
                new FileOutputStream(java.io.FileDescriptor.err).write(out.toString().getBytes("UTF-8"));
                java.nio.file.Files.write(new File("target/screens/ended.txt").toPath(), out.toString().getBytes("UTF-8"));
            } catch (java.io.IOException closed) {
                // nowhere left to write
            }
        }));
        System.out.println("application: " + app.getClass().getName());
        new File("target/screens").mkdirs();
        // Old pictures go first, so the numbered files all belong to this run.
        for (File old : new File("target/screens").listFiles()) old.delete();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        show("start");
        List<String> steps = new ArrayList<>();
        // The start.do steps run first, then the start.click ones. Blank entries are dropped and
        // each step is trimmed.
        for (String step : System.getProperty("start.do", "").split(";")) if (!step.trim().isEmpty()) steps.add(step.trim());
        for (String step : System.getProperty("start.click", "").split(",")) if (!step.trim().isEmpty()) steps.add(step.trim());
        for (String step : steps) {
            System.out.println("-- step: " + step);
            try {
                // A step that finds nothing ends the run, since later steps would act on a screen
                // they were not written for.
                if (!run(step)) {
                    System.out.println("   not on screen: " + step);
                    break;
                }
                settle();
            } catch (RuntimeException crash) {
                // as on a device: the crash goes to the app's handler of uncaught exceptions, then the process ends
                System.out.println("the app crashed: " + crash);
                Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                if (handler != null) handler.uncaughtException(Thread.currentThread(), crash);
                show("crash");
                break;
            }
            show(step);
        }
        System.out.println("requests to the stand-in server: " + StubServer.get().requests);
        // Set last, so the shutdown hook stays silent when the JVM ends after a normal run.
        ended = true;
    }

    /**
     * Does one step. false means its target never showed, which ends the run.
     */
    private boolean run(String step) throws Exception {
        // While a system screen is up, back leaves it rather than reaching the app's top screen.
        if (step.equals("back") && systemScreen != null) {
            // the user leaves the system's screen (a picker, the settings) without choosing anything
            System.out.println("== system screen closed: " + systemScreen);
            try {
                shadowOf(systemAsker).receiveResult(systemScreen, Activity.RESULT_CANCELED, null);
            } catch (RuntimeException notForResult) {
                // it was not opened for a result
            }
            backInApp();
            return true;
        }
        if (step.equals("back")) {
            Activity top = top();
            if (top == null) return false;
            // Both press and release are sent, because an activity acts on back when the key comes
            // up after a tracked press.
            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            return true;
        }
        if (step.equals("allow")) {
            // the user allows what the system's permission dialog asks for
            // the screen that asked may lie under the top one
            Activity top = null;
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = null;
            // Walks down from the top. The first screen with a request not yet answered is the one
            // that asked.
            for (int i = stack.size() - 1; i >= 0 && asked == null; i--) {
                top = stack.get(i).get();
                asked = shadowOf(top).getLastRequestedPermission();
                if (answered.contains(asked)) asked = null;
            }
            if (asked == null) return false;
            answered.add(asked);
            // The permission dialog counts as a system screen. It closes first, so the asker is
            // back in front when the result comes.
            if (systemScreen != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(systemScreen.getAction())) backInApp();
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            // Left as zeros: PackageManager.PERMISSION_GRANTED is 0, so every asked permission
            // reads as granted.
            int[] granted = new int[asked.requestedPermissions.length];
            // top is the screen that asked, which may lie under the stack's top.
            top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            return true;
        }
        if (step.equals("wait")) {
            // a minute on the main looper's clock; timers on other threads run on the real clock meanwhile
            for (int i = 0; i < 60; i++) {
                // Sixty rounds of one second on the looper and half a second of real time: one
                // minute, and thirty seconds.
                idle(1);
                Thread.sleep(500);
            }
            return true;
        }
        if (step.startsWith("game:")) {
            com.sytarix.hotfix.sdk.StandInWLCGGame game = com.sytarix.hotfix.sdk.StandInWLCGGame.last();
            if (game == null) return false;
            game.deliverGameMessage(step.substring(5));
            return true;
        }
        if (step.startsWith("page:") || step.startsWith("link:")) {
            android.webkit.WebView web = pageView();
            if (web == null) return false;
            // Taken before the step, so only what it changes is printed below.
            String said = shadowOf(web).getLastEvaluatedJavascript(), loaded = shadowOf(web).getLastLoadedUrl();
            if (step.startsWith("link:")) {
                String url = step.substring(5);
                android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
                // the request form, as a device calls it (a client that does not take it hands it to the String form)
                android.webkit.WebResourceRequest request = new android.webkit.WebResourceRequest() {
                    @Override public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
                    @Override public boolean isForMainFrame() { return true; }
                    @Override public boolean isRedirect() { return false; }
                    @Override public boolean hasGesture() { return true; }
                    @Override public String getMethod() { return "GET"; }
                    @Override public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
                };
                // Without a client, or when the client lets the URL through, the view loads it
                // itself.
                if (client == null || !client.shouldOverrideUrlLoading(web, request)) web.loadUrl(url);
            } else {
                // "page:app.send(hi)" gives NAME app, METHOD send and ARG hi. NAME holds no dot,
                // and DOTALL lets ARG span lines.
                Matcher call = Pattern.compile("page:([^.]+)\\.([^(]+)\\((.*)\\)", Pattern.DOTALL).matcher(step);
                Object bridge = call.matches() ? shadowOf(web).getJavascriptInterface(call.group(1)) : null;
                if (bridge == null) return false;
                boolean none = call.group(3).isEmpty();
                for (java.lang.reflect.Method method : bridge.getClass().getMethods()) {
                    // "()" matches only methods without parameters, anything else only
                    // one-parameter methods. Each method that fits is called.
                    if (!method.getName().equals(call.group(2)) || method.getParameterCount() != (none ? 0 : 1)) continue;
                    Object answer = none ? method.invoke(bridge) : method.invoke(bridge, call.group(3));
                    if (answer != null) System.out.println("   the call returns: " + answer);
                }
            }
            // Two seconds on the looper, one second of real time for other threads, then one more
            // second so their replies run on the main thread.
            idle(2);
            Thread.sleep(1000);
            idle(1);
            if (!java.util.Objects.equals(said, shadowOf(web).getLastEvaluatedJavascript())) System.out.println("   to the page: " + shadowOf(web).getLastEvaluatedJavascript());
            if (!java.util.Objects.equals(loaded, shadowOf(web).getLastLoadedUrl())) System.out.println("   the page loads: " + shadowOf(web).getLastLoadedUrl());
            return true;
        }
        if (step.startsWith("open:")) {
            // the user opens a link outside the app (a browser, a message): the system hands it to the app's screen for it
            open(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(step.substring(5))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        if (step.startsWith("input:")) {
            com.sytarix.hotfix.sdk.StandInWLCGGame game = com.sytarix.hotfix.sdk.StandInWLCGGame.last();
            if (game == null) return false;
            game.focusTextField(step.substring(6));
            return true;
        }
        if (step.equals("chooser")) {
            android.webkit.WebView web = pageView();
            android.webkit.WebChromeClient chrome = web == null ? null : shadowOf(web).getWebChromeClient();
            if (chrome == null) return false;
            // The chosen files print when the app hands them back. The request is for one image,
            // with no camera capture.
            chrome.onShowFileChooser(web, uris -> System.out.println("   to the page (files): " + java.util.Arrays.toString(uris)),
                    new android.webkit.WebChromeClient.FileChooserParams() {
                        @Override public int getMode() { return MODE_OPEN; }
                        @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
                        @Override public boolean isCaptureEnabled() { return false; }
                        @Override public CharSequence getTitle() { return null; }
                        @Override public String getFilenameHint() { return null; }
                        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
                    });
            return true;
        }
        if (step.startsWith("network:") || step.startsWith("stream:")) {
            com.sytarix.hotfix.sdk.StandInWLCGGame game = com.sytarix.hotfix.sdk.StandInWLCGGame.last();
            if (game == null) return false;
            // Only network:off takes the device off line. stream:CODE drops the stream while the
            // network stays up.
            boolean online = !step.equals("network:off");
            android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            // A null active network is how the device shows it has none.
            shadowOf(connectivity).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                    android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
            // the system tells the app that its network changed
            app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            // network:on only brings the game back on line. network:off drops the stream with the
            // LOST code.
            if (step.equals("network:on")) game.setOnline(true);
            else game.dropStream(step.startsWith("stream:") ? Integer.parseInt(step.substring(7)) : com.sytarix.hotfix.sdk.StandInWLCGGame.LOST, online);
            return true;
        }
        if (step.startsWith("notification:")) {
            android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            for (android.app.Notification notification : shadowOf(manager).getAllNotifications()) {
                // The title must match exactly. The first notification with that title is tapped,
                // and no other.
                if (step.substring(13).contentEquals(String.valueOf(notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))) {
                    // a notification without a tap action stays in the shade
                    if (notification.contentIntent == null) System.out.println("   the notification does nothing when tapped");
                    else notification.contentIntent.send();
                    return true;
                }
            }
            return false;
        }
        if (step.startsWith("span:")) {
            // the user taps the link showing TEXT inside a text (a clickable span)
            for (int tries = 0; tries < 60; tries++) {
                List<View> roots = windows();
                for (int i = roots.size() - 1; i >= 0; i--) if (tapLink(roots.get(i), step.substring(5))) return true;
                // Up to sixty rounds: a minute on the looper clock and thirty seconds of real time
                // before giving up.
                idle(1);
                Thread.sleep(500);
                follow();
            }
            return false;
        }
        if (step.startsWith("scan:")) {
            // the camera that the top screen holds sees a QR code holding TEXT (a preview frame in NV21)
            android.hardware.Camera camera = camera(top(), 2);
            if (camera == null) return false;
            // The code is drawn at the camera's own preview size, so the frame has the size the
            // app expects.
            android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
            com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(step.substring(5), com.google.zxing.BarcodeFormat.QR_CODE, size.width, size.height);
            // NV21 is a full luma plane plus a half-height plane of interleaved V and U. A 640×480
            // frame takes 307,200 + 153,600 = 460,800 bytes.
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            // A dark module of the code is luma 0, a light one 255.
            for (int y = 0; y < size.height; y++) for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            // Chroma 128 carries no colour, so the frame is grey.
            java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
            ((org.robolectric.shadows.ShadowCamera) org.robolectric.shadow.api.Shadow.extract(camera)).invokePreviewCallback(frame);
            return true;
        }
        // Prefixes come off in this order only: beside:, then after:, then touch:.
        boolean beside = step.startsWith("beside:");
        if (beside) step = step.substring(7);
        boolean after = step.startsWith("after:");
        if (after) step = step.substring(6);
        boolean touch = step.startsWith("touch:");
        if (touch) step = step.substring(6);
        // Only a step without these prefixes types. Because eq must be > 0, a step starting with
        // '=' is a click on that text.
        int eq = beside || after || touch ? -1 : step.indexOf('=');
        String label = eq > 0 ? step.substring(0, eq) : step;
        for (int tries = 0; tries < 60; tries++) {
            View view = null;
            List<View> roots = windows();
            // With a '=', only text fields are searched; otherwise any view is searched by text or
            // description. The top window wins.
            for (int i = roots.size() - 1; i >= 0 && view == null; i--) view = find(roots.get(i), label, eq > 0);
            if (view != null && beside) {
                ViewGroup row = (ViewGroup) view.getParent();
                int at = row.indexOfChild(view);
                // The first child has nothing before it, and the step fails at once without
                // retrying.
                if (at == 0) return false;
                view = row.getChildAt(at - 1);
            }
            while (view != null && after) {
                // the clickable view after the one holding the text, in the nearest row that has one
                ViewGroup row = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
                View next = null;
                // A row's later children are tried. When none is visible and clickable, the search
                // moves up to the row itself.
                for (int i = row == null ? 0 : row.indexOfChild(view) + 1; row != null && i < row.getChildCount() && next == null; i++) {
                    if (row.getChildAt(i).getVisibility() == View.VISIBLE && row.getChildAt(i).hasOnClickListeners()) next = row.getChildAt(i);
                }
                if (next != null) {
                    view = next;
                    break;
                }
                // Past the root the row is null, so view becomes null and the round waits and
                // retries.
                view = row;
            }
            if (view != null) {
                // a user takes a moment between two taps (some screens drop a second tap within half a second)
                Thread.sleep(600);
                if (eq > 0) {
                    ((TextView) view).setText(sms(step.substring(eq + 1)));
                } else if (touch) {
                    // A touch goes through the window, so views that read touches rather than
                    // clicks react.
                    touch(view);
                } else if (!view.performClick()) {
                    // the click listener may sit on a parent of the text
                    View parent = view;
                    while (parent.getParent() instanceof View && !parent.hasOnClickListeners()) parent = (View) parent.getParent();
                    // performClick returns false when the view has no listener, and then the
                    // nearest ancestor with one takes the click.
                    if (parent.hasOnClickListeners()) {
                        parent.performClick();
                    } else {
                        // nothing takes the tap here: a finger's touch falls through to what lies under the text
                        touch(view);
                    }
                }
                return true;
            }
            idle(1);
            // the app's other threads (network, timers) run on the real clock
            Thread.sleep(500);
            // Screens started while waiting are opened, so a view on a new screen can be found in
            // a later round.
            follow();
        }
        return false;
    }

    /** A finger's touch at the middle of the view, given to its window. */
    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The coordinates are in the window, as its root view receives them. A view at 100,200
        // sized 80×40 is touched at 140,220.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        // Both events share the down time. The release is stamped 50 ms later, though no clock
        // moves.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Puts in each {sms:PHONE} the code last sent to PHONE. It is read as the value is typed, so
     * an earlier step must have sent it.
     */
    private static String sms(String value) {
        Matcher m = Pattern.compile("\\{sms:([^}]+)\\}").matcher(value);
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, String.valueOf(PlatformLoginHandler.sentCode(m.group(1))));
        m.appendTail(out);
        return out.toString();
    }

    /** Lets ten seconds pass while following the activities the app starts and finishes. */
    private void settle() throws Exception {
        // Ten rounds, each one second on the looper, then following what the screens started or
        // finished.
        for (int i = 0; i < 10; i++) {
            idle(1);
            follow();
        }
    }

    /**
     * Opens the screens the app asked for, runs its services and ends finishing screens, one at a
     * time, until none is left.
     */
    private void follow() throws Exception {
        // Pages loaded since the last round finish first, so screens their clients start are seen
        // this round.
        finishPages();
        // At most twenty rounds, so screens that keep starting one another cannot hold the run.
        for (int guard = 0; guard < 20; guard++) {
            // Starts through the application come first, then those of each screen from the top
            // down. opener keeps who asked, for a system screen's result.
            Intent next = shadowOf(app).getNextStartedActivity();
            opener = top();
            for (int i = stack.size() - 1; next == null && i >= 0; i--) {
                next = shadowOf(stack.get(i).get()).getNextStartedActivity();
                if (next != null) opener = stack.get(i).get();
            }
            if (next != null) {
                open(next);
                continue;
            }
            Intent service = shadowOf(app).getNextStartedService();
            for (int i = stack.size() - 1; service == null && i >= 0; i--) service = shadowOf(stack.get(i).get()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                // the system runs the service the app starts
                System.out.println("== service: " + service.getComponent().getClassName());
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service)
                        .create().startCommand(0, 1);
                continue;
            }
            ActivityController<? extends Activity> done = null;
            // Of several finishing screens, the one highest in the stack is ended first.
            for (ActivityController<? extends Activity> controller : stack) if (controller.get().isFinishing()) done = controller;
            if (done == null) return;
            System.out.println("== finished: " + done.get().getClass().getName());
            int at = stack.indexOf(done);
            // Only a finishing top screen with one below hands back a result and brings the one
            // below forward. A screen lower down is only closed.
            if (at == stack.size() - 1 && at > 0) {
                // as Android does: the finishing screen pauses, the one below comes back, then the finishing one stops
                // (the screen below stays behind while another app covers the app)
                if (state(done).equals("RESUMED")) done.pause();
                try {
                    // the screen below gets the result when it started this one for a result
                    shadowOf(stack.get(at - 1).get()).receiveResult(done.getIntent(),
                            shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
                // While a system screen covers the app, the screen below stays paused until the
                // user comes back.
                if (!systemPaused) front(stack.get(at - 1));
            }
            close(done);
            idle(1);
        }
    }

    private void open(Intent intent) throws Exception {
        // An explicit intent is not resolved. An implicit one goes to the app only when the app's
        // own screen takes it.
        android.content.pm.ResolveInfo handler = intent.getComponent() != null ? null : app.getPackageManager().resolveActivity(intent, 0);
        if (handler != null && app.getPackageName().equals(handler.activityInfo.packageName)) {
            // a link: the system picks the app's screen whose intent filter takes it
            intent.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        }
        // Still without a component, the intent goes to another app or the system, and no screen
        // is built.
        if (intent.getComponent() == null) {
            System.out.println("== not a screen of the app: " + intent);
            systemScreen = intent;
            systemAsker = opener;
            // the other app comes up over the app: its windows lose the focus and its top screen pauses; a screen of the
            // other app covers it and stops it too, the system's permission dialog does not
            for (View root : windows()) root.dispatchWindowFocusChanged(false);
            // Pauses only once, and only when the top screen itself opened it. A screen lower down
            // opening one leaves the top as it is.
            if (!systemPaused && top() != null && opener == top()) {
                systemPaused = true;
                ActivityController<? extends Activity> covered = stack.get(stack.size() - 1);
                if (state(covered).equals("RESUMED")) covered.pause();
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) covered.stop();
            }
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== screen: " + type.getName());
        java.util.List<ActivityController<? extends Activity>> cleared = new java.util.ArrayList<>();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                // a screen that is finishing already is no longer in the task
                if (stack.get(i).get().getClass() != type || stack.get(i).get().isFinishing()) continue;
                // Any launch mode but standard is treated like FLAG_ACTIVITY_SINGLE_TOP: the open
                // screen takes the intent.
                boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                        || app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
                if (singleTop) {
                    // the top screen pauses, the open one takes the intent and comes back, then the screens over it close
                    List<ActivityController<? extends Activity>> over = new ArrayList<>(stack.subList(i + 1, stack.size()));
                    // The pause goes to the top screen even when it is the one that takes the
                    // intent; front then resumes it.
                    if (state(stack.get(stack.size() - 1)).equals("RESUMED")) stack.get(stack.size() - 1).pause();
                    front(stack.get(i).newIntent(intent));
                    for (int j = over.size() - 1; j >= 0; j--) close(over.get(j));
                    idle(1);
                    return;
                }
                // a standard screen is finished with the ones over it and opened anew; as on Android, they are
                // destroyed once the new one is up
                cleared.addAll(stack.subList(i, stack.size()));
                for (ActivityController<? extends Activity> c : cleared) c.get().finish();
                break;
            }
        }
        // as Android does: the screen below pauses, the new one comes up, then the one below stops
        ActivityController<? extends Activity> below = stack.isEmpty() || stack.get(stack.size() - 1).get().isFinishing() ? null : stack.get(stack.size() - 1);
        // (each call once: a screen that another app's screen covers is already paused and stopped)
        if (below != null && state(below).equals("RESUMED")) below.pause();
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // Cleared screens were just finished, so below is null when the top is cleared, and the
        // top pauses here instead.
        if (top != null && cleared.contains(top) && state(top).equals("RESUMED")) top.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        controller.setup();
        // A screen that finishes during its own setup leaves the one below paused, not stopped.
        if (below != null && !controller.get().isFinishing() && state(below).equals("PAUSED")) below.stop();
        // Cleared screens are destroyed only once the new one is up.
        for (ActivityController<? extends Activity> c : cleared) close(c);
        idle(1);
    }

    /** Ends a screen (finishing it if the app did not) and takes it and its window off. As on Android, each call comes
     * once: a screen under the top one, already paused and stopped, is only destroyed. */
    private void close(ActivityController<? extends Activity> controller) {
        // Finished before it is destroyed, so the screen sees isFinishing() as true on the way
        // out.
        if (!controller.get().isFinishing()) controller.get().finish();
        controller.close();
        stack.remove(controller);
        // So windows() leaves the window out even if the window manager still lists it.
        gone.add(controller.get().getWindow().getDecorView());
    }

    /** The user is back in the app from a system screen: the app's screen resumes and its windows get the focus again. */
    private void backInApp() throws Exception {
        systemScreen = null;
        if (systemPaused) front(stack.get(stack.size() - 1));
        systemPaused = false;
        for (View root : windows()) root.dispatchWindowFocusChanged(true);
    }

    /** Where a screen is in its life: RESUMED, PAUSED, STOPPED, ... */
    private static String state(ActivityController<? extends Activity> controller) {
        // Reads the controller's private currentState. A null state reads as "null" and matches no
        // state.
        return String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(controller, "currentState"));
    }

    /** The screen comes to the front: a stopped one restarts, then it resumes (one that is up already stays as it is). */
    private static void front(ActivityController<? extends Activity> controller) {
        if (state(controller).equals("STOPPED")) controller.restart();
        if (!state(controller).equals("RESUMED")) controller.resume();
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the clock run on; the windows that show are drawn each second, as a device draws them while they animate
     * (an animation on a view moves, and ends, only as the view is drawn). */
    private void idle(int seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            // Moves the main looper's clock one second and runs what falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (View root : windows()) {
                // Only windows that are laid out and have a running animation are drawn, and the
                // recording is thrown away.
                if (!animating(root) || root.getWidth() == 0) continue;
                android.graphics.Picture frame = new android.graphics.Picture();
                draw(root, frame.beginRecording(root.getWidth(), root.getHeight()));
                frame.endRecording();
            }
        }
    }

    /** Draws a window as its view root does: at the frame's time, which the animations on its views go by. */
    private static void draw(View root, Canvas canvas) {
        Object attached = org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo");
        // Animations in a view tree take their time from mDrawingTime, so it is set to the clock
        // before each draw.
        if (attached != null) org.robolectric.util.ReflectionHelpers.setField(attached, "mDrawingTime", android.os.SystemClock.uptimeMillis());
        root.draw(canvas);
    }

    /** Whether a view of the tree has an animation that has not ended. */
    private static boolean animating(View view) {
        if (view.getAnimation() != null && !view.getAnimation().hasEnded()) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (animating(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    /** The root views of the windows the user sees (the top screen, dialogs, pop-ups), bottom first. */
    @SuppressWarnings("unchecked")
    private List<View> windows() throws Exception {
        List<View> hidden = new ArrayList<>(gone);
        for (int i = 0; i < stack.size() - 1; i++) hidden.add(stack.get(i).get().getWindow().getDecorView());
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> out = new ArrayList<>();
        // mViews holds every window root the process added, in the order they were added.
        for (View view : (List<View>) views.get(instance)) {
            // a dialog of a screen under the top one is hidden with it
            android.content.Context owner = view.getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) owner = ((android.content.ContextWrapper) owner).getBaseContext();
            // A window owned by a screen other than the top is skipped, except the top's own decor
            // view.
            if (owner instanceof Activity && owner != top() && !view.equals(top() == null ? null : top().getWindow().getDecorView())) continue;
            if (view.getVisibility() == View.VISIBLE && !hidden.contains(view)) out.add(view);
        }
        // the window manager stacks the system's window types (overlays, toasts) over the app's screens and their panels
        out.sort(java.util.Comparator.comparing(view -> view.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                && ((android.view.WindowManager.LayoutParams) view.getLayoutParams()).type >= android.view.WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW));
        // The sort is stable and false comes first, so system windows go last, over the app's,
        // each group in its own order.
        return out;
    }

    /**
     * Prints each window's texts and a new toast, then writes the numbered picture.
     */
    private void show(String step) throws Exception {
        List<View> roots = windows();
        for (View root : roots) {
            List<String> texts = new ArrayList<>();
            texts(root, texts);
            System.out.println("   window " + root.getClass().getSimpleName() + ": " + texts);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        android.widget.Toast shown = ShadowToast.getLatestToast();
        if (toast == null && shown != null && shown.getView() != null) {
            // a toast with a view of its own: the texts on it
            List<String> texts = new ArrayList<>();
            texts(shown.getView(), texts);
            toast = String.join(" ", texts);
        }
        if (toast != null && !toast.equals(lastToast)) System.out.println("   toast: " + toast);
        lastToast = toast;
        // When no window shows, no picture is written and no number is used.
        if (roots.isEmpty()) return;
        // as the window manager composites them: each window that shows, bottom first, at the place its layout
        // params give (gravity, x, y), over a dimmed screen where a window dims what lies behind it
        android.util.DisplayMetrics display = app.getResources().getDisplayMetrics();
        android.graphics.Rect screen = new android.graphics.Rect(0, 0, display.widthPixels, display.heightPixels), place = new android.graphics.Rect();
        Bitmap bitmap = Bitmap.createBitmap(screen.width(), screen.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            if (root.getWidth() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(screen.width(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(screen.height(), View.MeasureSpec.EXACTLY));
                root.layout(0, 0, screen.width(), screen.height());
            }
            android.view.WindowManager.LayoutParams params = root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    ? (android.view.WindowManager.LayoutParams) root.getLayoutParams() : new android.view.WindowManager.LayoutParams();
            // dimAmount runs 0 to 1: 0.6 darkens everything drawn so far with alpha 153.
            if ((params.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(android.graphics.Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            android.view.Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), screen, params.x, params.y, place);
            canvas.save();
            canvas.translate(place.left, place.top);
            draw(root, canvas);
            canvas.restore();
        }
        Activity top = top();
        // Numbered from 01 in two digits, then the top screen's simple class name, or "none".
        File png = new File("target/screens", String.format("%02d-%s.png", ++picture, top == null ? "none" : top.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png);
    }

    /** The web view of the top window that shows one, else the one the app loaded a page into last (off screen). */
    private android.webkit.WebView pageView() throws Exception {
        android.webkit.WebView web = null;
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0 && web == null; i--) web = webView(roots.get(i));
        // With no web view on screen, the last one in LOADED is used.
        return web != null || StartWebView.LOADED.isEmpty() ? web : StartWebView.LOADED.get(StartWebView.LOADED.size() - 1);
    }

    /** The stand-in renderer: each page the app loads over the web finishes loading, as the web view tells its clients. */
    private void finishPages() {
        for (android.webkit.WebView web : new ArrayList<>(StartWebView.LOADED)) {
            String url = shadowOf(web).getLastLoadedUrl();
            // Only http, https and file URLs finish, each URL once per view. Loading the same URL
            // again in that view does not finish it again.
            if (url == null || !url.matches("(?i)(https?|file):.*") || url.equals(finished.get(web))) continue;
            finished.put(web, url);
            android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
            android.webkit.WebChromeClient chrome = shadowOf(web).getWebChromeClient();
            // Clients hear started, full progress and finished, in that order.
            if (client != null) client.onPageStarted(web, url, null);
            if (chrome != null) chrome.onProgressChanged(web, 100);
            if (client != null) client.onPageFinished(web, url);
        }
    }

    private static android.webkit.WebView webView(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Texts in tree order. An invisible view hides its whole subtree.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof android.webkit.WebView) out.add("[web page " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl() + "]");
        // An empty field prints its hint in brackets, so it can be told from typed text.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0 && ((EditText) view).getHint() != null) {
            out.add("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Taps the clickable span showing LINK in a text of the view's tree. */
    private static boolean tapLink(View view, String link) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText() instanceof android.text.Spanned) {
            android.text.Spanned text = (android.text.Spanned) ((TextView) view).getText();
            for (android.text.style.ClickableSpan span : text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)) {
                // The span's text is trimmed and must equal LINK exactly.
                if (link.equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().trim())) {
                    span.onClick(view);
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapLink(((ViewGroup) view).getChildAt(i), link)) return true;
        }
        return false;
    }

    /** The camera held in a field of the object, or of one of its fields (depth levels). */
    private static android.hardware.Camera camera(Object holder, int depth) throws IllegalAccessException {
        // Only the app's own classes up the chain are searched; platform and java classes stop the
        // walk.
        for (Class<?> type = holder == null ? null : holder.getClass(); type != null && type != Object.class && !type.getName().startsWith("android.") && !type.getName().startsWith("java"); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType().isPrimitive() || java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                Object value = field.get(holder);
                if (value instanceof android.hardware.Camera) return (android.hardware.Camera) value;
                // depth 2 reaches the fields of fields; holders any deeper are not seen.
                android.hardware.Camera found = depth > 1 && value != null ? camera(value, depth - 1) : null;
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The first visible match in tree order, parent before children.
     */
    private static View find(View view, String text, boolean field) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // For typing, a field matches on its hint or on its current text.
        if (field && view instanceof EditText) {
            EditText edit = (EditText) view;
            if ((edit.getHint() != null && text.contentEquals(edit.getHint())) || text.contentEquals(edit.getText())) return view;
        } else if (!field && ((view instanceof TextView && (text.endsWith("…") ? ((TextView) view).getText().toString().startsWith(text.substring(0, text.length() - 1))
                : text.equals(((TextView) view).getText().toString().trim()))) || text.contentEquals(String.valueOf(view.getContentDescription())))) {
            // A label ending in … matches text that starts with the rest. Otherwise the trimmed
            // text, or the content description, must match exactly.
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, field);
                if (found != null) return found;
            }
        }
        return null;
    }
}
