/*
 * Draws its drawable clipped to a circle or a rounded rectangle by painting through a BitmapShader
 * instead of drawing the image directly. The shape type comes from XML attributes or setType. For
 * a circle, onMeasure forces a square view and stores size and radius, while onSizeChanged builds
 * the rect that a rounded rectangle fills. Each onDraw rebuilds the shader through updateShader,
 * which scales and centres the bitmap with a matrix before drawRoundRect or drawCircle paints with
 * it.
 */
package cn.melreza.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import cn.melreza.app.base.R;

/**
 * 可以根据type分别实现 圆形/圆角矩形 的控件
 */
public class RoundCircleImageView extends AppCompatImageView {
  public Paint paint;
  public BitmapShader shader;
  public Matrix matrix = new Matrix();

  public RectF rect;// 用于缓存控件的长方形 规格
  /**
   * Diameter of the circle in pixels, set only in onMeasure for SHAPE_CIRCLE; updateShader scales
   * the bitmap to it.
   */
  public int size;
  public int radius;//用于缓存 最终控件的半径
  public int borderRadius;//圆角的大小
  public int type;//类型，圆形/圆角矩形

  public static final int DEFAULT_BORDER_RADIUS = 10;
  public static final int SHAPE_CIRCLE = 0;
  public static final int SHAPE_ROUND_RECT = 1;


  public RoundCircleImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint = new Paint();
    paint.setAntiAlias(true);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCircleImageView);
    borderRadius = typedArray.getDimensionPixelSize(R.styleable.RoundCircleImageView_borderRadius,
        ((int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BORDER_RADIUS,
                getResources().getDisplayMetrics())));// 默认为10DP
    type = typedArray.getInt(R.styleable.RoundCircleImageView_type, SHAPE_CIRCLE);// 默认为Circle
    typedArray.recycle();
  }

  public int dpToPx(int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        getResources().getDisplayMetrics());
  }

  /**
   * A BitmapDrawable hands back its own bitmap, so in that case nothing new is allocated.
   */
  public final Bitmap toBitmap(Drawable drawable) {
    if (drawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) drawable).getBitmap();
    }

    int w = drawable.getIntrinsicWidth();
    int h = drawable.getIntrinsicHeight();

    // Non-bitmap drawables are drawn into a new bitmap at their intrinsic size on every call,
    // or at the view size when they have none.
    if (w <= 0) {
      w = Math.max(getWidth(), 1);
    }
    if (h <= 0) {
      h = Math.max(getHeight(), 1);
    }
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, w, h);
    drawable.draw(canvas);

    return bitmap;
  }

  /**
   * 每次onDraw前，需要更新色彩渲染模型BitmapShader
   */
  public final void updateShader() {
    Drawable drawable = getDrawable();
    if (null == drawable) {
      return;
    }

    Bitmap bitmap = toBitmap(drawable);
    if (null == bitmap) {
      return;
    }
    // 将 缩放后（等比例） 且 位于中间位置 的bitmap，用作色彩渲染模型Shader
    shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    float scale = 1.0f;
    int viewWidth = getWidth(), viewHeight = getHeight();//控件大小
    int bitmapWidth = bitmap.getWidth(), bitmapHeight = bitmap.getHeight();//bitmap原大小

    // Circle example: size 100 and a 200x400 bitmap give scale 100/200 = 0.5, so the bitmap
    // becomes 100x200 and covers the circle's square.
    if (type == SHAPE_CIRCLE) {
      //type为圆时，希望尽可能展示出更多的内容，因此选择将短边缩放到size
      scale = size * 1.0f / Math.min(bitmap.getWidth(), bitmap.getHeight());
    } else if (type == SHAPE_ROUND_RECT) {
      //type为圆角矩形时，希望不留空，因此选择将 控件size 和 bitmap的大小 等比例缩放
      float x_scale = getWidth() * 1.0f / bitmap.getWidth();
      float y_scale = getHeight() * 1.0f / bitmap.getHeight();
      // Rounded rectangle example: a 200x100 view and a 400x400 bitmap give x 0.5 and y 0.25. The
      // larger value, 0.5, makes the bitmap 200x200, which covers the view and crops the overflow.
      scale = Math.max(x_scale, y_scale);//取较大，不留空
    }

    //缩放后，想要使新bitmap在控件中间 需要的 偏移dx和偏移dy
    float dx = 0.0f, dy = 0.0f;
    // Comparing cross products avoids dividing. Here 400*100 = 40000 is not greater than 200*400 =
    // 80000, so the image shifts on y by (100-200)*0.5 = -50, cutting equal parts from top and
    // bottom.
    if (bitmapWidth * viewHeight > viewWidth * bitmapHeight) {
      //bitmap与控件的width比例大于height比例，在x轴需要偏移
      dx = (viewWidth - bitmapWidth * scale) * 0.5f;
    } else {
      //在y轴需要偏移
      dy = (viewHeight - bitmapHeight * scale) * 0.5f;
    }

    // The scale is applied first and the translation after it, so dx and dy are in view pixels;
    // they are truncated to whole pixels after adding 0.5.
    matrix.setScale(scale, scale);
    matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    shader.setLocalMatrix(matrix);
    paint.setShader(shader);
  }

  @Override
  public void onDraw(Canvas canvas) {
    //没有填充图的时候，不进行绘制
    if (null == getDrawable()) {
      return;
    }

    // Rebuilding the shader on every draw picks up drawable and size changes, but it also
    // re-renders non-bitmap drawables each time.
    updateShader();
    //绘制
    if (type == SHAPE_ROUND_RECT) {
      canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
    } else {
      // The centre sits at (radius, radius) because onMeasure made the view a square of side size.
      canvas.drawCircle(radius, radius, radius, paint); // 画圆
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // A rounded rectangle keeps its measured size; only a circle is squared to the shorter side,
    // e.g. 300x200 becomes 200x200 with radius 100.
    if (type == SHAPE_CIRCLE) {
      //圆的直径设置为width和height中，较小的一个
      size = Math.min(getMeasuredWidth(), getMeasuredHeight());
      radius = size / 2;
      setMeasuredDimension(size, size);
    }
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // rect is built here only for rounded rectangles; setType also builds it when switching to
    // that type at an unchanged size.
    if (type == SHAPE_ROUND_RECT) {
      rect = new RectF(0, 0, getWidth(), getHeight());
    }
  }

  public void setBorderRadius(int borderRadius) {
    // Takes dp and stores pixels; redraws only when the pixel value differs.
    int pxVal = dpToPx(borderRadius);
    if (this.borderRadius != pxVal) {
      this.borderRadius = pxVal;
      invalidate();
    }
  }

  public void setType(int type) {
    if (this.type != type) {
      this.type = type;
      // Any value other than the two shape constants falls back to circle.
      if (this.type != SHAPE_ROUND_RECT && this.type != SHAPE_CIRCLE) {
        this.type = SHAPE_CIRCLE;
      }
      if (this.type == SHAPE_ROUND_RECT) {
        rect = new RectF(0, 0, getWidth(), getHeight());
      }
      // requestLayout reruns onMeasure so that a circle is squared again.
      requestLayout();
    }
  }
}
