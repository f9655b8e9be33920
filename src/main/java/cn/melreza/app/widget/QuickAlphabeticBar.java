/*
 * Draws a vertical strip of index letters and scrolls a RecyclerView to the item mapped to the
 * touched letter. setup must run first: it drops letters that have no entry in the position map
 * and sizes the view to 13dp per remaining letter. onDraw splits the height into equal slots, one
 * letter per slot, and onTouchEvent maps a touch y to the same slot and calls scrollToItem. It
 * also posts updates that show the letter in the hint view while pressed and hide it on release.
 * pressed and selectedIndex carry state from one touch event to the next and into drawing.
 */
package cn.melreza.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.utils.HSADisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 右侧字母bar，实现快速定位功能.
 */

public class QuickAlphabeticBar extends AppCompatImageButton {

  /**
   * Default order of index letters. setup replaces it with the subset present in letterPositions,
   * keeping this order, and every drawing and touch calculation divides by its length.
   */
  public String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
      "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
  public Paint paint = new Paint();
  public TextView hintView;
  /**
   * Maps each letter to the adapter position of its first item; setup filters against it and
   * onTouchEvent looks up scroll targets in it.
   */
  public Map<String, Integer> letterPositions;
  public RecyclerView recyclerView;
  /**
   * Zero means unset, so onDraw falls back to a fixed default color; a color whose int value is
   * zero is therefore drawn as the default.
   */
  public @ColorInt int indexColor;


  /**
   * True between ACTION_DOWN and ACTION_UP; onDraw paints a translucent grey background while it
   * is set.
   */
  public boolean pressed = false;
  public int selectedIndex = 0;
  public String currentLetter;

  public QuickAlphabeticBar(Context context) {
    super(context);
  }

  public QuickAlphabeticBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * The view must already have layout params, since the height is written straight into
   * getLayoutParams(). Calling again filters the already filtered array. Example: a map with keys
   * A, B and # leaves three letters and a height of 3 × 13dp.
   */
  public void setup(RecyclerView recyclerview, TextView textView,
      Map<String, Integer> letterPositions) {
    this.letterPositions = letterPositions;
    this.hintView = textView;
    List<String> letterList = new ArrayList<>();

    //在letterPositions中的放到letterList中
    for (String letter : letters) {
      if (letterPositions.containsKey(letter)) {
        letterList.add(letter);
      }
    }

    letters = letterList.toArray(new String[letterList.size()]);

    this.recyclerView = recyclerview;
    // Removes the button background so only the drawn letters and the press shade show.
    this.setBackgroundDrawable(null);
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    layoutParams.height = letters.length * HSADisplayUtils.dip2px(getContext(), 13.0F);
  }

  /**
   * 滚动到字母对应的内容.
   *
   * @param letterPosition 字母对应的内容位置
   */
  public final void scrollToItem(int letterPosition) {
    //letterPosition 该字母对应的内容位置,将对应内容显示到置顶
    LinearLayoutManager linearLayoutManager =
        (LinearLayoutManager) recyclerView.getLayoutManager();
    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

    // There are three cases. A target at or above the first visible row is jumped to directly. A
    // visible target is lifted to the top by scrolling by its current top offset. A target below
    // the visible range is jumped to with scrollToPosition.
    if (letterPosition <= firstVisibleItemPosition) {
      linearLayoutManager.scrollToPosition(letterPosition);
    } else if (letterPosition <= lastVisibleItemPosition) {
      // Child indexes count from the first visible item, so first=10 and target=14 reads child 4
      // and scrolls by its top.
      int top = linearLayoutManager.getChildAt(letterPosition - firstVisibleItemPosition)
          .getTop();
      recyclerView.scrollBy(0, top);
    } else {
      linearLayoutManager.scrollToPosition(letterPosition);
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (letters.length == 0) {
      return;
    }
    if (pressed) {// 这里直接画一个淡灰色的背景图
      canvas.drawARGB(100, 204, 204, 204);
    }
    int height = getHeight();
    int width = getWidth();
    // Each letter gets an equal integer slot; e.g. height 390 with 27 letters gives 14 px, and the
    // 12 leftover pixels stay unused at the bottom.
    int singleHeight = height / letters.length;

    int letterSize = HSADisplayUtils.sp2px(getContext(), 10.0F);

    // Text size is capped at the slot height so neighbouring letters cannot overlap.
    if (letterSize > singleHeight) {
      letterSize = singleHeight;
    }
    for (int i = 0; i < letters.length; i++) {

      if (indexColor == 0) {
        paint.setColor(Color.parseColor("#00BAFF"));
      } else {
        paint.setColor(indexColor);
      }

      paint.setTextSize(letterSize);
      paint.setAntiAlias(true); // 设置抗锯齿
      // Centres each letter horizontally; y is the baseline, placed letterSize below the top of
      // the letter's slot.
      float xPos = (float) (width / 2.0 - paint.measureText(letters[i]) / 2.0);
      float yPos = singleHeight * i + letterSize;  //纵座标
      canvas.drawText(letters[i], xPos, yPos, paint);
      // reset clears color, size and antialiasing, which is why all three are set again on each
      // pass.
      paint.reset();
    }
  }

  @SuppressLint("NewApi")
  @Override
  public boolean onTouchEvent(MotionEvent event) {

    // With no letters there are no slots to hit, and the integer division below would throw.
    if (letters.length == 0) {
      return super.onTouchEvent(event);
    }

    int action = event.getAction();
    float y = event.getY();// 记录滑动位置
    int oldSelectedIndex = selectedIndex;// 记录旧值

    int singleHeight = getHeight() / letters.length;
    // A view shorter than its letter count yields zero-height slots; dividing y by zero would give
    // a meaningless index, so the event is passed on unchanged.
    if (singleHeight == 0) {
      return super.onTouchEvent(event);
    }

    // A touch maps to the drawn slot that contains it. With 702 px and 27 letters the slot is
    // 702/27 = 26, so y=100 gives 100/26 = 3.
    int index = (int) (y / singleHeight);

    if (index >= 0 && index <= letters.length - 1) {
      currentLetter = letters[index];
      // When the touched letter has no position, later characters are tried one by one up to 'Z',
      // advancing index in step. The first one found in the map is scrolled to.
      if (!letterPositions.containsKey(currentLetter)) {
        char c[] = currentLetter.toCharArray();
        for (int i = c[0]; i <= 'Z'; i++) {
          c[0]++;
          index++;
          if (letterPositions.containsKey(new String(c).toUpperCase())) {
            currentLetter = new String(c).toUpperCase();
            scrollToItem(letterPositions.get(currentLetter));
            break;
          }
        }

        if (TextUtils.equals("#", currentLetter)) {
          index--;
        }
      } else {
        scrollToItem(letterPositions.get(currentLetter));
      }
    }

    // A final local is needed because the posted Runnables read it after this method has returned.
    final String fCurrentLetter = "" + currentLetter;

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        pressed = true;
        // Redraws only when the slot actually changed and lies inside the array.
        if (oldSelectedIndex != index) {
          if (index >= 0 && index <= letters.length - 1) {
            selectedIndex = index;
            invalidate();
          }
        }
        // Hint updates are posted to the view's queue, so they run after the current event has
        // been handled.
        this.post(new Runnable() {
          @Override
          public void run() {
            try {
              if (null != QuickAlphabeticBar.this.hintView) {
                QuickAlphabeticBar.this.hintView.setVisibility(View.VISIBLE);
                QuickAlphabeticBar.this.hintView.setText(fCurrentLetter);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
        break;

      case MotionEvent.ACTION_MOVE:
        if (oldSelectedIndex != index) {
          if (index >= 0 && index <= letters.length - 1) {
            selectedIndex = index;
            invalidate();
          }
        }
        this.post(new Runnable() {
          @Override
          public void run() {
            try {
              if (null != QuickAlphabeticBar.this.hintView) {
                QuickAlphabeticBar.this.hintView.setVisibility(View.VISIBLE);
                QuickAlphabeticBar.this.hintView.setText(fCurrentLetter);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
        break;

      // Release clears the press shade and hides the hint. currentLetter and selectedIndex are
      // kept, and the next touch compares its index against selectedIndex.
      case MotionEvent.ACTION_UP:
        pressed = false;
        invalidate();
        this.post(new Runnable() {
          @Override
          public void run() {
            try {
              QuickAlphabeticBar.this.hintView.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
              e.printStackTrace();
            }

          }
        });
        break;
    }

    // The superclass result is true for a clickable button, which keeps MOVE and UP events
    // arriving after DOWN.
    return super.onTouchEvent(event);
  }

  /**
   * Only stores the color without invalidating, so it appears on the next redraw.
   */
  public void setColor(@ColorInt int indexColor) {
    this.indexColor = indexColor;
  }
}
