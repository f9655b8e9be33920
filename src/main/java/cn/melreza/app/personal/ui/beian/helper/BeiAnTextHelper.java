package cn.melreza.app.personal.ui.beian.helper;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * A filing's review remark: the server sends it as simple HTML (line breaks, links); it is shown
 * with working links.
 */
public class BeiAnTextHelper {

    public static CharSequence parseRemark(String remark) {
        return remark == null ? "" : Html.fromHtml(remark, Html.FROM_HTML_MODE_LEGACY);
    }

    public static void showRemark(Context context, TextView textView, CharSequence remark) {
        textView.setText(remark);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
