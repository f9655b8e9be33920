/*
 * Holds a prompt record that fastjson binds from a record of type "prompt", with its type, text,
 * category, title and buttons, and replays them as a UEPPromptEvent through emit.
 */
package com.alipay.mobile.uep.jsapi;

import android.app.Activity;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.uep.event.UEPPromptEvent;

import java.util.List;

/**
 * promptType 提示类型
 * promptMsg 文本内容
 * category 事件分类
 * title 标题
 * buttons 按钮内容
 */
@Keep
public class UEPPromptModel extends UEPBaseModel {
    private static final String TAG = "UEPTouchModel";


    /**
     * 提示类型
     */
    @JSONField(name = "promptType")
    public String promptType;

    /**
     * 提示文本
     */
    @JSONField(name = "promptMsg")
    public String promptMsg;

    /**
     * 事件分类
     */
    @JSONField(name = "category")
    public String category;

    /**
     * 标题
     */
    @JSONField(name = "title")
    public String title;


    /**
     * 按钮列表
     */

    @JSONField(name = "buttons")
    public List<String> buttons;

    @Override
    public void emit(boolean embedded, int embedType, Activity activity) {
        // The promptType string is mapped through UEPPromptEvent.PromptType.from. The embedded
        // flags and activity come from the caller, while timestamp, scm, spm, token, combine type,
        // page type, bizCode and params are inherited fields set by parsing and by UEPJSApiPlugin.
        new UEPPromptEvent.Builder(timestamp)
                .page(activity)
                .promptMsg(promptMsg)
                .title(title)
                .category(category)
                .buttons(buttons)
                .promptType(UEPPromptEvent.PromptType.from(promptType))
                .scm(scm)
                .spm(spm)
                .subPageToken(subPageToken)
                .combine(combineType)
                .pageType(pageType)
                .bizCode(bizCode)
                .params(params)
                .embedded(embedded)
                .embedType(embedType)
                .emit();
    }

    @Override
    public String toString() {
        // Appends the base model's string so logs show the shared fields as well.
        return "UEPPromptModel{" +
                "promptType='" + promptType + '\'' +
                ", promptMsg='" + promptMsg + '\'' +
                ", category='" + category + '\'' +
                ", title='" + title + '\'' +
                ", buttons=" + buttons +
                "} " + super.toString();
    }
}
