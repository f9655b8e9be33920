/*
 * A bottom sheet where the user picks a relation. onCreate wires the four relation rows and the
 * cancel row to onClick. onClick dismisses first, then maps the tapped view id to a RelationType
 * constant; cancel, or any other id, maps to null and sends nothing. For a relation it builds a
 * RelationBean holding the type and the name RelationBean gives for that type, and passes it to
 * the listener.
 */
package cn.melreza.app.widget.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.RelationBean;

/**
 * The family member's relation to the user (parent, spouse, child, other). A choice tells the
 * listener and closes; cancel only closes.
 */
public class SelectRelationDialog extends BaseBottomPopupView implements View.OnClickListener {

    private RelationSelectListener listener;

    public SelectRelationDialog(@NonNull Context context, RelationSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Replaces the listener given to the constructor; it must not be null by the time a relation
     * is tapped, since onClick calls it without a check.
     */
    public void setListener(RelationSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_base_dialog_select_relation;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_relation_parent).setOnClickListener(this);
        findViewById(R.id.tv_relation_couple).setOnClickListener(this);
        findViewById(R.id.tv_relation_child).setOnClickListener(this);
        findViewById(R.id.tv_relation_other).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback means the sheet is already closing when the listener
        // runs, whichever row was tapped.
        dismiss();
        String type = v.getId() == R.id.tv_relation_parent ? RelationBean.RelationType.PARENT
                : v.getId() == R.id.tv_relation_couple ? RelationBean.RelationType.COUPLE
                : v.getId() == R.id.tv_relation_child ? RelationBean.RelationType.CHILD
                : v.getId() == R.id.tv_relation_other ? RelationBean.RelationType.OTHER : null;
        if (type != null) {
            RelationBean relation = new RelationBean();
            relation.setRelationType(type);
            relation.setRelationName(RelationBean.getRelationNameByType(type));
            listener.onRelationSelected(relation);
        }
    }

    public interface RelationSelectListener {
        void onRelationSelected(RelationBean relationBean);
    }
}
