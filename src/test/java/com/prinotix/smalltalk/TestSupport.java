package com.prinotix.smalltalk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;

import com.prinotix.smalltalk.javabean.MyUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: running the main looper, logging in through the app's own bean, starting
 * screens, and reading the texts on screen.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Bmob answers are posted to the main looper, so nothing arrives until this runs.
     */
    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The assertion in done runs only during the idle below; until then nobody is logged in.
     */
    public static void login(String username, String password) {
        MyUser.loginByAccount(username, password, new LogInListener<MyUser>() {
            @Override
            public void done(MyUser user, BmobException e) {
                assertEquals(null, e);
            }
        });
        idle();
    }

    /** Turns the network on or off; without it every Bmob call fails. */
    public static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, every cloud call answers with error 9016.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the screen up to resumed; the idle then delivers the answers to the calls
        // it made.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen the app asked for last, with the intent it sent. */
    public static Activity follow(Activity from) throws Exception {
        // Throws a NullPointerException if the app started no screen since the last check.
        Intent next = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** The texts of the shown TextViews under the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        // Empty texts are kept, unlike StartApp's printout, so the list positions the tests use
        // count them too.
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the Snackbar shown last on this screen, or null. */
    public static String snackbar(Activity activity) {
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text, found);
        // The last one found in tree order is taken as the one shown last.
        return found.isEmpty() ? null : ((TextView) found.get(found.size() - 1)).getText().toString();
    }

    /** Clicks the Snackbar's action ("去登陆"). */
    public static void clickSnackbarAction(Activity activity) {
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_action, found);
        // Throws if no Snackbar with an action is in the window.
        found.get(found.size() - 1).performClick();
        idle();
    }

    private static void find(View v, int id, List<View> out) {
        // Visibility is not checked here, so a Snackbar still in the tree counts even when hidden.
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The (first) list on the screen: the RecyclerView inside its EasyRecyclerView. */
    public static RecyclerView list(Activity activity) {
        return recycler(activity.getWindow().getDecorView());
    }

    private static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        // Depth-first: the first RecyclerView in layout order wins, even if a later one is the
        // list meant.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls the list to its top, then to its end, so that the load-more footer is bound. */
    public static void scrollToEnd(Activity activity) {
        RecyclerView list = list(activity);
        list.scrollToPosition(0);
        idle();
        // An empty adapter gives position -1 here.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    public static void click(Activity activity, int id) {
        // Throws a NullPointerException if the id is not in the screen's layout.
        activity.findViewById(id).performClick();
        idle();
    }
}
