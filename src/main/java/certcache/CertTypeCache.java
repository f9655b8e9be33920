package certcache;

import cn.melreza.app.bean.CertTypeBean;

import java.util.ArrayList;

/**
 * The certificate types last fetched from the server, kept for the process's life.
 */
public class CertTypeCache {
    private static final CertTypeCache INSTANCE = new CertTypeCache();

    private ArrayList<CertTypeBean> certTypes = new ArrayList<>();

    public static CertTypeCache getInstance() {
        return INSTANCE;
    }

    public synchronized void save(ArrayList<CertTypeBean> types) {
        certTypes = types == null ? new ArrayList<CertTypeBean>() : new ArrayList<>(types);
    }

    /** A copy of the cached types; empty before the first save. */
    public synchronized ArrayList<CertTypeBean> getCertTypes() {
        return new ArrayList<>(certTypes);
    }
}
