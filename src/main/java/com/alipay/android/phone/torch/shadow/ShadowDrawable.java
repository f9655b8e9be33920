/*
 * Draws a debug overlay for a shadowed view into the width and height it is given, not into its
 * bounds. Custom expose views get an orange fill and their collected expose texts as lines. Other
 * views get a fill chosen by how many dot-separated parts the bound spm has. Every view then gets
 * a black outline, and depth 3 or more adds an spm label. updateBindInfo recomputes the spm, its
 * depth and its last part; addExposeText collects texts per level.
 */
package com.alipay.android.phone.torch.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.alipay.android.phone.torch.TorchBindInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 为绘制添加影子的 drawable
 * 
 *
 */
public class ShadowDrawable extends Drawable {

    /**
     * 透明度 == 20% ，自定义曝光视图使用橘黄色背景
     */
    private static int fillOrange = Color.parseColor("#33FFA500");
    /**
     * 透明度 == 20% ，spm 层级为 3 时使用橘红色背景
     */
    private static int fillOrangeRed = Color.parseColor("#33FF4500");
    /**
     * 透明度 == 20% ，spm 层级大于等于 4 时使用道奇蓝背景
     */
    private static int fillBlue = Color.parseColor("#331E90FF");
    /**
     * 黑色描边
     */
    private static int colorBlack = Color.parseColor("#000000");
    /**
     * 黄色文字
     */
    private static int colorYellow = Color.parseColor("#FFFF00");
    private static int colorRed = Color.parseColor("#FF0000");
    private final Paint fillPaint;
    private final TextPaint textPaint;
    private String spm;
    private String spmTail;
    private int spmDepth;
    /**
     * A set, so duplicate texts are drawn once and the line order follows hash order, not
     * insertion order.
     */
    private Set<String> exposeTexts = new HashSet<String>();
    private int width;
    private int height;
    private TorchBindInfo bindInfo;
    private int level;

    public ShadowDrawable(int width, int height, TorchBindInfo bindInfo) {
        this.width = width;
        this.height = height;
        // updateBindInfo runs before the paints exist; this works because it does not touch them.
        updateBindInfo(bindInfo);
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//Paint.ANTI_ALIAS_FLAG 抗锯齿
        this.fillPaint.setAntiAlias(true);
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setAntiAlias(true);
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = new Rect(0, 0, width, height);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // draw requires a non-null bindInfo, although updateBindInfo accepts null.
        if (bindInfo.isCustomExposeView()){
            fillPaint.setColor(fillOrange);

            textPaint.setColor(colorRed);
            textPaint.setTextSize(50);
            float lineHeight = textPaint.descent() - textPaint.ascent() ;
            Rect textBounds = new Rect();
            // The first baseline sits one full line down, so the top line's ascent stays inside
            // the rectangle.
            float baseline = lineHeight;
            for (String text : exposeTexts){
                textPaint.getTextBounds(text, 0,  text.length(), textBounds);
                if (textBounds.width() > width){
                    // A line too wide keeps only the part from its last dot, dot included:
                    // "a.b.Foo" becomes ".Foo". A text whose only dot is at index 0, or that has
                    // no dot, is drawn whole.
                    int lastIndexOf = text.lastIndexOf('.');
                    String cut = text;
                    if (lastIndexOf > 0){
                        cut = text.substring(lastIndexOf);
                    }
                    canvas.drawText(cut, 0, baseline, textPaint);
                } else {
                    canvas.drawText(text, 0, baseline, textPaint);
                }
                baseline += lineHeight;
            }
        } else {
            // Depth is the count of dot-separated parts: "a.b.c.d" gives 4 and a blue fill,
            // "a.b.c" gives 3 and orange-red, and fewer parts give a transparent fill.
            if (spmDepth >= 4) {
                fillPaint.setColor(fillBlue);
            } else if (spmDepth >= 3) {
                fillPaint.setColor(fillOrangeRed);
            } else {
                fillPaint.setColor(Color.TRANSPARENT);
            }
        }
        canvas.drawRect(rect, fillPaint);
        // The same paint is switched to stroke after the fill, so the outline is drawn over the
        // fill.
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(colorBlack);
        canvas.drawRect(rect, fillPaint);
        if (spmDepth >= 4) {// spm 层级大于等于 4 时，在顶部绘制 spm
            textPaint.setTextSize(55);
            textPaint.setColor(colorRed);
            Rect textBounds = new Rect();
            textPaint.getTextBounds(spm, 0, spm.length(), textBounds);
            // For spm "a.b.c.d" wider than the view, the label becomes "...d". Its baseline is a
            // full line height down, while the fitting label's baseline is only the ascent down.
            if (textBounds.width() > width){
                canvas.drawText("..." + spmTail, 0, textPaint.descent() - textPaint.ascent(), textPaint);
            } else {
                canvas.drawText(spm, 0, -textPaint.ascent(), textPaint);
            }
        } else if (spmDepth >= 3) {
            textPaint.setTextSize(80);
            textPaint.setColor(colorYellow);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Centred horizontally, with its baseline on the bottom edge.
            canvas.drawText(spm, width / 2, height, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.textPaint.setAlpha(alpha);
        this.fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.textPaint.setColorFilter(cf);
        this.fillPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public final void updateBindInfo(TorchBindInfo bindInfo) {
        this.bindInfo = bindInfo;
        if (bindInfo != null && bindInfo.getSpm() != null) {
            this.spm = bindInfo.getSpm();
            // Splits on a literal dot; String.split drops trailing empty parts, so "a.b." counts 2
            // parts.
            String[] split = spm.split("\\.");
            this.spmDepth = split.length;
            this.spmTail = split[spmDepth -1];
        } else {
            this.spm = null;
            this.spmDepth = 0;
            this.spmTail = null;
        }
    }

    /**
     * Texts belong to one level at a time. For example, with level 0, addExposeText(1, "x") clears
     * the set, stores level 1 and adds "x". A null text changes nothing, and an empty text can
     * still clear the set without being added.
     */
    public final void addExposeText(int nextLevel, String exposeText) {
        if (exposeText == null){
            return;
        }
        if (level != nextLevel){
            exposeTexts.clear();
            level = nextLevel;
        }
        if (exposeText.length() > 0){
            exposeTexts.add(exposeText);
        }
    }
}
