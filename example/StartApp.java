/*
 * Drives one scripted run of the app under Robolectric and prints the visible text of each screen
 * and dialog along the way. The class hooks start the BP server from stubs/bp-server.properties
 * before the test and stop it after. The test uses Host to install providers and to launch and
 * follow activities, and it uses its own pumpUntil to advance the main looper between steps.
 * Game-side calls are made on new threads while the test thread keeps pumping the main looper, and
 * each newly shown dialog is printed once while it waits.
 */
package example;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import bpserver.BpServer;

import com.ia.anti_addiction.dialog.VerifyDialog;
import com.ia.baseapp.antiaddiction.AntiAddictionInterfaces;
import com.ia.baseapp.common.CommonInterfaces;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * README's start command. Robolectric is the host here: this does the host's part (starts the
 * manifest's launcher activity, then each activity the app starts), starts the BP server stand-in
 * on this machine, plays the game's part (Unity reports ready, asks for the anti-addiction check,
 * a made-up adult fills in the form) and prints what the screen shows at each step.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static BpServer server;
    /**
     * Dialogs already printed; getShownDialogs returns every dialog on every step, and this list
     * keeps each one from being printed twice.
     */
    private final List<Dialog> printedDialogs = new ArrayList<>();

    @BeforeClass
    public static void startBpServer() throws Exception {
        // The path is relative to the working directory, so the test must run from the directory
        // that holds stubs.
        server = new BpServer(BpServer.loadSettings(new File("stubs/bp-server.properties")));
        server.start();
    }

    @AfterClass
    public static void stopBpServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // Providers are set up before the launcher activity, in the same order as on Android.
        Host.installProviders();
        Activity activity = Host.launch();
        // Waits for the first dialog of the launch activity; the next step expects it to hold
        // agreeClickView.
        pumpUntil(() -> ShadowDialog.getLatestDialog() != null);

        System.out.println("\n>>> tap 同意");
        ShadowDialog.getLatestDialog().findViewById(com.prinono.coin.cn.R.id.agreeClickView).performClick();
        // Agreeing makes the launch activity start the next one. startNext returns null if it did
        // not, and the print below would then throw a NullPointerException.
        Activity game = Host.startNext(activity);
        print("screen: " + game.getClass().getSimpleName(), game.getWindow().getDecorView());

        System.out.println("\n>>> the game reports Unity ready");
        AtomicBoolean ready = new AtomicBoolean();
        // The callback sets the flag, and pumpUntil waits until it is set.
        new Thread(() -> CommonInterfaces.INSTANCE.reportUnityReady(() -> ready.set(true))).start();
        pumpUntil(ready::get);
        print("screen: " + game.getClass().getSimpleName(), game.getWindow().getDecorView());

        System.out.println("\n>>> the game asks for the anti-addiction check");
        new Thread(() -> AntiAddictionInterfaces.INSTANCE.startAntiAddictionCheck("", "")).start();
        // Waiting by type passes over any other dialog that shows first.
        pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof VerifyDialog);
        Dialog verify = ShadowDialog.getLatestDialog();
        System.out.println("\n>>> a made-up adult fills in the form and taps 提交");
        ((EditText) verify.findViewById(com.ia.anti_addiction.R.id.nameEditTextView)).setText("张伟");
        ((EditText) verify.findViewById(com.ia.anti_addiction.R.id.idNumberEditText)).setText("110105199003071239");
        verify.findViewById(com.ia.anti_addiction.R.id.verifyClickView).performClick();
        // Both must hold: the form has closed and a newer dialog is the latest, because the next
        // step taps that newer dialog's confirm button.
        pumpUntil(() -> !verify.isShowing() && ShadowDialog.getLatestDialog() != verify);

        System.out.println("\n>>> tap 确定");
        ShadowDialog.getLatestDialog().findViewById(com.ia.anti_addiction.R.id.confirmButton).performClick();
        // The confirm tap dismisses the latest dialog; wait until it is no longer showing.
        pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        print("screen: " + game.getClass().getSimpleName(), game.getWindow().getDecorView());
    }

    /** Runs the main looper until the condition holds, printing each dialog as it shows. */
    private void pumpUntil(BooleanSupplier condition) throws InterruptedException {
        // The step runs after each 50 ms of looper time, so dialogs are printed in the order they
        // appear.
        boolean reached = Host.pumpUntil(condition, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && !printedDialogs.contains(dialog)) {
                    printedDialogs.add(dialog);
                    print("dialog: " + dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
                }
            }
        });
        // A timeout fails the test here with a message, instead of with a later null dereference.
        if (!reached) {
            throw new AssertionError("the app did not get there in 20 s");
        }
    }

    private static void print(String title, View root) {
        System.out.println("--- " + title);
        printViews(root);
    }

    private static void printViews(View view) {
        // A hidden view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Unity and web views print only their class name; any children they have are still walked
        // below.
        if (view instanceof UnityPlayer || view instanceof WebView) {
            System.out.println("  [" + view.getClass().getSimpleName() + "]");
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text prints the hint in parentheses. EditText is a TextView, so an empty field
            // with hint "name" prints "[(name)]".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println("  " + (view instanceof EditText ? "[" + shown + "]" : shown));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
