// Stand-in for the BlueShield trusted-terminal SDK's request signature module.
package com.alipay.blueshield;

import java.util.HashMap;

public interface ITrustedSignatureModule {
    HashMap<String, String> getSign(HashMap<String, Object> params);
}
