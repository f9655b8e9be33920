/*
 * Centered popup that shows privacy text from a SecretBean with its update time, turns each
 * occurrence of the policy title into a tappable link, and offers agree and exit buttons. onCreate
 * first rewrites the raw content, turning each literal backslash-n pair of characters into a real
 * line break, then splits the text on the title and rebuilds it with link spans. Agreeing notifies
 * the listener and dismisses, exiting finishes the hosting activity, and every dismissal is
 * forwarded to the listener's onDismiss.
 */
package cn.melreza.app.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.SecretBean;
import cn.melreza.app.common.H5URlConstant;
import cn.melreza.app.utils.SpanUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.lxj.xpopup.core.CenterPopupView;

public class SecretDialog extends CenterPopupView implements View.OnClickListener {

    public SecretBean secretBean;

    public SecretDialogListener listener;

    public TextView contentView;
    public TextView timeView;

    public TextView agreeButton;
    public TextView exitButton;

    public static final String TAG = "SecretDialog";

    public static final String PRIVACY_POLICY_TITLE = "《隐私政策》";

    public SecretDialog(@NonNull Context context, SecretBean bean, SecretDialogListener listener) {
        super(context);
        this.listener = listener;
        this.secretBean = bean;
    }

    /**
     * Replaces only the first literal backslash-n (two characters) with a newline followed by two
     * full-width spaces, so the following paragraph is indented; any later backslash-n is left for
     * formatContent.
     */
    private String indentFirstLine(String content) {
        if (content.contains("\\n")) {
            int splitIndex = content.indexOf("\\n");
            String front = content.substring(0, splitIndex);
            // The +2 skips both the backslash and the n.
            String rear = content.substring(splitIndex + 2, content.length());
            content = front + "\n" + "　　" + rear;
        }
        return content;
    }

    /**
     * Each call indents the first literal break, then turns the next one into a plain newline and
     * recurses, so breaks alternate between indented and plain. E.g. A, B, C, D joined by three
     * backslash-n pairs becomes A, newline, indent, B, newline, C, newline, indent, D.
     */
    private String formatContent(String content) {
        content = indentFirstLine(content);
        if (content.contains("\\n")) {
            int splitIndex = content.indexOf("\\n");
            String front = content.substring(0, splitIndex);
            String rear = content.substring(splitIndex + 2, content.length());
            content = formatContent(front + "\n" + rear);
        }
        return content;
    }

    /**
     * split takes a regex, and the title contains no regex metacharacters, so it matches
     * literally. A leading title yields an empty first piece and a trailing one is dropped by
     * split, so both ends are handled outside the loop. E.g. "X" + title + "Y" gives ["X","Y"] and
     * rebuilds as X, link, Y; title + "Y" gives ["","Y"] and the link is added before the loop.
     */
    private SpannableStringBuilder buildContentSpans(String content) {
        String[] texts = content.split(PRIVACY_POLICY_TITLE);
        SpanUtils spanUtils = new SpanUtils();
        if (content.startsWith(PRIVACY_POLICY_TITLE)) {
            appendPolicyLink(spanUtils);
        }
        for (int i = 0; i < texts.length; i++) {
            String text = texts[i];
            spanUtils.append(text);
            // A link goes between consecutive pieces, except after the empty first piece of a
            // leading title, where one was already added.
            if (i != texts.length - 1 && !(i == 0 && content.startsWith(PRIVACY_POLICY_TITLE))) {
                appendPolicyLink(spanUtils);
            }
        }
        if (content.endsWith(PRIVACY_POLICY_TITLE)) {
            appendPolicyLink(spanUtils);
        }

        return spanUtils.create();
    }

    /**
     * The title is appended in the link color with a click span that opens the privacy policy URL
     * in the common web view page; updateDrawState replaces the default link paint so the text
     * keeps that color with no underline.
     */
    private void appendPolicyLink(SpanUtils spanUtils) {
        spanUtils.append(PRIVACY_POLICY_TITLE)
                .setForegroundColor(getResources().getColor(R.color.color_3B71E8))
                .setClickSpan(new ClickableSpan() {// 为内容设置点击事件
                    @Override
                    public void onClick(@NonNull View widget) {
                        ExtParams params = new ExtParams();
                        params.putString("targetUrl", H5URlConstant.AppPrivacyPolicy);
                        Router.openWithParams(getContext(), "native://webview/commonWeb", params);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.color_3B71E8));//设置字体颜色
                        ds.setUnderlineText(false);//是否显示下划线
                    }
                });
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_base_dialog_sercet;
    }

    /**
     * 初始化界面控件的显示数据
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化界面控件
        agreeButton = findViewById(R.id.tvAgree);
        agreeButton.setOnClickListener(this);
        exitButton = findViewById(R.id.tvExit);
        exitButton.setOnClickListener(this);
        // 显示内容
        timeView = findViewById(R.id.m_home_secret_time);
        String timeText = "更新时间：" + secretBean.createTime;
        timeView.setText(timeText);
        contentView = findViewById(R.id.m_home_secret_content);
        // LinkMovementMethod is needed for taps on the ClickableSpan to reach onClick, and the
        // transparent highlight hides the pressed-link background.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        String content = formatContent(secretBean.content);
        SpannableStringBuilder builder = buildContentSpans(content);
        contentView.setText(builder);
        contentView.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
    }

    @Override
    public void onDismiss() {
        // Runs for every dismissal, including the one after agree, so onDismiss follows onConfirm
        // in that case.
        super.onDismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Exit finishes the activity without calling dismiss here, and the cast requires the
        // dialog's context to be an Activity.
        if (v.getId() == R.id.tvExit) {
            ((Activity) getContext()).finish();
        } else if (v.getId() == R.id.tvAgree) {
            if (listener != null) {
                listener.onConfirm();
            }
            this.dismiss();
        }
    }

    /**
     * This class calls onConfirm on agree and onDismiss on every dismissal.
     */
    public interface SecretDialogListener {
        void onConfirm();
        void onCancel();
        void onDismiss();
    }
}
