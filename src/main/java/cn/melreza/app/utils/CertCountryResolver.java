/*
 * Loads certificate types and countries in parallel, then maps Hong Kong, Macau and Taiwan
 * certificate types to a country code for the page. prepareCertTypes starts both requests with one
 * shared PrepareState. Whichever request finishes second triggers onPartFinished, which hides
 * loading, caches the types in CertTypeCache, stores the countries in countryList and hands the
 * types to the page. applyByCertType later reads countryList, so for those three regions it can
 * resolve a code only after a successful prepare. Before that, it clears the nation text and
 * reports an empty code.
 */
package cn.melreza.app.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.bean.CertTypeBean;
import cn.melreza.app.bean.CountryBean;
import cn.melreza.app.bean.CountryWrapperBean;
import cn.melreza.app.bean.IdType;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.retrofit.api.ApiCallback;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import request.CertTypeListRequest;
import loginrequest.CountryListRequest;

import certcache.CertTypeCache;

/**
 * 证件类型 -> 港澳台国家代码 解析器
 *
 * <p>主要能力：
 * <ul>
 *     <li>并发拉取证件类型与国籍列表并缓存</li>
 *     <li>管理港澳台证件与 threeLetterCode 的映射</li>
 *     <li>在页面设置证件类型时统一处理 UI、国家文案与回调</li>
 * </ul>
 */
public class CertCountryResolver {

    private static final String TOAST_FAILED = "系统繁忙，请稍后再试";
    private static final String KEYWORD_HONG_KONG = "香港";
    private static final String KEYWORD_MACAU = "澳门";
    private static final String KEYWORD_TAI_WAN = "台湾";
    private static final String[] HK_MO_TW_KEYWORDS = new String[]{KEYWORD_HONG_KONG, KEYWORD_MACAU, KEYWORD_TAI_WAN};

    /**
     * 证件类型加载完成回调，用于初始化默认证件类型 UI
     */
    public interface OnCertTypesReadyCallback {
        void onReady(ArrayList<CertTypeBean> certTypeList);
    }

    /**
     * 根据证件类型解析完成回调，回传 threeLetterCode 便于后续状态更新
     */
    public interface Callback {
        /**
         * 由内部触发，外部不要调用
         */
        void onResolved(String threeLetterCode);
    }

    private ArrayList<CountryWrapperBean> countryList;

    /**
     * 根据证件名称或类型判断港澳台关键词
     */
    private String getHkMoTwKeyword(CertTypeBean certTypeBean) {
        // The name is checked before the type code, so a name containing one of the three keywords
        // decides the region even when the type code points elsewhere.
        String certName = certTypeBean.getCertName();
        if (!TextUtils.isEmpty(certName)) {
            for (String keyword : HK_MO_TW_KEYWORDS) {
                if (certName.contains(keyword)) {
                    return keyword;
                }
            }
        }

        String certType = certTypeBean.getCertType();
        // Each region has two accepted type codes, the same six that isHkMoTwCertType lists. Any
        // other code yields an empty keyword, which makes matchCountry return null.
        if (TextUtils.equals(certType, "04") || TextUtils.equals(certType, "1701")) {
            return KEYWORD_HONG_KONG;
        }
        if (TextUtils.equals(certType, "05") || TextUtils.equals(certType, "1702")) {
            return KEYWORD_MACAU;
        }
        if (TextUtils.equals(certType, "06") || TextUtils.equals(certType, "1703")) {
            return KEYWORD_TAI_WAN;
        }
        return "";
    }

    /**
     * Static, so it works without an instance. It checks exact codes only, never names, so a null
     * or unknown type gives false.
     */
    public static boolean isHkMoTwCertType(@IdType String certType) {
        return TextUtils.equals(certType, "04")
                || TextUtils.equals(certType, "05")
                || TextUtils.equals(certType, "06")
                || TextUtils.equals(certType, "1701")
                || TextUtils.equals(certType, "1702")
                || TextUtils.equals(certType, "1703");
    }

    /**
     * 在国家列表中查找第一条匹配关键词的国籍
     */
    private CountryBean matchCountry(CertTypeBean certTypeBean, ArrayList<CountryWrapperBean> countryWrapperList) {
        String keyword = getHkMoTwKeyword(certTypeBean);
        if (TextUtils.isEmpty(keyword) || HSAListUtils.isEmpty(countryWrapperList)) {
            return null;
        }

        // Wrappers and entries that are null or lack a short Chinese name are skipped. The first
        // name containing the keyword wins, scanning wrappers in list order.
        for (CountryWrapperBean countryWrapperBean : countryWrapperList) {
            if (countryWrapperBean == null || HSAListUtils.isEmpty(countryWrapperBean.getData())) {
                continue;
            }

            for (CountryBean countryBean : countryWrapperBean.getData()) {
                if (countryBean == null || TextUtils.isEmpty(countryBean.getNatChnAbbrName())) {
                    continue;
                }

                if (countryBean.getNatChnAbbrName().contains(keyword)) {
                    return countryBean;
                }
            }
        }
        return null;
    }

    /**
     * 统一处理回调，避免外部多处写 null 判断
     */
    private void notifyResolved(Callback callback, String threeLetterCode) {
        if (callback != null) {
            callback.onResolved(threeLetterCode);
        }
    }

    /**
     * 两个请求都结束后才继续处理，且只处理一次
     */
    private void onPartFinished(BaseActivity activity, PrepareState state, OnCertTypesReadyCallback callback) {
        // Each of the four request callbacks calls this. It proceeds only once both flags are set,
        // and the finished flag stops a second pass. Example: the country list succeeds first, so
        // only countryDone is true and it returns; when the type request then fails, both are done
        // and the failure path runs once.
        if (!state.certTypeDone || !state.countryDone || state.finished) {
            return;
        }

        state.finished = true;
        activity.dismissLoading();

        // A failed request leaves its list null, and an empty success counts the same way. The
        // toast shows and the page callback is never called, so countryList and the cache keep
        // their earlier values.
        if (HSAListUtils.isEmpty(state.certTypes) || HSAListUtils.isEmpty(state.countries)) {
            HSAToastUtils.show(TOAST_FAILED);
            return;
        }

        CertTypeCache.getInstance().save(state.certTypes);
        countryList = state.countries;
        callback.onReady(state.certTypes);
    }

    private void resetOnFailed(TextView certNationTv, Callback callback) {
        certNationTv.setText("");
        certNationTv.setOnClickListener(null);
        notifyResolved(callback, "");
    }

    /**
     * 根据证件类型应用对应的国籍 UI 与业务字段
     */
    public void applyByCertType(CertTypeBean certTypeBean,
                                TextView certNationTv,
                                View.OnClickListener openCertTypeDialogListener,
                                Callback callback) {
        if (certTypeBean == null || certNationTv == null) {
            return;
        }

        // Types outside the three regions clear the nation text and make the field open the
        // certificate type dialog. Type "01" reports "CHN"; every other type reports an empty
        // code.
        if (!isHkMoTwCertType(certTypeBean.getCertType())) {
            certNationTv.setText("");
            certNationTv.setOnClickListener(openCertTypeDialogListener);
            notifyResolved(callback, TextUtils.equals(certTypeBean.getCertType(), "01") ? "CHN" : "");
            return;
        }

        CountryBean countryBean = matchCountry(certTypeBean, countryList);
        if (countryBean == null || TextUtils.isEmpty(countryBean.getThreeLettrtCode())) {
            resetOnFailed(certNationTv, callback);
            return;
        }

        // The shown text comes from the certificate type, not from the matched country; only the
        // reported code comes from the country entry.
        certNationTv.setText(IdTypeShowUtils.getShowNation(certTypeBean.getCertType()));
        certNationTv.setOnClickListener(null);
        notifyResolved(callback, countryBean.getThreeLettrtCode());
    }

    /**
     * 统一拉取证件类型与国籍数据，拉取完成后回调给页面恢复证件类型 UI
     * 回调优先级：全部成功 → onReady; 任一请求失败 → Toast + 不再回调
     */
    public void prepareCertTypes(BaseActivity activity, String lt, OnCertTypesReadyCallback callback) {
        if (activity == null || callback == null) {
            return;
        }

        activity.showLoading();
        // A new state per call keeps overlapping prepares from mixing flags, though each
        // successful one still overwrites countryList.
        PrepareState state = new PrepareState();

        new CertTypeListRequest(lt, false).schedule(activity, new ApiCallback<ArrayList<CertTypeBean>>() {
            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                state.certTypeDone = true;
                onPartFinished(activity, state, callback);
            }

            @Override
            public void onSuccess(JsonObject response, ArrayList<CertTypeBean> data) {
                state.certTypes = data;
                state.certTypeDone = true;
                onPartFinished(activity, state, callback);
            }
        });

        new CountryListRequest().schedule(activity, new ApiCallback<ArrayList<CountryWrapperBean>>() {
            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                state.countryDone = true;
                onPartFinished(activity, state, callback);
            }

            @Override
            public void onSuccess(JsonObject response, ArrayList<CountryWrapperBean> data) {
                state.countries = data;
                state.countryDone = true;
                onPartFinished(activity, state, callback);
            }
        });
    }

    /**
     * 加载状态快照，用于判断双请求完成情况
     */
    public static class PrepareState {
        ArrayList<CertTypeBean> certTypes;
        ArrayList<CountryWrapperBean> countries;
        boolean certTypeDone;
        boolean countryDone;
        boolean finished;

        private PrepareState() {
        }
    }
}
