package cn.melreza.app.home.adapter.homeholder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.LatestNewsBean;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.view.MarqueeView;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;

/**
 * 首页-最新消息
 *
 */

public class HomeLatestNewsHolder extends BaseHomeHolder<NewModuleBean<LatestNewsBean>>
    implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

  public View constraintLayout;
  public View constraintMain;
  public View leftLayout;
  public View dividerLine;
  public View msgLayout;
  public View msgTwoLayout;
  public TextView newsNumView;
  public TextView newsTitleView;
  public TextView newsTypeView;
  public ImageView msgLogoView;
  public TextView newsTitleTwoView;
  public TextView newsTypeTwoView;
  public ImageView msgLogoTwoView;

  public MarqueeView marqueeView;

  /**
   * Unread count from the last bind. openMessageCenter and startMarqueeScroll read it.
   */
  public int notReadCount = 0;
  public List<LatestNewsBean.LatestBean> newsList = new ArrayList<>();
  public boolean scrollStarted = false;

  public HomeLatestNewsHolder(@NonNull ViewGroup parent, int itemLayout) {
    super(parent, itemLayout);
  }

  @Override
  public void initView(@NonNull View itemView) {
    constraintLayout = itemView.findViewById(R.id.constraint_layout);
    constraintMain = itemView.findViewById(R.id.constraint_main);
    leftLayout = itemView.findViewById(R.id.llLeft);
    dividerLine = itemView.findViewById(R.id.line);
    msgLayout = itemView.findViewById(R.id.llMsg);
    msgTwoLayout = itemView.findViewById(R.id.llMsgTwo);
    newsNumView = itemView.findViewById(R.id.tvNewsNum);
    newsTitleView = itemView.findViewById(R.id.tvNewsTitle);
    newsTypeView = itemView.findViewById(R.id.tvNewsType);
    msgLogoView = itemView.findViewById(R.id.ivMsgLogo);
    newsTitleTwoView = itemView.findViewById(R.id.tvNewsTitleTwo);
    newsTypeTwoView = itemView.findViewById(R.id.tvNewsTypeTwo);
    msgLogoTwoView = itemView.findViewById(R.id.ivMsgLogoTwo);

    marqueeView = itemView.findViewById(R.id.marqueeView);

    HSATracker.bindView(constraintMain, "a4774.b116857.c408676.d554216");
  }

  @Override
  public void onClick(View v) {

  }

  /**
   * 打开消息中心
   */
  public final void openMessageCenter(View view) {
    // Passes the current unread count on to the message center.
    ExtParams extParams = new ExtParams();
    extParams.putInt("notRead", notReadCount);
    Router.openWithParams(newsNumView.getContext(), "native://personal/newmessagecenter", extParams);
  }

  /**
   * 将开头的未读数量标红
   */
  public void highlightCount(TextView textView, String content, String notReadCount) {
    // The span covers the first notReadCount.length() characters, so content must start with that
    // number. For example, "12条新消息" with "12" colours the first 2 characters.
    SpannableString spannableString = new SpannableString(content);
    ForegroundColorSpan shadowSpan = new ForegroundColorSpan(Color.parseColor("#F56C6C"));
    spannableString.setSpan(shadowSpan, 0, notReadCount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    textView.setText(spannableString);
  }

  /**
   * 未读数大于 2 时启动跑马灯滚动
   */
  public void startMarqueeScroll() {
    MarqueeView marqueeView = this.marqueeView;
    // Same threshold as bindData: the marquee is only visible above 2 unread.
    if (marqueeView != null && notReadCount > 2) {
      marqueeView.startScroll();
    }
  }

  @Override
  public void bindData(NewModuleBean<LatestNewsBean> moduleBean, int position) {
    LatestNewsBean latestNewsBean = moduleBean.getExtra();
    if (latestNewsBean != null) {
      // 显示未读
      notReadCount = latestNewsBean.getNotRead();
      // Up to 2 unread shows the fixed layout, and more than 2 shows the marquee. Visibility
      // follows the unread count, while which one gets content follows the message list size
      // below.
      if (notReadCount <= 2) {
        constraintLayout.setVisibility(View.VISIBLE);
        marqueeView.setVisibility(View.GONE);
      } else {
        constraintLayout.setVisibility(View.GONE);
        marqueeView.setVisibility(View.VISIBLE);
      }
      // A count of zero or less hides the number.
      if (notReadCount > 0) {
        newsNumView.setVisibility(View.VISIBLE);
        String content = latestNewsBean.getNotRead() + "条新消息";
        highlightCount(newsNumView, content, String.valueOf(latestNewsBean.getNotRead()));
      } else {
        newsNumView.setVisibility(View.GONE);
      }
      // The field gets a new list, so anything still holding the old list keeps the old messages.
      newsList = new ArrayList<>();
      // 判断是否有值
      newsList.clear();
      // A null or empty message list hides the main area, the left part and the divider.
      if (latestNewsBean.getMsgList() != null && !latestNewsBean.getMsgList().isEmpty()) {
        newsList.addAll(latestNewsBean.getMsgList());
        constraintMain.setVisibility(View.VISIBLE);
        leftLayout.setVisibility(View.VISIBLE);
        dividerLine.setVisibility(View.VISIBLE);
      } else {
        constraintMain.setVisibility(View.GONE);
        leftLayout.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
      }
      // Up to two messages fill the fixed rows in order. More than two go to a marquee adapter
      // that is created and started again on each bind.
      if (newsList.size() <= 2) {
        // 显示在界面上
        if (newsList.size() > 0) {
          newsTitleView.setText(newsList.get(0).getCont());
          newsTypeView.setText(newsList.get(0).getTtl());
          ImageLoader.with(msgLogoView.getContext()).load(newsList.get(0).getTtlIcon()).into(msgLogoView);

          if (newsList.size() > 1) {
            msgTwoLayout.setVisibility(View.VISIBLE);
            newsTitleTwoView.setText(newsList.get(1).getCont());
            newsTypeTwoView.setText(newsList.get(1).getTtl());
            ImageLoader.with(msgLogoTwoView.getContext()).load(newsList.get(1).getTtlIcon()).into(msgLogoTwoView);
          }
        }
      } else {
        // 显示在跑马灯上
        MarqueeViewAdapter marqueeViewAdapter = new MarqueeViewAdapter();
        marqueeView.setAdapter(marqueeViewAdapter);
        marqueeViewAdapter.setNewData(newsList);
        marqueeView.startScroll();
      }
    }

    // The listener is set even when extra is null, so the main area always opens the message
    // center.
    constraintMain.setOnClickListener(v -> openMessageCenter(v));
  }

  /**
   * Marquee row that binds the title, type text and icon of one message.
   */
  public class MarqueeViewAdapter extends BaseQuickAdapter<LatestNewsBean.LatestBean, BaseViewHolder> {

    public MarqueeViewAdapter() {
      super(R.layout.home_item_holder_laster_marquee);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, LatestNewsBean.LatestBean item) {
      helper.setText(R.id.tvNewsTitle, item.getCont());
      helper.setText(R.id.tvNewsType, item.getTtl());
      ImageView imageView = helper.getView(R.id.ivMsgLogo);
      ImageLoader.with(imageView.getContext()).load(item.getTtlIcon()).into(imageView);
    }
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

  }
}
