// Stand-in for the Ariver mini-app runtime: the result of loading an app.
package com.alibaba.ariver.app.api;

public class AppLoadResult {
}
