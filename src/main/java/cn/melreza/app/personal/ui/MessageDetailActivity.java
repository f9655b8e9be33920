/*
 * Shows one message record passed in the EXTRA_MESSAGE extra. Its ttl becomes the action bar
 * title, while innerTtl, the formatted sendTime and cont fill the page body.
 */
package cn.melreza.app.personal.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.bean.MessageRecordBean;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSADateUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

@RouterTarget(desc = "消息详情", match = "/messageDetail", tag = "messageDetail")
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    public MessageRecordBean messageRecord;
    public String title;

    @Override
    public void injectMembers() {
        super.injectMembers();

        // The record is bound as required with a null default, and ttl is read from it at once, so
        // callers must always supply this extra.
        messageRecord = bindExtra(EXTRA_MESSAGE, true, null);
        title = messageRecord.ttl;
    }

    @Override
    public void injectViews() {
        super.injectViews();

        TextView tvTitle = (TextView) bindView(R.id.title);
        TextView tvTime = (TextView) bindView(R.id.tvTime);
        TextView tvCont = (TextView) bindView(R.id.tvContent);

        tvTitle.setText(messageRecord.innerTtl);
        // sendTime is turned into a date-time string with the pattern year-month-day, then
        // hour:minute:second in 24-hour form.
        tvTime.setText(HSADateUtils.getStringByLong(messageRecord.sendTime, "yyyy-MM-dd HH:mm:ss"));
        tvCont.setText(messageRecord.cont);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_personal_activity_message_detail);

        // Uses the title captured in injectMembers, so that binding must already have run when
        // onCreate reaches this line.
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", getResources().getDrawable(R.drawable.back2), title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        }
    }

}
