/*
 * Builder that resolves nothing. build and buildWithParams only log the url, and isValid and
 * requiresPermission return false. Every other accessor throws NonsupportStubException, so code
 * that checks isValid first never reaches those throws.
 */
package cn.melreza.router.core;

import android.content.Context;
import android.content.Intent;

import cn.melreza.router.ExtParams;
import cn.melreza.router.exception.NonsupportStubException;
import cn.melreza.router.util.LogUtil;

import java.util.Map;

public class IgnoreRouteBuilder extends AbsRouteBuilder {

    @Override
    public void build(String url) {
        LogUtil.logError("build IgnoreRouteBuilder for " + url);
    }

    @Override
    public void buildWithParams(String url, ExtParams extParams) {
        LogUtil.logError("build IgnoreRouteBuilder for " + url);
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public boolean requiresPermission() {
        return false;
    }

    @Override
    public String getTargetClassName() {
        // Each of these four methods throws, so a caller that skips the isValid check fails here
        // rather than getting a null target.
        throw new NonsupportStubException("IgnoreRouteBuilder can`t be used");
    }

    @Override
    public Intent createIntent(Context context) {
        throw new NonsupportStubException("IgnoreRouteBuilder can`t be used");
    }

    @Override
    public Map<String, Object> getParams() {
        throw new NonsupportStubException("IgnoreRouteBuilder can`t be used");
    }

    @Override
    public ExtParams getExtParams() {
        throw new NonsupportStubException("IgnoreRouteBuilder can`t be used");
    }

}
