// Stand-in for the mPaaS Nebula H5 container: a node of the container tree (page, session, service).
package com.alipay.mobile.h5container.api;

public interface H5CoreNode {
}
