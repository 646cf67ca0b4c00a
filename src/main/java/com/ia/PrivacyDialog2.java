package com.ia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ia.baseapp.common.CommonInterfaces;
import com.ia.baseapp.common.PrivacyPolicyActivity;
import com.prinono.coin.cn.binding.DialogConfirmRefusePolicyBinding;

import e.c0.d_2;
import e.r;
import e.x.b.a;
import e.x.c.f_2;

public final class PrivacyDialog2 extends AlertDialog {
    private a<r> onAgreeCallback;

    public PrivacyDialog2(Context context) {
        super(context);
        f_2.e(context, "context");


    }

    private static final void onExitClick(PrivacyDialog2 privacyDialog, View view)
    {
        f_2.e(privacyDialog, "dialog");

        privacyDialog.dismiss();
        CommonInterfaces.INSTANCE.exitGame();
    }

    private static final void onAgreeClick(PrivacyDialog2 privacyDialog, View view)
    {
        f_2.e(privacyDialog, "dialog");

        privacyDialog.dismiss();
        a<r> onAgreeCallback = privacyDialog.getOnAgreeCallback();
        if(onAgreeCallback != null)onAgreeCallback.b();
    }

    public final a<r> getOnAgreeCallback() {
        return this.onAgreeCallback;
    }

    public final void openWebPage(String str) {
        f_2.e(str, "url");
        Context context = this.getContext();
        Intent intent = new Intent(this.getContext(), PrivacyPolicyActivity.class);
        intent.putExtra("web_url", str);
        r rVar = r.a;
        context.startActivity(intent);
    }

    public final void showWithCallback(a<r> aVar) {
        f_2.e(aVar, "onAgree");
        super.show();
        this.onAgreeCallback = aVar;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        DialogConfirmRefusePolicyBinding regularInflater = DialogConfirmRefusePolicyBinding.inflate(layoutInflater, null, false);
        f_2.d(regularInflater, "inflate(layoutInflater, null, false)");
        this.setContentView(regularInflater.getRootView());
        Window window = this.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        Window window2 = this.getWindow();
        if (window2 != null) {
            window2.setLayout(-1, -1);
        }

        String obj = "如果您不同意《用户协议》和《隐私政策》，我们将无法为您提供本产品的完整功能。";
        String[] strArr = {"《用户协议》", "《隐私政策》"};


        SpannableString spannableString = new SpannableString(obj);
        String h = obj;
        // Every occurrence of each document title is colored blue and opens its page when tapped
        for (String str : strArr) {
            int i = 0;
            while (true) {
                int j = d_2.j((CharSequence) h, str, i, true);
                if (j == -1) {
                    break;
                }
                int length = j + str.length();
                spannableString.setSpan(new ForegroundColorSpan(-16776961), j, length, 17);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        f_2.e(widget, "widget");
                        if (f_2.a(str, "《用户协议》")) {
                            openWebPage("https://policy.example/terms-of-use.html");
                        } else {
                            openWebPage("https://policy.example/privacy.html");
                        }
                    }
                }, j, length, 17);
                i = length + 1;
            }
        }
        regularInflater.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        regularInflater.contentTextView.setText(spannableString);


        regularInflater.exitClickView.setOnClickListener((view)->{onExitClick(this, view);});
        regularInflater.agreeClickView.setOnClickListener((view)->{onAgreeClick(this, view);});
    }


}
