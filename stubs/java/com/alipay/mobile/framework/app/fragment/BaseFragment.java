// Stand-in for the mPaaS framework's BaseFragment.
package com.alipay.mobile.framework.app.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
