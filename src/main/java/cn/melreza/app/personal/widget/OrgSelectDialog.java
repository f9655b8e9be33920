/*
 * A plain Dialog that lists insured places by name in a single-choice ListView. setData may come
 * before or after the dialog is built: the items and checked code are kept, and fill() builds the
 * list once listView exists, from onCreate or straight from setData. Picking a row records its
 * code as checked, closes the dialog, then tells the listener.
 */
package cn.melreza.app.personal.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.personal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of a person's insured places; the current one is checked. Picking tells the listener
 * and closes; cancel only closes.
 */
public class OrgSelectDialog extends Dialog {
    /**
     * Read only in onCreate, to pick the window gravity; it is fixed at construction.
     */
    private final boolean bottom;
    /**
     * The dialog's own copy of the list; row positions in the ListView match indexes here, which
     * the click handler relies on.
     */
    private final List<InsuredOrgItem> items = new ArrayList<>();
    /**
     * Compared with each item's code by TextUtils.equals, so a null code matches only an item
     * whose code is also null.
     */
    private String checkedCode;
    private OnOrgSelectedListener listener;
    private ListView listView;

    /** bottom: the list sits at the bottom of the screen, else in the middle. */
    public OrgSelectDialog(@NonNull Context context, boolean bottom) {
        super(context);
        this.bottom = bottom;
    }

    public void setOnOrgSelectedListener(OnOrgSelectedListener listener) {
        this.listener = listener;
    }

    public void setData(List<InsuredOrgItem> orgs, String checkedCode) {
        items.clear();
        // A null list leaves the dialog empty instead of failing.
        if (orgs != null) {
            items.addAll(orgs);
        }
        this.checkedCode = checkedCode;
        // Before onCreate listView is still null, so the data is only stored here and onCreate's
        // fill() shows it.
        if (listView != null) {
            fill();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_personal_dialog_org_select);
        if (getWindow() != null) {
            // Full screen width, with a height that wraps the list.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(bottom ? Gravity.BOTTOM : Gravity.CENTER);
        }
        listView = findViewById(R.id.lv_org);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InsuredOrgItem item = items.get(position);
                checkedCode = item.getOrgCode();
                // Dismisses before the callback, so the listener runs with the dialog already
                // closed.
                dismiss();
                if (listener != null) {
                    listener.onOrgSelected(item);
                }
            }
        });
        findViewById(R.id.tv_org_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        fill();
    }

    private void fill() {
        List<String> names = new ArrayList<>();
        for (InsuredOrgItem item : items) {
            names.add(item.getOrgName());
        }
        // A fresh adapter on each call; simple_list_item_single_choice draws the radio marks that
        // setItemChecked sets below.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        // Every match gets checked, but in single-choice mode a later check replaces an earlier
        // one. If items 1 and 3 share the checked code, only row 3 ends up marked.
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getOrgCode(), checkedCode)) {
                listView.setItemChecked(i, true);
            }
        }
    }

    public interface OnOrgSelectedListener {
        void onOrgSelected(InsuredOrgItem item);
    }
}
