/*
 * Fills a home-page module that has three fixed query tiles and a video icon. initViews looks up
 * and caches every tile view and registers this holder as their click listener. bindData walks the
 * module's children and matches each one by key to a tile, then hides or shows that tile and sets
 * its text colour, text and two Glide images. onClick opens a configured page for the tapped tile,
 * using the same keys that bindData matches on, or opens the video in the web view. bindData and
 * onClick use the fields that initViews fills, so initViews has to run first.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.bumptech.glide.Glide;

import java.util.List;

public class HomeQueryServiceHolder extends BaseHomeHolder<NewModuleBean> implements View.OnClickListener {

    /**
     * Views of the insured-info tile (container, title, subtitle, two images), all filled in
     * initViews; the payment and consumption groups below follow the same pattern without a
     * subtitle.
     */
    public View insuredView;
    public TextView insuredTitle;
    public TextView insuredSubtitle;
    public ImageView insuredImage;
    public ImageView insuredBgImage;

    public View paymentView;
    public ImageView paymentBgImage;
    public ImageView paymentImage;
    public TextView paymentTitle;

    public View consumptionView;
    public ImageView consumptionBgImage;
    public ImageView consumptionImage;
    public TextView consumptionTitle;


    public HomeQueryServiceHolder(ViewGroup parent,int itemLayoutId) {
        super(parent, itemLayoutId);
    }

    @Override
    public void initViews(View view) {
        // Each container gets this holder as its listener, and onClick tells them apart by view
        // id.
        insuredView = view.findViewById(R.id.llQueryInsured);
        insuredView.setOnClickListener(this);

        paymentView = view.findViewById(R.id.llQueryPayment);
        paymentView.setOnClickListener(this);

        consumptionView = view.findViewById(R.id.llQueryConsumption);
        consumptionView.setOnClickListener(this);

        insuredTitle = view.findViewById(R.id.tvQueryInsured);
        insuredSubtitle = view.findViewById(R.id.tvQueryInsuredSub);
        // In bindData, insuredImage receives the item's image without a placeholder, and
        // insuredBgImage receives the child's image with the service background as placeholder.
        insuredImage = view.findViewById(R.id.ivBgQueryInsured);
        insuredBgImage = view.findViewById(R.id.ivQueryInsuredBg);

        paymentImage = view.findViewById(R.id.ivPayment);
        paymentTitle = view.findViewById(R.id.tvPayment);
        paymentBgImage = view.findViewById(R.id.ivQueryPaymentBg);

        consumptionImage = view.findViewById(R.id.ivConsumption);
        consumptionTitle = view.findViewById(R.id.tvConsumption);
        consumptionBgImage = view.findViewById(R.id.ivQueryConsumptionBg);
        // The video icon is not stored in a field because only its click is handled.
        view.findViewById(R.id.iv_video).setOnClickListener(this);
    }

    /**
     * Puts a newline after the first four characters so a label wraps onto two lines; for example
     * "ABCDEFG" becomes "ABCD\nEFG", while strings of four characters or fewer come back
     * unchanged. content must not be null.
     */
    public final String breakLine(String content) {
        if (content.length() > 4) {
            return content.substring(0, 4) + "\n" + content.substring(4);
        }
        return content;
    }

    @Override
    public void bindData(NewModuleBean data, int position) {
        try {
            // Everything runs inside one try, so any exception, such as null children or an
            // unparsable colour, is printed and stops binding the remaining children, which leaves
            // their tiles as they were.
            List<NewModuleBean.NewChildModuleBean> childs = data.getChilds();
            NewModuleBean.Item item;

            for (NewModuleBean.NewChildModuleBean childItem : childs) {
                item = childItem.getItem();
                // textColor stays empty when the item has no style, and then the colour is left
                // untouched; a style with a blank colour gives "#333333", and otherwise the
                // style's colour is used.
                String textColor = "";
                NewModuleBean.ModuStyl moduStyl = item.getModuStyl();
                if(moduStyl != null){
                    if(!TextUtils.isEmpty(moduStyl.getTextColor())){
                        textColor = moduStyl.getTextColor();
                    }else{
                        textColor = "#333333";
                    }
                }

                String key = childItem.getKey();
                String content = childItem.getContent();
                String imgUrl = childItem.getImgUrl();
                // These keys are the ones onClick passes on, and children with any other key are
                // ignored. If a key repeats, the later child overwrites the earlier one.
                if (TextUtils.equals(key, "query_insured_info")) {
                    int finalEnableState = ModuleUtils.checkFinalEnableState(item);
                    // A state of 2 hides the tile with INVISIBLE rather than GONE, so the tile
                    // still keeps its space in the row.
                    if (2 == finalEnableState) {
                        // 强制隐藏 模块
                        insuredView.setVisibility(View.INVISIBLE);
                    } else {
                        // VISIBLE is set on every bind because a reused holder may still be hidden
                        // from an earlier bind.
                        insuredView.setVisibility(View.VISIBLE);

                        // 设置显示
                        if(!TextUtils.isEmpty(textColor)){
                            // Color.parseColor throws IllegalArgumentException on a string it
                            // cannot parse; the outer catch handles that.
                            insuredTitle.setTextColor(Color.parseColor(textColor));
                            insuredSubtitle.setTextColor(Color.parseColor(textColor));
                        }
                        insuredTitle.setText(content);
                        insuredSubtitle.setText(item.getSubContent());
                        // The child's imgUrl is the background and shows a placeholder while
                        // loading, and the item's imgUrl is the foreground icon.
                        Glide.with(context).load(imgUrl).placeholder(R.drawable.home_bg_query_service).into(insuredBgImage);
                        Glide.with(context).load(item.getImgUrl()).into(insuredImage);
                    }
                } else if (TextUtils.equals(key, "query_payment_records")) {
                    int finalEnableState = ModuleUtils.checkFinalEnableState(item);
                    if (2 == finalEnableState) {
                        // 强制隐藏 模块
                        paymentView.setVisibility(View.INVISIBLE);
                    } else {
                        paymentView.setVisibility(View.VISIBLE);
                        // 设置显示
                        if(!TextUtils.isEmpty(textColor)){
                            paymentTitle.setTextColor(Color.parseColor(textColor));
                        }
                        // Only the payment and consumption titles go through breakLine; the
                        // insured title is set as given.
                        paymentTitle.setText(breakLine(content));
                        Glide.with(context).load(imgUrl).placeholder(R.drawable.home_bg_query_service_payment).into(paymentBgImage);
                        Glide.with(context).load(item.getImgUrl()).placeholder(R.mipmap.ic_query_payment).into(paymentImage);
                    }

                } else if (TextUtils.equals(key, "query_consumption_records")) {
                    int finalEnableState = ModuleUtils.checkFinalEnableState(item);
                    if (2 == finalEnableState) {
                        // 强制隐藏 模块
                        consumptionView.setVisibility(View.INVISIBLE);
                    } else {
                        consumptionView.setVisibility(View.VISIBLE);
                        // 设置显示
                        if(!TextUtils.isEmpty(textColor)){
                            consumptionTitle.setTextColor(Color.parseColor(textColor));
                        }
                        consumptionTitle.setText(breakLine(content));
                        Glide.with(context).load(imgUrl).placeholder(R.drawable.home_bg_query_service_consumption).into(consumptionBgImage);
                        Glide.with(context).load(item.getImgUrl()).placeholder(R.mipmap.ic_query_consumption).into(consumptionImage);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // isFastClick drops repeated taps so the target page is not opened twice.
        if (HSAClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        // Each tile opens its page with group "query_service" and the same key that bindData
        // matched; context is cast to Activity, so the holder needs an Activity context.
        if (id == R.id.llQueryInsured) {
            // 参保信息
            ModuleUtils.openHomePageConfigActivityWithBiz((Activity) context, "", "query_service", "query_insured_info", "home");
        } else if (id == R.id.llQueryPayment) {
            // 缴费记录
            ModuleUtils.openHomePageConfigActivityWithBiz((Activity) context, "", "query_service", "query_payment_records", "home");
        } else if (id == R.id.llQueryConsumption) {
            // 消费记录
            ModuleUtils.openHomePageConfigActivityWithBiz((Activity) context, "", "query_service", "query_consumption_records", "home");
        } else if (id == R.id.iv_video) {
            // The video is opened through the router's common web view, with the address passed in
            // the "targetUrl" extra.
            String url = "https://fuwu.nhsa.gov.cn/regioss20845033/mp4/医保便民服务.mp4";
            ExtParams extParams = new ExtParams();
            extParams.putString("targetUrl", url);
            Router.open((Activity) context, "native://webview/commonWeb", extParams);
        }
    }
}
