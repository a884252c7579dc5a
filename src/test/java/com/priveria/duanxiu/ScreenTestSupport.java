package com.priveria.duanxiu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priveria.duanxiu.activity.DXLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the screen tests share: the main screen, a QQ login, waiting, and reading the screen. */
final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** The main screen, storage granted (else it asks and waits on a dialog). */
    static ParentActivity openParent() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ParentActivity parent = Robolectric.buildActivity(ParentActivity.class).setup().get();
        layout(parent);
        return parent;
    }

    /** Logs in with QQ (the sign-in stand-in) as the login screen does. */
    static void loginWithQq() throws Exception {
        final DXLoginActivity login = Robolectric.buildActivity(DXLoginActivity.class).setup().get();
        login.findViewById(R.id.layout_qq).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /** Taps the main screen's tab index. */
    static void tapTab(ParentActivity parent, int index) {
        ViewGroup tabs = (ViewGroup) parent.findViewById(R.id.layout_tab_container);
        tabs.getChildAt(index).findViewById(R.id.btn_tab).performClick();
        layout(parent);
    }

    static Fragment fragment(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The view of the Follow tab's page of the given type. */
    static View followPage(ParentActivity parent, Class<? extends Fragment> type) {
        for (Fragment page : fragment(parent, "follow").getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page.getView();
            }
        }
        throw new AssertionError("no follow page " + type.getSimpleName());
    }

    /** Lays the window out tall enough that every list shows all its rows. */
    static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        layoutTall(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layoutTall(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 20000);
    }

    /** The texts shown under view, after a layout of activity. */
    static List<String> texts(Activity activity, View view) {
        layout(activity);
        // The window's own layout (at the display's size) may have run while the looper idled.
        layoutTall(activity);
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The shown view holding exactly text, or null. */
    static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper (where the server's answers are delivered) until done holds. */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until activity shows text under view. */
    static void waitForText(final Activity activity, final View view, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return texts(activity, view).contains(text);
            }
        });
    }

    /** Waits until activity no longer shows text under view. */
    static void waitForNoText(final Activity activity, final View view, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !texts(activity, view).contains(text);
            }
        });
    }
}
