/*
 * A centred popup dialog with a title, a message, positive and negative buttons and a close icon,
 * configured through the nested Builder and shown with XPopup. The static show helpers fill a
 * Builder, build the dialog, attach a listener and show it. When the popup is created, onCreate
 * reads the Builder to bind its views, and onClick sends each tap to whichever listeners are set
 * before dismissing. The Builder is the shared state: onCreate reads it once and setMessage writes
 * to it later, so most settings must be in place before the popup is created.
 */
package cn.melreza.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.base.R;

import com.lxj.xpopup.core.CenterPopupView;

public class CommonUpDownDialog extends CenterPopupView implements View.OnClickListener {
    /**
     * Holds every display setting. onCreate reads it, and setMessage updates its message.
     */
    public Builder builder;
    /**
     * These view fields stay null until onCreate looks them up in the inflated layout.
     */
    public ImageView closeButton;
    public TextView titleView;
    public android.widget.TextView messageView;
    public android.widget.TextView positiveButton;
    public android.widget.TextView negativeButton;
    public DismissListener dismissListener;
    public ItemClickListener itemClickListener;
    /**
     * This listener and itemClickListener can both be set, and both fire on a button tap. Only
     * this one also hears the close icon.
     */
    public DialogActionListener newItemClickListener;

    public CommonUpDownDialog(Builder builder) {
        super(builder.getContext());
        this.builder = builder;
    }
    /**
     * 显示默认样式的弹窗
     */
    public static CommonUpDownDialog showSimple(
        Context context,
        CharSequence msg,
        final CommonUpDownDialog.ItemClickListener iClick) {

        // Empty title and button texts fall through onCreate's isEmpty checks, so the buttons keep
        // the layout's default labels. The title stays hidden, and the close icon is shown, which
        // also enables dismissal on touch outside.
        return showWithOptions(
            context,
            false,
            "",
            msg,
            "",
            "",
            true,
            iClick);
    }

    /**
     * 增加显示 标题按钮以及关闭按钮
     */
    public static CommonUpDownDialog showWithOptions(
        Context context,boolean isTitleVisiable,String title,
        CharSequence msg, String positiveBtn, String negativeBtn,
        boolean isCloseVisiable,final CommonUpDownDialog.ItemClickListener iClick) {

        // Passes false for link handling, so spans in the message are not clickable.
        return showWithListener
            (context,
                isTitleVisiable,
                title,
                msg,
                positiveBtn,
                negativeBtn,
                isCloseVisiable,
                false,
                iClick);
    }

    public static CommonUpDownDialog showWithListener(
            Context context, boolean isTitleVisiable, String title,
            CharSequence msg, String positiveBtn, String negativeBtn,
            boolean isCloseVisiable, boolean isLinkMovement,
            final CommonUpDownDialog.ItemClickListener iClick) {
        // This chain is the same as in showWithNewListener; only the listener type set afterwards
        // differs.
        Builder builder =  new Builder(context)
                .setTitleVisible(isTitleVisiable)
                .setCloseVisible(isCloseVisiable)
                .setTitle(title)
                .setMessageText(msg)
                .setPositiveText(positiveBtn)
                .setNegativeText(negativeBtn)
                .setMessageLinkable(isLinkMovement);
        CommonUpDownDialog dialog = builder.build();
        // The listener is attached after build but before show. onClick reads it only at tap time,
        // so setting it again later also works.
        dialog.setOnItemClickListener(iClick);
        // isCloseVisiable also controls dismissal on touch outside.
        new com.lxj.xpopup.XPopup.Builder(context).dismissOnTouchOutside(isCloseVisiable).asCustom(dialog).show();
        // The dialog is returned so the caller can later call setMessage or setOnDismissListener.
        return dialog;
    }

    public static CommonUpDownDialog showWithNewListener(
        Context context, boolean isTitleVisiable, String title,
        CharSequence msg, String positiveBtn, String negativeBtn,
        boolean isCloseVisiable,
        boolean isLinkMovement,
        final DialogActionListener iClick) {
        Builder builder =  new Builder(context)
            .setTitleVisible(isTitleVisiable)
            .setCloseVisible(isCloseVisiable)
            .setTitle(title)
            .setMessageText(msg)
            .setPositiveText(positiveBtn)
            .setNegativeText(negativeBtn)
            .setMessageLinkable(isLinkMovement);
        CommonUpDownDialog dialog = builder.build();
        // Only the DialogActionListener is set here, so a tap on the close icon reaches this
        // caller through onClose.
        dialog.setOnNewItemClickListener(iClick);
        new com.lxj.xpopup.XPopup.Builder(context).dismissOnTouchOutside(isCloseVisiable).asCustom(dialog).show();
        return dialog;
    }

    @Override
    public int getImplLayoutId() {
        // The layout must contain iv_close, tv_title, tv_msg, btn_pos and btn_neg, because
        // onCreate looks them up and uses them without null checks.
        return R.layout.m_base_dialog_common_up_down_btn;
    }

    public void setMessage(CharSequence message) {
        // Before onCreate, messageView is null, so the call does nothing, not even a Builder
        // update. Use Builder.setMessageText to set text before showing.
        if (builder != null && messageView != null) {
            // Storing the text in the Builder first keeps getMessage in step with what the view
            // shows.
            Builder.assignMessage(builder, message);
            messageView.setText(builder.getMessage());
        }
    }

    /**
     * 弹窗按钮点击监听接口，外部调用时需要实现点击事件
     */
    public interface ItemClickListener {
        /**
         * 设置按钮点击事件
         */
        void onNegClick();
        /**
         * 设置按钮点击事件
         */
        void onPosClick();
    }

    /**
     * 弹窗关闭监听接口
     */
    public interface DismissListener {
        /**
         * 关闭事件
         */
         void onDismiss();
    }

    /**
     * 弹窗按钮点击监听接口，外部调用时需要实现点击事件
     */
    public interface DialogActionListener {
        /**
         * 设置按钮点击事件
         */
        void onNegClick();
        /**
         * 设置按钮点击事件
         */
        void onPosClick();
        /**
         * 关闭事件
         */
        void onClose();
    }

    /**
     * 点击事件的设置
     */
    public void setOnItemClickListener(ItemClickListener iClick){
        this.itemClickListener = iClick;
    }

    /**
     * 点击事件的设置
     */
    public void setOnNewItemClickListener(DialogActionListener iClick){
        this.newItemClickListener = iClick;
    }

    /**
     * 当弹窗关闭的时候
     */
    public void setOnDismissListener(DismissListener listener){
        this.dismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The try block also wraps the listener callbacks. If a callback throws, the exception is
        // printed and the dismiss that follows it in that branch is skipped.
        try {
            int id = v.getId();
            // The close icon tells only the DialogActionListener. An ItemClickListener gets no
            // callback for closing.
            if (id == R.id.iv_close) {
                if (newItemClickListener!=null) {
                    newItemClickListener.onClose();
                }
                dismiss();
            } else if (id == R.id.btn_pos) {
                // Callbacks run in a fixed order: the old-style listener, then the new one, then
                // dismiss. Both callbacks therefore run while the dialog is still showing.
                if (itemClickListener != null) {
                    itemClickListener.onPosClick();
                }
                if (newItemClickListener!=null) {
                    newItemClickListener.onPosClick();
                }
                dismiss();
            } else if (id == R.id.btn_neg) {
                if (itemClickListener != null) {
                    itemClickListener.onNegClick();
                }
                if (newItemClickListener!=null) {
                    newItemClickListener.onNegClick();
                }
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        closeButton = findViewById(R.id.iv_close);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);

        // LinkMovementMethod lets ClickableSpans in the message react to taps. The transparent
        // highlight hides the colour that would otherwise flash on the pressed span.
        if (this.builder.isMessageLinkable()) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setHighlightColor(getResources().getColor(R.color.transparent));
        }

        positiveButton = findViewById(R.id.btn_pos);
        negativeButton = findViewById(R.id.btn_neg);
        closeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        // The title text is only set when the title is visible. A hidden title ignores getTitle
        // entirely.
        if(this.builder.isTitleVisible()){
            titleView.setVisibility(VISIBLE);
            titleView.setText(builder.getTitle());
        }else {
            titleView.setVisibility(GONE);
        }

        closeButton.setVisibility(builder.isCloseVisible() ? VISIBLE : GONE);
        messageView.setText(builder.getMessage());
        // TextUtils.isEmpty is true for both null and "", so either value leaves the layout's
        // default button label in place.
        if(!TextUtils.isEmpty(builder.getPositiveText())) {
            positiveButton.setText(builder.getPositiveText());
        }
        if(!TextUtils.isEmpty(builder.getNegativeText())) {
            negativeButton.setText(builder.getNegativeText());
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Runs on every dismissal path, including button taps, the close icon and touch outside,
        // after XPopup's own dismiss handling.
        if(dismissListener!=null){
            dismissListener.onDismiss();
        }
    }

    public static class Builder {
        public Context context;
        public CharSequence title;
        /**
         * Title and close icon default to visible, and link handling defaults to off.
         */
        public boolean titleVisible = true;
        public CharSequence message;
        public CharSequence positiveText;
        public CharSequence negativeText;
        /**
         * 关闭按钮图标是否显示，默认显示
         */
        public boolean closeVisible = true;
        public boolean messageLinkable  = false;

        public Builder(Context context) {
            this.context = context;
        }

        public CommonUpDownDialog build() {
            return new CommonUpDownDialog(this);
        }


        public Context getContext() {
            return context;
        }
        public boolean isMessageLinkable() {
            return messageLinkable;
        }


		/**
		 * A static setter that writes msg into the given Builder and returns the same value.
		 */
		public static CharSequence assignMessage(Builder builder, CharSequence msg) {
            return builder.message = msg;
        }

        public CharSequence getMessage() {
            return message;
        }

        public CharSequence getNegativeText() {
            return negativeText;
        }
        public CharSequence getPositiveText() {
            return positiveText;
        }

        public CharSequence getTitle() {
            return title;
        }

        public boolean isTitleVisible() {
            return titleVisible;
        }

        public boolean isCloseVisible() {
            return closeVisible;
        }



        /**
         * The flag is read only in onCreate, so changing it after the popup is created has no
         * effect on the message view.
         */
        public Builder setMessageLinkable(boolean messageLinkable) {
            this.messageLinkable = messageLinkable;
            return this;
        }

        public Builder setMessageText(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }
        public Builder setPositiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        /**
         * When false, onCreate sets the title view to GONE, so the title takes no space in the
         * layout.
         */
        public Builder setTitleVisible(boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }

        /**
         * 设置关闭按钮是否显示 默认true
         *
         * @param closeVisible 显示标志位
         * @return Builder
         */
        public Builder setCloseVisible(boolean closeVisible) {
            this.closeVisible = closeVisible;
            return this;
        }

        /**
         * 设置提示标题
         *
         * @param titleText 标题
         * @return Builder
         */
        public Builder setTitle(CharSequence titleText) {
            // The title is shown only when titleVisible is true. Otherwise it is stored but never
            // displayed.
            this.title = titleText;
            return this;
        }
    }
}
