package calrotra.picadas;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the screen tests: they run against the stand-in (stubs/start.sh) on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Seeded phone id of an admin pilot (stubs/sql/seed.sql). */
    static final String PILOT_PHONE = "111111111111111";

    /** The venue database of the seeded venues. */
    static final String VENUE = "picadas_pista";

    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void close() {
        for (int i = started.size() - 1; i >= 0; i--) started.get(i).pause().stop().destroy();
    }

    @Before
    public void phone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, PILOT_PHONE);
    }

    /** Idles the main looper until the condition holds, 40 s at most. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 40000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts a screen through its MAIN/LAUNCHER entry in the manifest, as the phone's launcher does. */
    <T extends Activity> T launch(Class<T> screen) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("calrotra.picadas");
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (entry.activityInfo.name.equals(screen.getName())) {
                return start(screen, main.setClassName(entry.activityInfo.packageName, entry.activityInfo.name));
            }
        }
        throw new AssertionError(screen.getSimpleName() + " is no launcher entry");
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /** Waits until a screen starts the given Activity (passing over others it starts), and starts it in turn. */
    <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent[] found = new Intent[1];
        waitFor(from.getClass().getSimpleName() + " to start " + screen.getSimpleName(), () -> {
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return start(screen, found[0]);
    }

    /** Takes every Activity the screen started since the last look; true if one of them matches. */
    static boolean startedAny(Activity screen, Predicate<Intent> match) {
        boolean found = false;
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) found |= match.test(next);
        return found;
    }

    /** A screen of the registration that a scan leads to. */
    static final Predicate<Intent> REGISTRATION_SCREEN = next -> String.valueOf(next.getComponent()).matches(".*(Nuevo_pre|Mostrar_pre).*");

    /** Answers the camera that the scan screen has just opened with the text the scanner read. */
    static Intent answerCamera(Activity scan, String text) {
        ShadowActivity.IntentForResult camera = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).getNextStartedActivity();
        shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        return camera.intent;
    }

    /** The venue menu as a user reaches it: the launcher's grid, a tap on the first venue. */
    PicadasActivityNew venueMenu() {
        InicioActivityGR inicio = launch(InicioActivityGR.class);
        GridView grid = inicio.findViewById(R.id.grilla_pistas);
        waitFor("the venue grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);
        grid.performItemClick(null, 0, 0);
        PicadasActivityNew menu = follow(inicio, PicadasActivityNew.class);
        ListView items = menu.findViewById(R.id.list_mnu_ppal);
        waitFor("the venue menu", () -> items.getAdapter() != null && items.getAdapter().getCount() >= 3);
        return menu;
    }

    /** Sends SQL to the stand-in as the app does: PHPGET answers JSON rows, PHPINS runs a statement. */
    static String standIn(String php, String sql, String base) {
        try {
            HttpURLConnection post = (HttpURLConnection) new URL("http://localhost" + php).openConnection();
            post.setDoOutput(true);
            String form = (php.equals("/sel.php") ? "sel=" : "ins=") + URLEncoder.encode(sql, "UTF-8")
                    + "&bas=" + URLEncoder.encode(base, "UTF-8");
            try (OutputStream out = post.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = post.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Reads the venue database through the stand-in. */
    static String sel(String sql) {
        return standIn("/sel.php", sql, VENUE);
    }

    /** Changes the venue database through the stand-in. */
    static void ins(String sql) {
        assertTrue(standIn("/ins.php", sql, VENUE).startsWith("OK"));
    }

    /** Waits until the list shows that many rows. */
    static ListView list(Activity screen, int id, int count) {
        ListView list = screen.findViewById(id);
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /** Prints what a screen shows: each visible view with its id, text or item count. */
    static String dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
            }
        }
        if (view instanceof TextView) out.append(" \"").append(((TextView) view).getText()).append('"');
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            out.append(" items=").append(((AdapterView<?>) view).getAdapter().getCount());
        }
        out.append('\n');
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(dump(group.getChildAt(i), indent + "  "));
        }
        return out.toString();
    }
}
