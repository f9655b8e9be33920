// Stand-in for the BlueShield trusted-terminal SDK's device-bound encryption module.
package com.alipay.blueshield;

public interface IDynamicCryptoModule {
    byte[] encrypt(byte[] data) throws Exception;

    byte[] decrypt(byte[] data) throws Exception;
}
