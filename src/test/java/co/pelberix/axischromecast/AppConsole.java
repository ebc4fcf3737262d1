/*
 * Runs the app under Robolectric and plays both the page and the system around it. start builds
 * MainActivity, fires the WebView page callbacks and does the bridge handshake. call and poll send
 * plugin calls and collect results through the WebChromeClient prompt hook. find, screen,
 * openStarted and idle inspect and drive the UI. Every call uses the handshake secret and a
 * per-instance callback counter, so start must run before call or poll. run points the app at
 * local media-selector and stats servers, then reads console commands until quit or end of input.
 */
package co.pelberix.axischromecast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start command: the host's part (the page's JavaScript and the Android system) under
 * Robolectric. It starts MainActivity, then reads one command a line from standard input.
 * Not a test: run it through main() (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole {
    /**
     * Built by start and public so that tests can drive its lifecycle and read its fields.
     */
    public MainActivity main;
    /**
     * The activity that find and screen search. start sets it to main, and openStarted replaces
     * it.
     */
    public Activity current;
    private WebView webView;
    /**
     * Bridge secret returned by the gap_init prompt; every later gap and gap_poll prompt carries
     * it.
     */
    private int secret;
    /**
     * Shared by all services, so ids count across them: a call to one service followed by a
     * Chromecast call gives Chromecast2.
     */
    private int callbacks;

    /**
     * Creates and resumes MainActivity, reports its page as started and finished as a device's
     * WebView does (else Cordova's load timeout reports an error), and opens the JavaScript bridge
     * as cordova.js does.
     */
    public static AppConsole start() {
        AppConsole console = new AppConsole();
        // setup() takes the activity through create, start and resume before it is returned.
        console.main = Robolectric.buildActivity(MainActivity.class).setup().get();
        console.current = console.main;
        // Runs work posted during startup so that the views exist before the lookup below.
        ShadowLooper.idleMainLooper();
        console.webView = console.main.findViewById(100);
        WebViewClient client = Shadows.shadowOf(console.webView).getWebViewClient();
        // Both callbacks get the URL the shadow recorded as last loaded.
        client.onPageStarted(console.webView, console.loadedUrl(), null);
        client.onPageFinished(console.webView, console.loadedUrl());
        // An empty message with default gap_init:0 asks the bridge for its secret. If the bridge
        // gives no answer, prompt returns null and parseInt throws.
        console.secret = Integer.parseInt(console.prompt("", "gap_init:0"));
        return console;
    }

    /** cordova.js's prompt() bridge: the page's calls reach the native side through onJsPrompt. */
    private String prompt(String message, String defaultValue) {
        // The result's own callback does nothing. The answer is read from getStringResult right
        // after onJsPrompt returns, which relies on the handler confirming the result before it
        // returns.
        JsPromptResult result = new JsPromptResult(r -> { });
        Shadows.shadowOf(webView).getWebChromeClient()
                .onJsPrompt(webView, "file:///android_asset/www/index.html", message, defaultValue, result);
        String answer = result.getStringResult();
        // Empty and missing answers both become null, which is what ends poll's loop.
        return answer == null || answer.isEmpty() ? null : answer;
    }

    public String loadedUrl() {
        return Shadows.shadowOf(webView).getLastLoadedUrl();
    }

    /** One call as the page makes it: cordova.exec(success, error, service, action, args). */
    public List<String> call(String service, String action, String jsonArgs) throws Exception {
        // Pre-increment, so the first call of a console gets id 1, e.g. Chromecast1.
        String callbackId = service + (++callbacks);
        List<String> results = new ArrayList<>();
        // The message carries the JSON arguments, and the default carries the command. With secret
        // 123 this is gap:[123,"Chromecast","echo","Chromecast1"]. A synchronous answer is decoded
        // first, and queued results are appended after it.
        decode(prompt(jsonArgs, "gap:[" + secret + ",\"" + service + "\",\"" + action + "\",\"" + callbackId + "\"]"), results);
        results.addAll(poll());
        return results;
    }

    /** Runs the main looper and returns every plugin result sent since the last poll. */
    public List<String> poll() throws Exception {
        // Idling first lets posted plugin work run and queue its results before the queue is
        // drained.
        ShadowLooper.idleMainLooper();
        List<String> results = new ArrayList<>();
        String encoded;
        while ((encoded = prompt("0", "gap_poll:" + secret)) != null) {
            decode(encoded, results);
        }
        return results;
    }

    /** Messages are "length message" frames; a plugin result reads S|F, keep, status, id, payload. */
    private static void decode(String encoded, List<String> out) {
        int at = 0;
        // Stops at the end of the string, on null, or at a '*' where a frame would start. A length
        // that runs past the string makes substring throw. Example: "19 S11 Chromecast1 shi" gives
        // "status=1 keep=true id=Chromecast1 message=hi".
        while (encoded != null && at < encoded.length() && encoded.charAt(at) != '*') {
            int space = encoded.indexOf(' ', at);
            int length = Integer.parseInt(encoded.substring(at, space));
            String message = encoded.substring(space + 1, space + 1 + length);
            at = space + 1 + length;
            // Skips the S or F flag and the keep digit; the limit of 3 keeps spaces inside the
            // payload.
            String[] parts = message.substring(2).split(" ", 3);
            out.add("status=" + parts[0] + " keep=" + (message.charAt(1) == '1') + " id=" + parts[1]
                    + " message=" + payload(parts[2]));
        }
    }

    private static String payload(String encoded) {
        // The first character tags the payload type. s and n drop the tag, t, f and N become
        // words, and any other tag returns the text unchanged. An empty payload throws at
        // charAt(0).
        switch (encoded.charAt(0)) {
            case 's': case 'n': return encoded.substring(1);
            case 't': return "true";
            case 'f': return "false";
            case 'N': return "null";
            default: return encoded;
        }
    }

    /** A view by id name, else by its text or content description; an open dialog first. */
    public View find(String idName) {
        // getIdentifier returns 0 for an unknown name, which skips findViewById and goes straight
        // to the text search.
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog's window is searched before the activity's, so a label present in both
        // resolves to the dialog.
        for (View root : dialog != null && dialog.isShowing()
                ? new View[] {dialog.getWindow().getDecorView(), current.getWindow().getDecorView()}
                : new View[] {current.getWindow().getDecorView()}) {
            View view = id == 0 ? null : root.findViewById(id);
            if (view == null) {
                ArrayList<View> found = new ArrayList<>();
                // The text search can also return partial matches; the loop below keeps only the
                // first candidate whose full text equals the name.
                root.findViewsWithText(found, idName, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                for (View candidate : found) {
                    // TextViews are compared by their text and other views by content description,
                    // so a TextView found only through its description never matches.
                    CharSequence text = candidate instanceof TextView ? ((TextView) candidate).getText() : candidate.getContentDescription();
                    if (view == null && text != null && idName.contentEquals(text)) {
                        view = candidate;
                    }
                }
            }
            if (view != null) {
                return view;
            }
        }
        // Neither root matched. tap in run then throws on performClick, and the loop prints that
        // as an error.
        return null;
    }

    public void idle(long millis) {
        // Advances the looper clock by the given time and runs everything scheduled within it,
        // without waiting in real time.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Creates the activity the app started last, as the system would. */
    public Activity openStarted() {
        // getNextStartedActivity consumes the intent, so each started activity can be opened only
        // once; null means nothing was started.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            // The class named by the intent's component is built with that same intent and becomes
            // current.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return current;
    }

    public String screen() {
        // Output is one line per view, indented two spaces per level, then the dialog tree if one
        // is showing, then the latest toast.
        StringBuilder out = new StringBuilder("activity " + current.getClass().getName() + "\n");
        dump(current.getWindow().getDecorView(), "  ", out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog\n");
            dump(dialog.getWindow().getDecorView(), "  ", out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("toast ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        String id = "";
        // Only ids of at least 0x01000000 are printed, which leaves out View.NO_ID. A failed name
        // lookup falls back to the number.
        if (view.getId() >= 0x01000000) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        // VISIBLE adds nothing; any other state prints gone or invisible.
        String visibility = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible";
        // TextViews print their quoted text; other views print their content description in
        // parentheses, or nothing.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view.getContentDescription() != null ? " (" + view.getContentDescription() + ")" : "";
        out.append(indent).append(view.getClass().getSimpleName()).append(id).append(visibility).append(text).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Recursion adds two spaces of indent per level.
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }

    @Test
    public void run() throws Exception {
        // Every endpoint is set before start(), so anything the app reads while it starts already
        // sees these servers.
        localmediaselector.LocalMediaSelector mediaSelector = localmediaselector.LocalMediaSelector.start();
        com.pelberix.bbcextrasmp.factories.MediaSelectorClientFactory.configMediaSelectorClient(mediaSelector.baseUrl(), mediaSelector.secureBaseUrl());
        System.out.println("media selector " + mediaSelector.baseUrl() + " (secure " + mediaSelector.secureBaseUrl() + ")");
        localstats.StatsRecorder stats = localstats.StatsRecorder.start();
        System.setProperty("welsavo.avmonitoring.url", stats.baseUrl() + "/rdot");
        System.setProperty("welsavo.monitoring.url", stats.baseUrl() + "/metrics");
        System.setProperty("welsavo.ati.url", stats.baseUrl() + "/ati");
        System.out.println("stats recorder " + stats.baseUrl() + " (command: stats)");
        AppConsole console = start();
        System.out.println("page " + console.loadedUrl());
        System.out.println("plugins " + pluginNames());
        System.out.println("commands: <service> <action> <json args> | screen | tap <id or text> | back | wait <ms> | open | poll | stats | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Ends at end of input or on a line that is quit after trimming.
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            // The limit of 3 keeps JSON arguments that contain spaces together as one word.
            String[] words = line.trim().split(" ", 3);
            try {
                List<String> results = new ArrayList<>();
                switch (words[0]) {
                    // continue also skips the trailing poll for blank lines.
                    case "": continue;
                    case "screen": System.out.print(console.screen()); break;
                    // Takes the rest of the line after "tap", so names with spaces work.
                    case "tap": console.find(line.trim().substring(4).trim()).performClick(); break;
                    case "back": console.current.onBackPressed(); break;
                    case "wait":
                        // Time passes as on a device: the player's own timers run in real time.
                        for (long left = Long.parseLong(words[1]); left > 0; left -= 100) {
                            Thread.sleep(Math.min(100, left));
                            console.idle(Math.min(100, left));
                        }
                        break;
                    case "open": System.out.println("opened " + console.openStarted()); break;
                    // Nothing extra to do: every command, this one included, is followed by the
                    // poll below.
                    case "poll": break;
                    case "stats": stats.requests().forEach(System.out::println); break;
                    // Any other first word is a service name: Chromecast echo ["hi"] calls echo
                    // with that JSON. A line with one word throws on words[1] and prints as an
                    // error.
                    default: results = console.call(words[0], words[1], words.length > 2 ? words[2] : "[]");
                }
                // The call's own results and those from the final poll print together, in that
                // order.
                results.addAll(console.poll());
                results.forEach(System.out::println);
            } catch (Exception e) {
                System.out.println("error " + e);
            }
        }
    }

    private static String pluginNames() throws Exception {
        ArrayList<String> names = new ArrayList<>();
        // Reads the app's config XML resource and collects the name attribute of each feature
        // element.
        org.xmlpull.v1.XmlPullParser xml = RuntimeEnvironment.getApplication().getResources().getXml(
                RuntimeEnvironment.getApplication().getResources().getIdentifier("config", "xml", "com.welsavo.us"));
        while (xml.next() != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
            if (xml.getEventType() == org.xmlpull.v1.XmlPullParser.START_TAG && xml.getName().equals("feature")) {
                names.add(xml.getAttributeValue(null, "name"));
            }
        }
        return names.toString();
    }

    public static void main(String[] args) {
        // Runs this class through JUnit so that Robolectric's runner sets up the Android
        // environment for run(); the exit code reports whether it passed.
        System.exit(new JUnitCore().run(AppConsole.class).wasSuccessful() ? 0 : 1);
    }
}
