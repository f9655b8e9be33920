package cn.melreza.app.dao.bean;

import java.util.Map;

import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.d.a;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends c_2 {
    private final a homeMessageDaoConfig;

    private final HomeMessageDao homeMessageDao;

    public DaoSession(org.greenrobot.greendao.c.a db, IdentityScopeType type, Map<Class<? extends a_2<?,?>>, a>
            daoConfigMap) {
        super(db);
        // If DaoMaster did not register HomeMessageDao, get returns null and this line throws
        // NullPointerException.
        homeMessageDaoConfig = daoConfigMap.get(HomeMessageDao.class).a();
        homeMessageDaoConfig.a(type);
        homeMessageDao = new HomeMessageDao(homeMessageDaoConfig, this);
        registerDao(HomeMessage.class, homeMessageDao);

    }
    
    public void clear() {
        homeMessageDaoConfig.c();
    }

    public HomeMessageDao getHomeMessageDao() {
        return homeMessageDao;
    }

}
