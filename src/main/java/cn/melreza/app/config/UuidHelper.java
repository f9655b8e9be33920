/*
 * Produces a device identifier and caches it in two places: an entry in private SharedPreferences
 * and a small file on storage. obtainUUID is the only public entry point. It checks the
 * preferences first, then the file. Only when both are empty does it build a source string from
 * the telephony device ID and a network interface hardware address, or a random UUID if neither
 * gives anything. It then hashes that string with MD5 into lowercase hex and writes the hash to
 * both stores.
 */
package cn.melreza.app.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.melreza.app.utils.HSAFileUtils;
import cn.melreza.app.utils.HSAStringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 设备唯一标识生成与缓存
 *
 */
public class UuidHelper {
    /**
     * Name of the private SharedPreferences file; NHSA_UUID below is the key inside it that holds
     * the cached hash.
     */
    public static final String NHSA_DEVICE_UNIQUE_ID = "nhsa_device_unique_id";
    public static final String NHSA_UUID = "nhsa_uuid";

    /**
     * @param isUpper true转换成大写，else转换成小写
     * @return
     */
    private static String bytesToHex(byte[] bytes, boolean isUpper) {
        // Each byte becomes exactly two hex digits, so a 16-byte MD5 digest yields 32 characters.
        StringBuilder sb = new StringBuilder();
        for (byte element : bytes) {
            // Masking maps the signed byte into 0..255; byte -1 becomes 255, written ff, and byte
            // 10 becomes a, padded to 0a by the check below.
            int v = element & 0xFF;
            if (v < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(v));
        }
        if (isUpper) {
            return sb.toString().toUpperCase();
        } else {
            return sb.toString().toLowerCase();

        }
    }

    /**
     * Relative path for the cache file; getDevicesDir places it under external storage or under
     * the app's files directory.
     */
    private static final String CACHE_DIR = "nhsa/device";
    private static final String DEVICES_FILE_NAME = ".DEVICE";

    private static File getDevicesDir(Context context) {
        File deviceDir = null;
        // The directory is chosen by mount state at call time, so a file written while external
        // storage was mounted is looked for elsewhere when it is not, and readUUID then finds
        // nothing.
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            deviceDir = new File(HSAFileUtils.getExternalStoragePicDirectory(), CACHE_DIR);
        } else {
            deviceDir = new File(context.getFilesDir(), CACHE_DIR);
        }
        // Creating the parent directories here lets saveDeviceID open the file for writing; the
        // result of mkdirs is not checked.
        if (!deviceDir.exists()) {
            deviceDir.mkdirs();
        }
        return new File(deviceDir, DEVICES_FILE_NAME);
    }

    @SuppressLint("MissingPermission")
    private static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // May throw or return null; obtainUUID wraps this call in a try block and skips a null
        // result.
        return tm.getDeviceId();
    }

    /**
     * 获取设备HardwareAddress地址
     *
     * @return
     */
    private static String getLocalMac() {
        StringBuilder sb = new StringBuilder();
        try {
            // Tries eth1 first and falls back to wlan0; with neither present an empty string is
            // returned and adds nothing to the identifier.
            NetworkInterface byName = NetworkInterface.getByName("eth1");
            if (byName == null) {
                byName = NetworkInterface.getByName("wlan0");
            }
            if (byName == null) {
                return "";
            }
            byte[] hardwareAddress = byName.getHardwareAddress();
            // Each byte is written as two uppercase hex digits and a colon, so six bytes give
            // AA:BB:CC:DD:EE:FF: before the trailing colon is removed; a null address makes this
            // loop throw, which only the caller's catch of Exception handles.
            for (byte s : hardwareAddress) {
                sb.append(String.format("%02X:", s));
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getMD5(String s, boolean isUpper) {
        String result = "";
        try {
            // getBytes uses the platform default charset.
            byte[] btInput = s.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            // On any failure the method returns an empty string instead of throwing.
            result = bytesToHex(md, isUpper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static SharedPreferences obtainSp(Context context) {
        return context.getSharedPreferences(NHSA_DEVICE_UNIQUE_ID, Context.MODE_PRIVATE);
    }

    /**
     * 获取唯一的 UUID
     *
     * @param context
     * @return
     */
    public static String obtainUUID(Context context) {
        // sharepreference 里面是否有值
        String uuid = readFromSP(context);
        // Once stored, the cached value is returned at once, so the identifier stays the same
        // across calls.
        if (HSAStringUtils.isNotNull(uuid)) {
            return uuid;
        }
        // files 文件里面是否有值
        uuid = readUUID(context);
        StringBuilder uid = new StringBuilder();
        // A value found only in the file is returned without being copied back into
        // SharedPreferences.
        if (HSAStringUtils.isNotNull(uuid)) {
            return uuid;
        }
        // 没有则重新获取值，顺序
        // 1、获取 IEM 值
        try {
            String imei = getDeviceId(context);
            if (imei != null) {
                uid.append(imei);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 2、获取 Mac 地址
        try {
            String mac = getLocalMac();
            // Colons are stripped so the source string is the IMEI followed by the bare hex digits
            // of the MAC.
            String replaces = mac.replace(":", "");
            uid.append(replaces);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 3、随机生成一串 uuid
        if (uid.length() <= 0) {
            uid.append(java.util.UUID.randomUUID().toString().replace("-", ""));
        }
        // 获取MD5值
        String md5UUID = getMD5(uid.toString(), false);
        // 最后判断如果值不为空，则存储 sp 和 files 文件里面
        if (uid.length() > 0) {
            // Writing to both stores lets either one supply the value on the next call; apply
            // commits the preference asynchronously.
            saveToSP(context, md5UUID);
            saveDeviceID(md5UUID, context);
        }
        return md5UUID;
    }

    private static void saveToSP(Context context, String uuid) {
        obtainSp(context).edit().putString(NHSA_UUID, uuid).apply();
    }

    private static String readFromSP(Context context) {
        return obtainSp(context).getString(NHSA_UUID, "");
    }

    /**
     * 从文件中读取UUID
     */
    private static String readUUID(Context context) {
        // Returns null when the file cannot be opened or read; otherwise it returns the whole file
        // contents, read one character at a time.
        String result = null;
        File devicesDir = getDevicesDir(context);
        InputStream is;
        BufferedReader br;
        StringBuilder sb = new StringBuilder();
        try {
            is = new FileInputStream(devicesDir);
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            br = new BufferedReader(reader);
            int s;
            while ((s = br.read()) > -1) {
                sb.append((char)s);
            }
            br.close();
            result = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 保存UUID到文件中
     *
     * @param deviceID
     */
    private static void saveDeviceID(String deviceID, Context context) {
        File file = getDevicesDir(context);
        OutputStream outputStream = null;
        Writer out = null;
        try {
            // Overwrites any existing file; the writer is closed only when the write succeeds.
            outputStream = new FileOutputStream(file);
            out = new OutputStreamWriter(outputStream, "UTF-8");
            out.write(deviceID);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
