/*
 * Shows the feedback form: onContentReady binds the content field and the submit button, and
 * onCreate then registers this activity as the submit button's click listener.
 */
package cn.melreza.app.personal.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.router.compiler.inject.RouterTarget;

/**
 * <pre>
 *     描述 :意见反馈
 * </pre>
 */
@RouterTarget(name = "/feedback", group = "feedback",host = "意见反馈")
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 意见反馈内容
     */
    private EditText contentEdit;
    /**
     *  意见反馈提交按钮
     */
    private TextView submitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The layout must be set before setClickListeners. That method uses submitView, which
        // is assigned in onContentReady.
        setContentView(R.layout.m_personal_activity_feedback);
        setClickListeners();
    }



    @Override
    protected void onContentReady() {
        super.onContentReady();
        // Both fields stay null until this runs, so nothing before it may touch them.
        contentEdit = (EditText)findView(R.id.m_personal_feedback_content_edit_tv);
        submitView = (TextView) findView(R.id.m_personal_submit_feedback_tv);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    private void setClickListeners(){
        submitView.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        // Only the submit button's id is checked; any other view routed to this listener is
        // ignored.
        int id = v.getId();
        if (id == R.id.m_personal_submit_feedback_tv) {

        }
    }
}
