/*
 * Supplies ViewPager pages, one health-care account card per list entry. Each card is inflated
 * fresh and shows the card type and insured place, with both balances masked as "****". Its
 * insure, pay and consume buttons route to the common web view with the account's matching URL. A
 * mosaic toggle reveals or re-masks the balances. The inflated view is itself the page key, so
 * isViewFromObject compares identity and destroyItem removes that view.
 */
package cn.melreza.app.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.melreza.app.personal.R;
import cn.melreza.app.personal.bean.HealthCareAccount;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import java.util.List;

public class HealthCareAccountAdapter extends PagerAdapter {
    /**
     * Must be an Activity, because the click handlers cast it for Router.route. Any other Context
     * throws ClassCastException on the first tap.
     */
    private Context context;
    private List<HealthCareAccount> accounts;

    public HealthCareAccountAdapter(Context context, List<HealthCareAccount> accounts) {
        this.context = context;
        this.accounts = accounts;

    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so instantiateItem is never asked to index into it.
        return accounts == null ? 0 : accounts.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return createCardView(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    public View createCardView(@NonNull ViewGroup address, int position) {
        // The card is inflated without a parent and added to the container at the end, which is
        // how instantiateItem puts the page on screen.
        View cardView = View.inflate(context, R.layout.m_personal_view_mine_health_care_account_card, null);
        TextView mBalanceTv = cardView.findViewById(R.id.m_personal_health_care_account_balance_tv);
        TextView mHealthBalanceTv = cardView.findViewById(R.id.m_personal_health_account_balance_tv);
        TextView mPositionTv = cardView.findViewById(R.id.m_personal_health_care_account_position_tv);
        TextView mStateTv = cardView.findViewById(R.id.m_personal_health_care_account_state_tv);
        ImageView mMosaic = cardView.findViewById(R.id.m_personal_mark_money_mosaic);
        // The entry may be null. Such a card is added blank, with no text set and no listeners.
        HealthCareAccount account = accounts.get(position);
        if (account != null) {
            // Every card starts masked, because it is rebuilt on each instantiateItem; a card
            // revealed earlier comes back masked after being destroyed.
            mMosaic.setSelected(false);
            mBalanceTv.setText("****");
            mHealthBalanceTv.setText("****");
            // A card type X shows as "(X)".
            mStateTv.setText(String.format("(%s)", account.cardType));
            mPositionTv.setText(account.insureAddr);
        } else {
            // A card without an account shows no data, and its taps do nothing.
            address.addView(cardView);
            return cardView;
        }
        // Each click handler captures this position's account, so taps always use that account's
        // URL, even on a later tap.
        cardView.findViewById(R.id.m_personal_insured_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String targetUrl = account.insureUrl;
                ExtParams params = new ExtParams();
                params.putString("targetUrl", targetUrl);
                Router.route((Activity) context, "native://webview/commonWeb", params);
            }
        });
        cardView.findViewById(R.id.m_personal_pay_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String targetUrl = account.feeUrl;
                ExtParams params = new ExtParams();
                params.putString("targetUrl", targetUrl);
                Router.route((Activity) context, "native://webview/commonWeb", params);
            }
        });
        cardView.findViewById(R.id.m_personal_consume_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String targetUrl = account.consumptionUrl;
                ExtParams params = new ExtParams();
                params.putString("targetUrl", targetUrl);
                Router.route((Activity) context, "native://webview/commonWeb", params);
            }
        });
        // The mosaic's selected state is the reveal flag. When selected, a tap re-masks both
        // balances. Otherwise a tap shows them, so a balance of 12.50 becomes "￥12.50".
        cardView.findViewById(R.id.m_personal_mark_money_mosaic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMosaic.isSelected()) {
                    mMosaic.setSelected(false);
                    mBalanceTv.setText("****");
                    mHealthBalanceTv.setText("****");
                } else {
                    mMosaic.setSelected(true);
                    mBalanceTv.setText(String.format("￥%s", account.balance));
                    mHealthBalanceTv.setText(String.format("￥%s", account.healthBalance));
                }
            }
        });

        address.addView(cardView);
        return cardView;
    }
}
