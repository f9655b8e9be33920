// Stand-in for the mPaaS Nebula H5 container: an H5 page (its start params and page data).
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

public interface H5Page extends H5CoreNode {
    Bundle getParams();

    H5PageData getPageData();
}
