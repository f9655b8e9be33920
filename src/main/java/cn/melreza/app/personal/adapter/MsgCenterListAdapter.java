/*
 * Binds message center rows: title, icon, send time, inner title, and either an HTML detail line
 * with clickable links or a nested list of label/value pairs from the message's extra parameters.
 * Each bound row registers a view tracker with the message type and title. linkifyHtml turns links
 * in the HTML into spans that open the app's common web page through the router. MsgContentAdapter
 * renders the nested pairs.
 */
package cn.melreza.app.personal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.personal.R;
import cn.melreza.app.personal.bean.MessageRecordBean;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.Glide;

public class MsgCenterListAdapter extends BaseMultiItemQuickAdapter<MessageRecordBean, BaseViewHolder> {

    public MsgCenterListAdapter(List<MessageRecordBean> data) {
        super(data);
        addItemType(0, R.layout.m_personal_item_msg_new);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MessageRecordBean item) {
        // A null item leaves the row unbound.
        if (item == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("msgDetailType", String.valueOf(item.msgType));
        params.put("ttl", item.ttl);
        // Exposure tracking carries the message type as a string plus the title; ttl goes into the
        // map as is, even when null.
        HSATracker.bindView(helper.itemView, "a4774.b124972.c421732.d585497", params);
        // Marks the holder as not recyclable, so each row keeps its own nested adapter and link
        // spans.
        helper.setIsRecyclable(false);
        ImageView logoView = helper.getView(R.id.iv_msg_logo);
        Glide.with(logoView).load(item.ttlIcon).into(logoView);
        helper.setText(R.id.tv_msg_title, item.ttl);
        helper.setText(R.id.tv_msg_time, item.sendDate);

        // 消息内容
        helper.setText(R.id.tv_msg_content, item.cont);

        // 消息明细
        TextView msgDetailTextView = helper.getView(R.id.tv_msg_sub);
        // The HTML detail line is filled only when there are no extra params; with params, the
        // pairs list below takes its place.
        if (item.extraParamList == null || item.extraParamList.isEmpty()) {
            //消息明细内容显示
            helper.setGone(R.id.tv_msg_sub, !TextUtils.isEmpty(item.cont));
            // The empty-string default keeps a null cont from reaching Html.fromHtml.
            String msgSubContent = "";
            if (!TextUtils.isEmpty(item.cont)) {
                msgSubContent = item.cont;
            }
            linkifyHtml(mContext, msgDetailTextView, msgSubContent);
        } else {
            helper.setGone(R.id.tv_msg_sub, false);
        }
        // 消息内标题
        helper.setText(R.id.tv_msg_content, !TextUtils.isEmpty(item.innerTtl) ? item.innerTtl : "");

        //消息附加参数列表
        RecyclerView recyclerView = helper.getView(R.id.rv_msg_content);
        // A new layout manager and adapter are built on every bind, and a null extraParamList is
        // passed straight to the nested adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(helper.itemView.getContext()));
        recyclerView.setAdapter(new MsgContentAdapter(item.extraParamList));

        // The flag is true exactly when the pairs list has entries, the opposite of the branch
        // that fills the detail line.
        helper.setGone(R.id.rv_msg_content, item.extraParamList != null && !item.extraParamList.isEmpty());

        // 跳转标题
        helper.setText(R.id.tv_msg_type, !TextUtils.isEmpty(item.jumpTtl) ? item.jumpTtl : "");
        helper.setText(R.id.tv_msg_detail, item.jumpCont);
    }

    /**
     * Parses html and turns each link into a span that opens its URL in the in-app web page
     * through the router. html must be non-null. Empty text yields no links.
     */
    public static void linkifyHtml(Context context, TextView textView, String html) {
        // 创建一个Spannable对象
        Spannable spannable;
        // 解析html
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The cast relies on Html.fromHtml returning a Spannable on Android.
            spannable = (Spannable) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spannable = (Spannable) Html.fromHtml(html);
        }
        // 获取所有的URLSpan对象
        SpannableString spannableString = new SpannableString(spannable);
        // Spans are read from the parsed original while edits go to the copy, so removing spans
        // does not disturb the loop.
        URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        // 遍历URLSpan数组
        for (final URLSpan span : urlSpans) {
            // 获取URLSpan的start end flag 然后重新生成一个ClickableSpan
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            // Start, end and flags are copied so the new span covers exactly the old link text; a
            // link on characters 4 to 9 keeps that range.
            int flags = spannable.getSpanFlags(span);
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    ExtParams params = new ExtParams();
                    // The captured URLSpan's URL is read only at tap time.
                    params.putString("targetUrl", span.getURL());
                    Router.open(context, "native://webview/commonWeb", params);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Links are drawn blue without the default underline.
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(false);
                }
            };
            // 用ClickableSpan替换原来的URLSpan
            spannableString.setSpan(clickableSpan, start, end, flags);
            // URLSpan is itself a ClickableSpan, so leaving it in place would give the link a
            // second click handler.
            spannableString.removeSpan(span);
        }
        // 将spannableString设置给TextView
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows one row per extra parameter, with its title as the label and its content as the value.
     */
    public static class MsgContentAdapter extends BaseQuickAdapter<MessageRecordBean.ExtraParam, BaseViewHolder> {

        public MsgContentAdapter(@Nullable List<MessageRecordBean.ExtraParam> data) {
            super(R.layout.m_personal_item_msg_content, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, MessageRecordBean.ExtraParam item) {
            helper.setText(R.id.tv_msg_content_label, item.title);
            helper.setText(R.id.tv_msg_content_value, item.content);
        }
    }
}
