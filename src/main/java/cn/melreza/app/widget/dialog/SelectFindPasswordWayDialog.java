/*
 * Bottom sheet that lists ways to recover a password and maps the tapped row's key to one of three
 * listener callbacks. The constructor copies the given list into its own ArrayList, so later
 * changes to the caller's list don't affect the rows; onCreate builds the adapter over that copy.
 * Row taps never dismiss the dialog, and the cancel button dismisses it and then notifies the
 * listener.
 */
package cn.melreza.app.widget.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.base.R;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.widget.dialog.adapter.EditPasswordAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SelectFindPasswordWayDialog extends BaseBottomPopupView implements View.OnClickListener {

    public RecyclerView recyclerView;
    public EditPasswordAdapter adapter;
    public List<NewModuleBean.NewChildModuleBean> wayBeans;
    public FindPasswordWayListener listener;

    public SelectFindPasswordWayDialog(@NonNull Context context,
                                       List<NewModuleBean.NewChildModuleBean> wayBeans,
                                       @NotNull FindPasswordWayListener findPasswordListener) {
        super(context);
        // wayBeans must be non-null, since addAll reads it.
        this.wayBeans = new ArrayList<>();
        this.wayBeans.addAll(wayBeans);
        this.listener = findPasswordListener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_dialog_find_password;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false));
        adapter = new EditPasswordAdapter(wayBeans);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes the dialog's own copy of the list. A key matching none of the
                // three cases does nothing, and because no case dismisses, closing after a choice
                // is left to the listener.
                String key = wayBeans.get(position).getKey();
                switch (key) {
                    case "login_msg_code":
                        listener.onMsgCodeSelected();
                        break;
                    case "login_face":
                        listener.onFaceSelected();
                        break;
                    case "original_pwd":
                        listener.onOriginalPwdSelected();
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancel) {
            // Dismisses first and only then tells the listener, which is null-checked here.
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    public interface FindPasswordWayListener {
        void onMsgCodeSelected();

        void onFaceSelected();

        void onOriginalPwdSelected();

        void onCancel();
    }
}
