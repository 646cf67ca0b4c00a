/*
 * Shows a full-screen, transparent-backed dialog that explains why the user agreement and privacy
 * policy are needed and offers two choices. showWithCallback shows the dialog and stores the agree
 * action. onCreate inflates the binding, builds the text with tappable document titles, and wires
 * the two buttons. Exit dismisses the dialog and asks the game to exit. Agree dismisses it and
 * runs the stored action. A title tap opens PrivacyPolicyActivity with the page's URL.
 */
package com.ia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ia.baseapp.common.CommonInterfaces;
import com.ia.baseapp.common.PrivacyPolicyActivity;
import com.prinono.coin.cn.binding.DialogConfirmRefusePolicyBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PrivacyConfirmDialog extends AlertDialog {
    /**
     * Set by showWithCallback and null before that; when it is null, agree only dismisses the
     * dialog.
     */
    private Function0<Unit> onAgreeCallback;

    public PrivacyConfirmDialog(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");


    }

    private static final void onExitClick(PrivacyConfirmDialog privacyDialog, View view)
    {
        Intrinsics.checkNotNullParameter(privacyDialog, "dialog");

        privacyDialog.dismiss();
        // The dialog is dismissed before the game is asked to exit.
        CommonInterfaces.INSTANCE.exitGame();
    }

    private static final void onAgreeClick(PrivacyConfirmDialog privacyDialog, View view)
    {
        Intrinsics.checkNotNullParameter(privacyDialog, "dialog");

        // Dismissed before the callback runs, so the callback can show another dialog or start an
        // activity with this one already gone.
        privacyDialog.dismiss();
        Function0<Unit> onAgreeCallback = privacyDialog.getOnAgreeCallback();
        if(onAgreeCallback != null)onAgreeCallback.invoke();
    }

    public final Function0<Unit> getOnAgreeCallback() {
        return this.onAgreeCallback;
    }

    public final void openWebPage(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        Context context = this.getContext();
        // The URL is passed as the "web_url" extra, where PrivacyPolicyActivity reads it.
        Intent intent = new Intent(this.getContext(), PrivacyPolicyActivity.class);
        intent.putExtra("web_url", url);
        context.startActivity(intent);
    }

    public final void showWithCallback(Function0<Unit> onAgree) {
        Intrinsics.checkNotNullParameter(onAgree, "onAgree");
        // show() runs onCreate the first time, before the callback is stored; the callback is read
        // only on a later agree click.
        super.show();
        this.onAgreeCallback = onAgree;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        // Inflated with no parent; setContentView then makes it the dialog's content.
        DialogConfirmRefusePolicyBinding binding = DialogConfirmRefusePolicyBinding.inflate(layoutInflater, null, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater, null, false)");
        this.setContentView(binding.getRootView());
        Window window = this.getWindow();
        if (window != null) {
            // A transparent background, so the default dialog window background does not show
            // behind the layout.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Window window2 = this.getWindow();
        if (window2 != null) {
            // Stretches the window to the full screen in both directions.
            window2.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        String text = "如果您不同意《用户协议》和《隐私政策》，我们将无法为您提供本产品的完整功能。";
        String[] titles = {"《用户协议》", "《隐私政策》"};


        SpannableString spannableString = new SpannableString(text);
        // Every occurrence of each document title is colored blue and opens its page when tapped
        for (String str : titles) {
            int i = 0;
            while (true) {
                // Case-insensitive search starting at index i. The first title is found at 6,
                // right after the six characters before 《.
                int j = StringsKt.indexOf(text, str, i, true);
                if (j == -1) {
                    break;
                }
                // The end index is exclusive; a six-character title found at 6 spans 6 to 12.
                int length = j + str.length();
                spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), j, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intrinsics.checkNotNullParameter(widget, "widget");
                        // Each span captures its own title, so a tap opens the page for the title
                        // that was matched.
                        if (Intrinsics.areEqual(str, "《用户协议》")) {
                            openWebPage("https://policy.example/terms-of-use.html");
                        } else {
                            openWebPage("https://policy.example/privacy.html");
                        }
                    }
                }, j, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The next search starts past this match, and the loop ends when no later copy is
                // found.
                i = length + 1;
            }
        }
        // Without LinkMovementMethod the ClickableSpans would be colored but would not respond to
        // taps.
        binding.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        binding.contentTextView.setText(spannableString);


        binding.exitClickView.setOnClickListener((view)->{onExitClick(this, view);});
        binding.agreeClickView.setOnClickListener((view)->{onAgreeClick(this, view);});
    }


}
