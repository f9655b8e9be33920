/*
 * Installs a page shadow on a fragment's root view. An existing fragment shadow is reused, and a
 * plain view shadow is refused. Otherwise a new shadow is installed when replace is set or none
 * exists. Page events fire only while bound, and isTopPage also checks sibling fragments.
 */
package com.alipay.android.phone.torch.shadow;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alipay.mobile.framework.app.fragment.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class FragmentShadow extends PageShadow {
    private WeakReference<Fragment> fragmentRef;

    /**
     * Returns null when the fragment has no view yet, when the view carries a plain "View" shadow,
     * or when another shadow exists and replace is false.
     */
    public static FragmentShadow attach2(Fragment fragment, boolean replace) {
        View fragmentView = fragment.getView();
        if (fragmentView == null) return null;
        TorchShadow exist = ViewShadow.get(fragmentView);
        if (exist instanceof FragmentShadow) {
            return (FragmentShadow) exist;
        }
        // 不允许fragment挂靠在普通的view上
        if (exist != null && "View".equals(exist.getShadowType())) {
            return null;
        }
        if (replace || exist == null) {
            FragmentShadow shadow = new FragmentShadow(fragment);
            fragmentView.setTag(637534207, shadow);
            if (exist != null) exist.replaceWith(shadow);
            return shadow;
        }
        return null;
    }

    private FragmentShadow(Fragment fragment) {
        super(fragment.getView(), "Fragment", fragment.getClass().getName(),fragment.hashCode());
        // The fragment is held weakly, so once it is collected, isTopPage returns false.
        this.fragmentRef = new WeakReference<Fragment>(fragment);
    }


    @Override
    public final void onPageAppear() {
        if (!this.isBinded()) {
            return;
        }
        super.onPageAppear();
    }

    @Override
    public final void addToParentShadow() {
        if (!this.isBinded()) {
            return;
        }
        super.addToParentShadow();
    }

    @Override
    public final boolean isTopPage() {
        Fragment fragment = fragmentRef.get();
        if (fragment == null) return false;
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager == null) return false;
        List<Fragment> managedFragments = fragmentManager.getFragments();
        if (managedFragments.isEmpty()) return false;
        // Walks from the last managed fragment back. Any other added, attached, visible
        // BaseFragment makes this one not the top page, wherever it sits in the list.
        for (int resumedIndex = managedFragments.size() -1 ; resumedIndex >= 0; resumedIndex--) {
            Fragment fragmentCandidate = managedFragments.get(resumedIndex);
            if (fragmentCandidate != null
                    && fragmentCandidate.isAdded()
                    && !fragmentCandidate.isDetached()
                    && !fragmentCandidate.isHidden()
                    && fragmentCandidate instanceof BaseFragment
                    && fragmentCandidate != fragment) {
                return false;
            }
        }
        return super.isTopPage();
    }
}
