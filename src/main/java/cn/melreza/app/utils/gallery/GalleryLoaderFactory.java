/*
 * Supplies the picture selector's media loader and uses a weak reference to remember the fragment
 * whose view was created most recently. onViewCreated must run before onCreateLoader, which
 * otherwise throws. A PictureSelectorFragment gets the standard page loader wrapped in
 * GalleryMediaLoader, and any other fragment gets the standard loader directly.
 */
package cn.melreza.app.utils.gallery;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelectorFragment;
import com.luck.picture.lib.basic.IBridgeLoaderFactory;
import com.luck.picture.lib.basic.IBridgeViewLifecycle;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.loader.IBridgeMediaLoader;
import com.luck.picture.lib.loader.LocalMediaPageLoader;

import java.lang.ref.WeakReference;

final class GalleryLoaderFactory implements IBridgeLoaderFactory, IBridgeViewLifecycle {

    /**
     * Weak, so the factory never keeps a destroyed fragment alive; it starts out empty.
     */
    private WeakReference<Fragment> currentFragment = new WeakReference<>(null);

    public GalleryLoaderFactory() {}

    @Override
    public IBridgeMediaLoader onCreateLoader() {
        Fragment fragment = currentFragment.get();
        if (fragment == null) {
            throw new IllegalStateException("相册页面尚未创建，无法初始化媒体加载器");
        }
        SelectorConfig selectorConfig = SelectorProviders.getInstance().getSelectorConfig();
        IBridgeMediaLoader delegate = new LocalMediaPageLoader(
            fragment.requireContext().getApplicationContext(), selectorConfig);
        if (!(fragment instanceof PictureSelectorFragment)) {
            return delegate;
        }
        return new GalleryMediaLoader(
            fragment.requireContext().getApplicationContext(), selectorConfig, fragment, delegate);
    }

    @Override
    public void onDestroy(Fragment fragment) {
        // Clears only when the destroyed fragment is the remembered one, so a newer fragment's
        // reference survives an older fragment's destroy.
        if (currentFragment.get() == fragment) {
            currentFragment.clear();
        }
    }

    @Override
    public void onViewCreated(Fragment fragment, View view, Bundle savedInstanceState) {
        currentFragment = new WeakReference<>(fragment);
    }
}
