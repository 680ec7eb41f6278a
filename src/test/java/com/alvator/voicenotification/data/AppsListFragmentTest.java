/*
 * Opens MainActivity's apps page over four fake installed packages. It then checks the downloaded,
 * system and checked chips, the check-all button, item taps and search. Setup runs AsyncTask
 * bodies inline, so the list is loaded whenever the tests read the adapter. The second test queues
 * the loaders instead and runs them at chosen moments. IsEnabledChecker is read to confirm which
 * packages each action turned on.
 */
package com.alvator.voicenotification.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvator.voicenotification.R;
import com.alvator.voicenotification.Screens;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The apps page. */
@RunWith(RobolectricTestRunner.class)
public class AppsListFragmentTest {

    Context app = RuntimeEnvironment.getApplication();
    MainActivity main;
    RecyclerView grid;

    @Before
    public void openAppsPage() {
        // Runs every AsyncTask body on the calling thread, so loading a list needs only the main
        // looper idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Static, so it outlives a single test; it is set false before the screen opens.
        SettingsData.allAppsChecked = false;
        // Android System and Clock share one signature, and the mail and chat packages another;
        // the tests expect the first pair under the system chip and the second pair, with this
        // app, under downloaded.
        install("android", "Android System", "5a");
        install("com.example.clock", "Clock", "5a");
        install("com.example.mail", "Gmail", "6b");
        install("com.example.chat", "Chat", "6b");
        main = Screens.main();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_apps);
        grid = main.findViewById(R.id.appslist_rv);
    }

    /**
     * Registers a package with one signature and a label in the shadow package manager; the label
     * is what the grid lists.
     */
    void install(String packageName, String label, String signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1";
        info.signatures = new Signature[]{new Signature(signature)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Idles the looper so pending loads and filters reach the adapter, then reads the labels of
     * its appsList in display order.
     */
    List<String> shown() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (PInfo info : ((AppsListAdapter) grid.getAdapter()).appsList) {
            names.add(info.getAppName());
        }
        return names;
    }

    /**
     * Lays the grid out at 1080x1920 so RecyclerView binds view holders; with no layout,
     * findViewHolderForAdapterPosition returns null.
     */
    View item(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The resource id the check-all icon was created from, so tests compare R.drawable ids rather
     * than drawables.
     */
    int checkAllIcon() {
        return shadowOf(((ImageView) main.findViewById(R.id.apps_checkbox)).getDrawable()).getCreatedFromResId();
    }

    void click(int id) {
        main.findViewById(id).performClick();
    }

    @Test
    public void chipsTapCheckAllAndSearch() {
        String self = app.getString(R.string.app_name);
        assertEquals(new HashSet<>(Arrays.asList(self, "Gmail", "Chat")), new HashSet<>(shown()));
        click(R.id.system_text);
        assertEquals(new HashSet<>(Arrays.asList("Android System", "Clock")), new HashSet<>(shown()));

        click(R.id.downloaded_text);
        shown();
        // Check-all on the downloaded chip turns on the listed packages (chat and this app) but
        // not the system-chip clock, and shows the checked icon.
        click(R.id.apps_checkbox);
        shown();
        IsEnabledChecker checker = new IsEnabledChecker(app);
        assertTrue(checker.checkIfEnabled("com.example.chat") && checker.checkIfEnabled(app.getPackageName()));
        assertFalse(checker.checkIfEnabled("com.example.clock"));
        assertEquals(R.drawable.ic_check_circle, checkAllIcon());
        // Tapping an enabled item turns it off with a toast and sets check-all back to unchecked.
        item(shown().indexOf("Chat")).performClick();
        assertEquals("Item Removed From List", ShadowToast.getTextOfLatestToast());
        shown();
        assertEquals(R.drawable.ic_uncheck, checkAllIcon());
        // Check-all toggles: the first tap turns every listed package on, the second turns them
        // all off.
        click(R.id.apps_checkbox);
        shown();
        assertTrue(checker.checkIfEnabled("com.example.chat") && checker.checkIfEnabled("com.example.mail"));
        click(R.id.apps_checkbox);
        shown();
        assertFalse(checker.checkIfEnabled("com.example.chat") || checker.checkIfEnabled("com.example.mail"));
        assertEquals(R.drawable.ic_uncheck, checkAllIcon());

        click(R.id.downloaded_text);
        int gmail = shown().indexOf("Gmail");
        item(gmail).performClick();
        assertEquals("Item Added to List", ShadowToast.getTextOfLatestToast());
        assertTrue(new IsEnabledChecker(app).checkIfEnabled("com.example.mail"));
        // paintBorder is read off the item's image view by reflection; after the add, its colour
        // is expected to be txt_color.
        Paint border = ReflectionHelpers.getField(item(gmail).findViewById(R.id.image), "paintBorder");
        assertEquals(app.getResources().getColor(R.color.txt_color), border.getColor());
        click(R.id.checked_text);
        // The checked chip lists only packages that are turned on, here just the mail package.
        assertEquals(Arrays.asList("Gmail"), shown());
        click(R.id.downloaded_text);

        click(R.id.searchbtn);
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.chips_Layout).getVisibility());
        EditText search = main.findViewById(R.id.search_box);
        // Search ignores case, and a query whose letters all occur in the label, though not as a
        // substring, is still expected to match.
        search.setText("MAI");
        assertEquals(Arrays.asList("Gmail"), shown());
        search.setText("lmg");
        assertEquals(Arrays.asList("Gmail"), shown());
        click(R.id.cancel_search);
        assertEquals(View.VISIBLE, main.findViewById(R.id.chips_Layout).getVisibility());
        assertEquals(3, shown().size());
    }

    @Test
    public void checkAllBeforeTheListLoadsAndLeavingWhileItLoads() {
        // Loaders are queued instead of run, so check-all is tapped before any list exists.
        List<Runnable> loaders = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loaders::add);
        main = Screens.main();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_apps);
        click(R.id.apps_checkbox);
        // The loaders queued so far run only after the tap; this part passes as long as nothing
        // throws.
        loaders.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        click(R.id.system_text);
        // Recreating leaves the system chip's load queued for a page that is gone; running the
        // queue afterwards must not throw.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        loaders.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
