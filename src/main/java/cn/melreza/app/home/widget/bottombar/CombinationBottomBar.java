/*
 * A FrameLayout that inflates a five-entry bottom bar and keeps one of four entries (care, local,
 * news, me) shown as selected in currentTab, recolouring the text and swapping the icon through
 * one setter per entry. Taps arrive at onClick, which ignores a tap on the entry that is already
 * current and otherwise calls a select method that updates currentTab, repaints all four entries
 * and reports the TAB_ constant to the listener. The voucher entry never becomes selected; its tap
 * is only passed on. selectTab lets callers change the selection from code, and a change to news
 * made this way does not call the listener.
 */
package cn.melreza.app.home.widget.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import cn.melreza.app.home.R;

/**
 * 组合底部
 */
public class CombinationBottomBar extends FrameLayout implements View.OnClickListener {

    /**
     * These indices are passed to OnBottomBarClickListener.onClick and accepted by selectTab, and
     * currentTab holds one of them.
     */
    public static final int TAB_CARE = 0;
    public static final int TAB_LOCAL = 1;
    public static final int TAB_VOUCHER = 2;
    public static final int TAB_NEWS = 3;
    public static final int TAB_ME = 4;

    /**
     * Stays null until setOnBottomBarClickListener is called; every callback site checks for null,
     * so taps before then only change the visuals.
     */
    private OnBottomBarClickListener listener;
    private int selectedColor;
    private int unselectedColor;

    private LinearLayoutCompat careLayout;
    private LinearLayoutCompat voucherLayout;
    private LinearLayoutCompat meLayout;
    private LinearLayoutCompat newsLayout;
    private LinearLayoutCompat localLayout;

    private AppCompatImageView voucherIcon;

    private AppCompatImageView meIcon;
    private AppCompatTextView meText;

    private AppCompatImageView localIcon;
    private AppCompatTextView localText;

    private AppCompatImageView newsIcon;
    private AppCompatTextView newsText;

    private AppCompatImageView careIcon;
    private AppCompatTextView careText;

    /**
     * Starts as TAB_CARE to match selectDefaultTab, and onClick compares against it to drop
     * repeated taps.
     */
    private int currentTab = 0;

    /**
     * Only this constructor calls initViews; the other two delegate to it, so the views are
     * inflated once.
     */
    public CombinationBottomBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public CombinationBottomBar(@NonNull Context context) {
        this(context, null);
    }

    public CombinationBottomBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    {
        // Instance initializer code runs after the super constructor and before the constructor
        // body calls initViews, so both colours are loaded before selectDefaultTab uses them.
        selectedColor = getResources().getColor(R.color.color_1B65B9);
        unselectedColor = getResources().getColor(R.color.color_606266);
    }

    private void initViews() {
        // Lets child views draw beyond the bar's bounds instead of being clipped.
        this.setClipChildren(false);
        // Inflated with no parent and attached by addView only at the end, after every lookup and
        // listener is in place.
        LinearLayoutCompat rootView = (LinearLayoutCompat) View.inflate(getContext(), R.layout.m_home_combination_bottom_bar, null);
        careLayout = rootView.findViewById(R.id.m_home_bar_h_care_ll);
        careIcon = rootView.findViewById(R.id.m_home_bar_h_care_iv);
        careText = rootView.findViewById(R.id.m_home_bar_h_care_tv);

        voucherLayout = rootView.findViewById(R.id.m_home_bar_voucher_ll);
        voucherIcon = rootView.findViewById(R.id.m_home_bar_voucher_iv);

        meLayout = rootView.findViewById(R.id.m_home_bar_me_ll);
        newsLayout = rootView.findViewById(R.id.m_home_bar_h_news_ll);
        localLayout = rootView.findViewById(R.id.m_home_bar_h_local_ll);

        meIcon = rootView.findViewById(R.id.m_home_bar_me_iv);
        meText = rootView.findViewById(R.id.m_home_bar_me_tv);
        localIcon = rootView.findViewById(R.id.m_home_bar_h_local_iv);
        localText = rootView.findViewById(R.id.m_home_bar_h_local_tv);
        newsIcon = rootView.findViewById(R.id.m_home_bar_h_news_iv);
        newsText = rootView.findViewById(R.id.m_home_bar_h_news_tv);

        // Sets the starting look without calling the listener, which cannot have been set yet
        // during construction.
        selectDefaultTab();
        bindClickListeners();
        addView(rootView);
    }

    /**
     * Only care and me are repainted here; local and news keep whatever look the layout gives
     * them.
     */
    private void selectDefaultTab() {
        currentTab = TAB_CARE;
        setCareSelected(true);
        setMeSelected(false);
    }

    /**
     * A selected entry gets selectedColor and the selected drawable, and an unselected one gets
     * unselectedColor and the unselected drawable; the other three setters follow the same
     * pattern.
     */
    private void setCareSelected(boolean isSelected) {
        if (isSelected) {
            careText.setTextColor(selectedColor);
            careIcon.setImageResource(R.drawable.m_home_icon_tab_h_care_selected);
        } else {
            careText.setTextColor(unselectedColor);
            careIcon.setImageResource(R.drawable.m_home_icon_tab_h_care_unselected);
        }
    }

    private void setMeSelected(boolean isSelected) {
        if (isSelected) {
            meText.setTextColor(selectedColor);
            meIcon.setImageResource(R.drawable.m_home_icon_tab_me_selected);
        } else {
            meText.setTextColor(unselectedColor);
            meIcon.setImageResource(R.drawable.m_home_icon_tab_me_unselected);
        }
    }

    private void setLocalSelected(boolean isSelected) {
        if (isSelected) {
            localText.setTextColor(selectedColor);
            localIcon.setImageResource(R.drawable.m_home_icon_tab_local_selected);
        } else {
            localText.setTextColor(unselectedColor);
            localIcon.setImageResource(R.drawable.m_home_icon_tab_local_unselected);
        }
    }

    private void setNewsSelected(boolean isSelected) {
        if (isSelected) {
            newsText.setTextColor(selectedColor);
            newsIcon.setImageResource(R.drawable.m_home_icon_tab_news_selected);
        } else {
            newsText.setTextColor(unselectedColor);
            newsIcon.setImageResource(R.drawable.m_home_icon_tab_news_unselected);
        }
    }

    /**
     * All five entry areas share this view as their click handler, and onClick tells them apart by
     * id.
     */
    private void bindClickListeners() {
        careLayout.setOnClickListener(this);
        voucherLayout.setOnClickListener(this);
        meLayout.setOnClickListener(this);
        localLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Example: with currentTab at TAB_NEWS, a tap on the me area calls selectMe and the
        // listener receives 4; a second tap on me returns at once.
        int id = v.getId();
        if (id == R.id.m_home_bar_h_care_ll) {
            if (currentTab == TAB_CARE) return;
            selectCare();
            return;
        }
        // Voucher taps skip the currentTab check and leave the selection unchanged, so the
        // listener is called with 2 on every tap.
        if (id == R.id.m_home_bar_voucher_ll) {
            if (listener != null) listener.onClick(TAB_VOUCHER);
            return;
        }
        if (id == R.id.m_home_bar_me_ll) {
            if (currentTab == TAB_ME) return;
            selectMe();
            return;
        }
        if (id == R.id.m_home_bar_h_news_ll) {
            if (currentTab == TAB_NEWS) return;
            selectNews();
            return;
        }
        if (id == R.id.m_home_bar_h_local_ll) {
            if (currentTab == TAB_LOCAL) return;
            selectLocal();
        }
    }

    /**
     * Each select method sets currentTab first, then repaints all four entries so exactly one
     * looks selected, and notifies last, when the visuals already match.
     */
    private void selectNews() {
        currentTab = TAB_NEWS;
        setCareSelected(false);
        setMeSelected(false);
        setLocalSelected(false);
        setNewsSelected(true);
        if (listener != null) listener.onClick(TAB_NEWS);
    }

    private void selectLocal() {
        currentTab = TAB_LOCAL;
        setCareSelected(false);
        setMeSelected(false);
        setLocalSelected(true);
        setNewsSelected(false);
        if (listener != null) listener.onClick(TAB_LOCAL);
    }

    private void selectCare() {
        currentTab = TAB_CARE;
        setCareSelected(true);
        setMeSelected(false);
        setLocalSelected(false);
        setNewsSelected(false);
        if (listener != null) listener.onClick(TAB_CARE);
    }

    private void selectMe() {
        currentTab = TAB_ME;
        setCareSelected(false);
        setMeSelected(true);
        setLocalSelected(false);
        setNewsSelected(false);
        if (listener != null) listener.onClick(TAB_ME);
    }

    /**
     * Unlike onClick, this does not check currentTab, so selecting the current care, me or local
     * tab notifies the listener again. Any other index, including TAB_VOUCHER, changes nothing.
     */
    public void selectTab(int index) {
        if (index == TAB_CARE) {
            selectCare();
            return;
        }
        if (index == TAB_ME) {
            selectMe();
            return;
        }
        if (index == TAB_NEWS) {
            // 只切换选中状态，不回调监听
            currentTab = TAB_NEWS;
            setCareSelected(false);
            setMeSelected(false);
            setLocalSelected(false);
            setNewsSelected(true);
            return;
        }
        if (index == TAB_LOCAL) {
            selectLocal();
        }
    }


    public void setOnBottomBarClickListener(OnBottomBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the TAB_ constant of the tapped or selected entry.
     */
    public interface OnBottomBarClickListener {
        void onClick(int index);
    }
}
