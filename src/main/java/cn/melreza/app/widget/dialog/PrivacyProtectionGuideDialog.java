/*
 * Centered popup showing a privacy notice in which the two bracketed document titles become
 * clickable links. Each link opens PrivacyWebviewActivity with its own targetUrl. onCreate builds
 * the text by running formatContent and then buildLinkedText over a fixed message, then wires the
 * agree and exit views. Agree calls the listener's onConfirm and dismisses, exit finishes the
 * hosting Activity, and onDismiss forwards to the listener's onDismiss.
 */
package cn.melreza.app.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.melreza.app.base.R;
import cn.melreza.app.baseui.PrivacyWebviewActivity;
import cn.melreza.app.common.H5URlConstant;
import cn.melreza.app.utils.SpanUtils;

import com.lxj.xpopup.core.CenterPopupView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyProtectionGuideDialog extends CenterPopupView implements View.OnClickListener {

    public static final String USER_AGREEMENT_TEXT = "《用户注册协议》";
    public static final String PRIVACY_POLICY_TEXT = "《隐私政策》";
    public static final String TAG = "PrivacyProtectionGuideDialog";

    public TextView titleView,agreeView,exitView,contentText;

    public PrivacyGuideListener listener;

    public PrivacyProtectionGuideDialog(@NonNull Context context, PrivacyGuideListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_base_dialog_privacy;
    }

    /**
     * Works on the two-character sequence backslash plus n, not on a real newline. indentParagraph
     * turns the first such pair into a newline plus two full-width spaces, the next pair becomes a
     * plain newline here, and the recursion repeats, so the pairs alternate. Example: A, B, C, D
     * separated by three such pairs becomes A, then indented B on a new line, C on a plain new
     * line, then indented D on a new line. The message set in onCreate has no such pair and passes
     * through unchanged.
     */
    private String formatContent(String msg){
        String indentMsg = indentParagraph(msg);
        String result = indentMsg;
        if(indentMsg.contains("\\n")){
            int location = indentMsg.indexOf("\\n");
            String part1 = indentMsg.substring(0,location);
            String part2 = indentMsg.substring(location+2,indentMsg.length());
            result = formatContent(part1 + "\n" + part2);
        }
        return result;
    }

    /**
     * Scans for either title with one alternation of quoted literals, copying the plain text
     * between matches as it is and appending each title through its link helper. The tail after
     * the last match is added only if it is non-empty. Example: "read X and Y." yields "read ",
     * link X, " and ", link Y, ".".
     */
    public final SpannableStringBuilder buildLinkedText(String text){

        SpanUtils spanUtils = new SpanUtils();
        String patternStr = "("+Pattern.quote(PRIVACY_POLICY_TEXT)+"|"+Pattern.quote(USER_AGREEMENT_TEXT)+")";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(text);
        int lastIndex = 0;
        while (matcher.find()) {
            spanUtils.append(text.substring(lastIndex, matcher.start()));
            String match = matcher.group();
            if (TextUtils.equals(match,PRIVACY_POLICY_TEXT)){
                appendPrivacyPolicy(spanUtils);
            }else if(TextUtils.equals(match,USER_AGREEMENT_TEXT)){
                appendUserAgreement(spanUtils);
            }
            lastIndex = matcher.end();
        }
        if (lastIndex < text.length()) {
            spanUtils.append(text.substring(lastIndex));
        }

        return spanUtils.create();
    }

    /**
     * Appends the title in blue with a click span; updateDrawState keeps the link blue and drops
     * the underline that ClickableSpan draws by default.
     */
    public final void appendPrivacyPolicy(SpanUtils spanUtils) {
        spanUtils.append(PRIVACY_POLICY_TEXT)
                .setForegroundColor(getResources().getColor(R.color.color_3B71E8))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (getContext() != null) {
                            Intent intent = new Intent(getContext(), PrivacyWebviewActivity.class);
                            intent.putExtra("targetUrl",H5URlConstant.AppPrivacyPolicy);
                            getContext().startActivity(intent);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.color_3B71E8));
                        ds.setUnderlineText(false);
                    }
                });
    }

    /**
     * Same styling as the privacy link, differing only in the title appended and the targetUrl
     * passed to the web activity.
     */
    public final void appendUserAgreement(SpanUtils spanUtils) {
        spanUtils.append(USER_AGREEMENT_TEXT)
                .setForegroundColor(getResources().getColor(R.color.color_3B71E8))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (getContext() != null) {
                            Intent intent = new Intent(getContext(), PrivacyWebviewActivity.class);
                            intent.putExtra("targetUrl",H5URlConstant.UserAgreement);
                            getContext().startActivity(intent);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.color_3B71E8));
                        ds.setUnderlineText(false);
                    }
                });
    }
    /**
     * Replaces only the first literal backslash-n pair, and location+2 skips both characters of
     * that pair. A message without such a pair is returned as it is.
     */
    public final String indentParagraph(String msg) {
        String regex = "\\n";
        String newString = "\n　　";

        String result = msg;

        if(result.contains(regex)){
            int location = result.indexOf(regex);
            String part1 = result.substring(0,location);
            String part2 = result.substring(location+2,result.length());
            result = part1 + newString + part2;
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Exit finishes the hosting context, which must be an Activity for this cast to succeed.
        if(id == R.id.tvExit){
            ((Activity)getContext()).finish();
        }else if(id == R.id.tvAgree){
            if(listener != null) {
                listener.onConfirm();
            }
            dismiss();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        titleView = findViewById(R.id.tvTitle);
        titleView.setText("个人信息保护指引");
        agreeView = findViewById(R.id.tvAgree);
        agreeView.setOnClickListener(this);
        exitView = findViewById(R.id.tvExit);
        exitView.setOnClickListener(this);
        contentText = findViewById(R.id.m_home_secret_content);
        // LinkMovementMethod is what lets taps on the ClickableSpans reach their onClick.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        String content = "感谢您使用国家医保服务平台！我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在使用我们的产品前，请您仔细阅读《隐私政策》和《用户注册协议》，我们将严格按照经您同意的条款使用您的个人信息，以便为您提供更好的服务体验。若您点击“同意并继续”按钮，表示您已理解并同意以上协议内容。";
        SpannableStringBuilder text = buildLinkedText(formatContent(content));
        contentText.setText(text);
        // A transparent highlight hides the colored background Android draws behind a tapped link.
        contentText.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if(listener != null) {
            listener.onDismiss();
        }
    }

    public interface PrivacyGuideListener{
        void onConfirm();
        void onCancel();
        void onDismiss();
    }
}
