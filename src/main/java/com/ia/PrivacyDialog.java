/*
 * Full-screen, transparent consent dialog whose text marks each 《用户协议》 and 《隐私政策》 in blue and
 * makes it clickable. A click opens PrivacyPolicyActivity with the matching URL passed under
 * "web_url". Agree dismisses the dialog and runs the stored callback. Refuse dismisses it and
 * passes that same callback to a PrivacyConfirmDialog. Callers should use showWithAgreement: the
 * callback is assigned only after show(), but the button listeners read it at click time.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ia.baseapp.common.PrivacyPolicyActivity;
import com.prinono.coin.cn.binding.DialogAgreePolicyBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 显示隐私政策 Dialog
 */
public final class PrivacyDialog extends AlertDialog {

  /**
   * Kept from the constructor so a PrivacyConfirmDialog can be built after this dialog is
   * dismissed.
   */
  private final Context context;

  /**
   * Stays null when the dialog is opened with plain show(); both buttons then only dismiss.
   */
  private Function0<Unit> onAgreeCallback;

  public PrivacyDialog(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * Refusing does not end the flow on its own: with a callback set, the agree callback goes to a
   * PrivacyConfirmDialog. With none, the dialog simply closes.
   */
  private static void onDisagreeClicked(PrivacyDialog self, View it) {
    Intrinsics.checkNotNullParameter(self, "this$0");

    self.dismiss();

    Function0<Unit> onAgree = self.getOnAgree();
    if (onAgree != null) new PrivacyConfirmDialog(self.context).showWithCallback(onAgree);
  }

  private static void onAgreeClicked(PrivacyDialog self, View it) {
    Intrinsics.checkNotNullParameter(self, "this$0");

    // Dismisses before invoking, so the callback runs with this dialog already closing.
    self.dismiss();

    Function0<Unit> onAgree = self.getOnAgree();
    if (onAgree != null) onAgree.invoke();
  }

  public final Function0<Unit> getOnAgree() {
    return onAgreeCallback;
  }

  public final void openPolicy(String url) {
    Intrinsics.checkNotNullParameter(url, "url");

    // Uses the dialog's own context to start the page; the URL travels in the "web_url" extra.
    Context context = getContext();
    Intent intent = new Intent(context, PrivacyPolicyActivity.class);
    intent.putExtra("web_url", url);
    context.startActivity(intent);
  }

  public final void showWithAgreement(Function0<Unit> onAgree) {
    Intrinsics.checkNotNullParameter(onAgree, "onAgree");
    // The first show() triggers onCreate, which wires the listeners before the callback below is
    // set.
    PrivacyDialog.super.show();
    onAgreeCallback = onAgree;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    DialogAgreePolicyBinding binding = DialogAgreePolicyBinding.inflate(getLayoutInflater(), null, false);
    Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater, null, false)");
    setContentView(binding.getRootView());

    Window window = getWindow();
    // getWindow can return null, so each window change is guarded.
    if (window != null) {
      // 背景透明
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    Window window2 = getWindow();
    if (window2 != null) {
      // 铺满全屏
      window2.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    SpannableString content = new SpannableString("欢迎使用本产品，我们希望通过《隐私政策》和《用户协议》帮助您更好地了解我们如何收集、使用您的相关信息。" +
        "点击同意按钮代表您已同意前述协议以及以下规定\n            \n" +
        "1.我们可能会申请位置权限，用于向您推荐你可能感兴趣的广告内容，我们仅会通过ip确定城市\\区县等信息，不会收集到准确的位置信息。\n" +
        "2.我们可能会申请相册（存储）权限，为了随时保存您的游戏进度，使您获得更好的游戏体验\n" +
        "3.我们可能会申请获取设备信息，用于识别设备，进行安全风控和问题排查。\n            \n" +
        "上述权限均不会默认或强制开启收集手机信息，您有权拒绝开启，拒绝授权不会影响游戏基本体验。我们将努力地保护您的个人信息，同时我们尊重您的选择权，" +
        "您可以访问、梗概、删除您的个人信息并管理您的授权，我们也将为您提供注销、投诉等服务。\n\n" +
        "如您已经阅读并同意《隐私政策》和《用户协议》，请点击“同意”，开始使用我们的" + "产品及服务！");

    // 每处协议名称标为蓝色并可点击打开对应页面
    int termsSearchStart = 0;
    // Finds every occurrence, ignoring case, starting from termsSearchStart. The match is six
    // characters long, so the span ends at index + 6. In this text the terms name is first found
    // at 21, gets a span of 21 to 27, and the next search starts at 28.
    while (true) {
      String text = "《用户协议》";
      int termsIndex = StringsKt.indexOf(content, text, termsSearchStart, true);
      if (termsIndex == -1) break;
      int termsEnd = termsIndex + 6;
      // INCLUSIVE_EXCLUSIVE covers the start index up to but not including the end index.
      content.setSpan(new ForegroundColorSpan(Color.BLUE), termsIndex, termsEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      content.setSpan(new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          Intrinsics.checkNotNullParameter(widget, "widget");
          PrivacyDialog.this.openPolicy("https://policy.example/app/terms-of-use.html");
        }
      }, termsIndex, termsEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      // The search resumes one character past the span, so the same match is never found again and
      // the loop ends when indexOf returns -1.
      termsSearchStart = termsEnd + 1;
    }
    int privacySearchStart = 0;
    // Same scan for the privacy name, first found at index 14, with a span of 14 to 20 and the
    // next search starting at 21.
    while (true) {
      String str = "《隐私政策》";
      int privacyIndex = StringsKt.indexOf(content, str, privacySearchStart, true);
      if (privacyIndex == -1) break;
      int privacyEnd = privacyIndex + 6;
      content.setSpan(new ForegroundColorSpan(Color.BLUE), privacyIndex, privacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      content.setSpan(new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          Intrinsics.checkNotNullParameter(widget, "widget");
          PrivacyDialog.this.openPolicy("https://policy.example/app/privacy.html");
        }
      }, privacyIndex, privacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      privacySearchStart = privacyEnd + 1;
    }
    binding.contentTextView.setText(content);
    // Without LinkMovementMethod the ClickableSpans would show but not respond to taps.
    binding.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
    binding.refuseClickView.setOnClickListener(l -> onDisagreeClicked(PrivacyDialog.this, l));
    binding.agreeClickView.setOnClickListener(l -> onAgreeClicked(PrivacyDialog.this, l));
  }
}
