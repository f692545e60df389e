/*
 * Robolectric tests that start the app through its launcher intent and check the start screen, its
 * shop links, the update warning flow and the saved registration token. Before each test a local
 * HTTP server starts and its root URL goes into the "update_url" system property; after each test
 * the server stops. Each request the server gets takes the next reply from a shared queue, so a
 * test must queue its replies before it triggers an update check.
 */
package norvalin.phoenix.com.norvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Reply bodies in the order requests will take them; an empty queue makes poll return null,
     * which the server sends as the text "null".
     */
    private final Queue<String> replies = new ConcurrentLinkedQueue<>();
    private HttpServer server;

    @Before
    public void serveUpdates() throws Exception {
        // Port 0 lets the system pick a free port, so parallel runs don't collide.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = String.valueOf(replies.poll()).getBytes();
            // The declared length must equal the bytes written next, or the exchange is cut short.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The port is only known once the server has started, so the property is set after start.
        System.setProperty("update_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Starts the manifest's launcher activity, as Android does. */
    private startactivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        // The cast fails with ClassCastException if the manifest's launcher is not startactivity;
        // setup runs create, start and resume.
        return (startactivity) Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup().get();
    }

    /** Idles the main looper, where Volley posts its answers, until done (bounded). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of about 10 ms each, so roughly ten seconds; if the condition never
        // holds it returns quietly and the next assertion reports the failure.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping gives the server thread time to answer between idles.
            Thread.sleep(10);
        }
    }

    @Test
    public void startScreenPicksLayoutByWidthShowsViewsAfterDelayAndStartsRegistration() throws Exception {
        // With default qualifiers the logo is 120 high; at width 500dp the wider layout gives 200.
        assertEquals(120, launch().findViewById(R.id.norvalinLogo).getLayoutParams().height);
        RuntimeEnvironment.setQualifiers("w500dp");
        startactivity start = launch();
        View logo = start.findViewById(R.id.norvalinLogo);
        View toolbar = start.findViewById(R.id.toolbarholder);
        assertEquals(200, logo.getLayoutParams().height);
        assertEquals(View.INVISIBLE, logo.getVisibility());
        assertEquals(View.INVISIBLE, toolbar.getVisibility());
        // Moves the paused main-looper clock forward two seconds, so the delayed task that shows
        // the views runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, start.getRequestedOrientation());
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(start).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void iconsOpenTheirShopPagesInMainActivity() throws Exception {
        startactivity start = launch();
        int[] icons = {R.id.icon1, R.id.icon2, R.id.icon3};
        String[] pages = {"Services", "Bag/List", "Member/Login"};
        for (int i = 0; i < 3; i++) {
            start.findViewById(icons[i]).performClick();
            Intent intent = shadowOf(start).getNextStartedActivity();
            // Each icon's page name is appended to the shop base URL.
            assertEquals("https://android.shop.example/" + pages[i], intent.getStringExtra("url"));
            MainActivity page = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            WebView web = (WebView) shadowOf(page).getContentView();
            assertEquals(intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        }
        // A view that is none of the icons yields an empty "url" extra.
        start.openLink(new View(start));
        assertEquals("", shadowOf(start).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void higherBuildOpensUpdateWarningWhoseButtonsUpdateOrClose() throws Exception {
        // Fields split on '-': build number, header text with markup, package name.
        replies.add("2-<b>New</b> build-com.shop.app");
        startactivity start = launch();
        await(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent intent = shadowOf(start).getNextStartedActivity();
        update_warn_act warning = Robolectric.buildActivity(update_warn_act.class, intent).setup().get();
        TextView header = warning.findViewById(R.id.text_header);
        // toString drops the bold styling, so only the plain text is compared.
        assertEquals("New build", header.getText().toString());
        ViewGroup screen = (ViewGroup) header.getParent();
        // Children are picked by position: 1 is the update button and 2 the close button, so
        // reordering the layout breaks this test.
        screen.getChildAt(1).performClick();
        Intent chooser = shadowOf(warning).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent market = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("market://details?id=com.shop.app"), market.getData());
        screen.getChildAt(2).performClick();
        assertTrue(warning.isFinishing());
    }

    @Test
    public void equalBuildShortReplyOrUnnumberedBuildOpensNothing() throws Exception {
        startactivity start = launch();
        // Equal build, missing package, non-numeric build, then a valid higher build; only the
        // last one should start an activity.
        for (String reply : new String[] {"1-Same-a.b", "2-Short", "two-Text-a.b", "2-Last-a.b"}) {
            replies.add(reply);
            new updater().checkForUpdate(start);
            // Returns once the server has taken the reply, that is, when the request has arrived.
            await(replies::isEmpty);
        }
        await(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals("Last", shadowOf(start).getNextStartedActivity().getStringExtra("text"));
        // A second started activity would mean one of the first three replies was wrongly
        // accepted.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void registrationServiceKeepsTokenInMydata() throws Exception {
        Intent intent = shadowOf(launch()).getNextStartedService();
        // Calls onHandleIntent directly on the test thread, so the token is written before the
        // check below.
        Robolectric.buildService(RegistrationIntentService.class, intent).create().get().onHandleIntent(intent);
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(context.getSharedPreferences("mydata", Context.MODE_PRIVATE).getString("token", "").isEmpty());
    }
}
