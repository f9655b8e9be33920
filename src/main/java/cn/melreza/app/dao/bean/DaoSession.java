/*
 * Gives each session its own HomeMessageDao. The constructor clones the master's shared DaoConfig
 * so that the identity scope of the requested type belongs to this session alone, builds the DAO
 * on that copy and registers it for HomeMessage. clear empties only this session's cached
 * entities.
 */
package cn.melreza.app.dao.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig homeMessageDaoConfig;

    private final HomeMessageDao homeMessageDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?,?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        homeMessageDaoConfig = daoConfigMap.get(HomeMessageDao.class).clone();
        homeMessageDaoConfig.initIdentityScope(type);
        homeMessageDao = new HomeMessageDao(homeMessageDaoConfig, this);
        registerDao(HomeMessage.class, homeMessageDao);

    }
    
    public void clear() {
        homeMessageDaoConfig.clearIdentityScope();
    }

    public HomeMessageDao getHomeMessageDao() {
        return homeMessageDao;
    }

}
