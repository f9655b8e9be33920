/*
 * Shows the bound cards in a list dialog. setBankCards fills a list that the adapter shares,
 * onCreate builds the list view when the dialog is first shown, and a tap closes the dialog before
 * handing the tapped card to the listener. The adapter is created with this list and is never
 * notified of later changes.
 */
package cn.melreza.app.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.pay.R;
import cn.melreza.app.pay.adapter.BankListDialogAdapter;
import cn.melreza.app.pay.bean.BankBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bound bank cards; the tapped one goes to the listener and the dialog closes.
 */
public class BankSelectDialog extends Dialog {

    public interface OnBankSelectListener {
        void onBankSelected(BankBean bankBean);
    }

    /**
     * Owned by the dialog and handed to the adapter, which is why setBankCards refills it in place
     * rather than replacing it.
     */
    private final List<BankBean> bankCards = new ArrayList<>();
    private OnBankSelectListener onBankSelectListener;

    public BankSelectDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_pay_dialog_bank_select);
        RecyclerView list = findViewById(R.id.m_pay_bank_select_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        BankListDialogAdapter adapter = new BankListDialogAdapter(bankCards);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // The dialog closes on every tap; with no listener set, that is all a tap does.
                dismiss();
                if (onBankSelectListener != null) {
                    // The position indexes the same list the adapter displays, so it picks the
                    // tapped card.
                    onBankSelectListener.onBankSelected(bankCards.get(position));
                }
            }
        });
        list.setAdapter(adapter);
    }

    /**
     * Passing null throws from addAll; an empty list leaves the dialog with no rows.
     */
    public void setBankCards(List<BankBean> cards) {
        bankCards.clear();
        bankCards.addAll(cards);
    }

    public void setOnBankSelectListener(OnBankSelectListener onBankSelectListener) {
        this.onBankSelectListener = onBankSelectListener;
    }
}
