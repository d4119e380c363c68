/*
 * Gives one session access to the two local DAOs, each with its own identity cache built from the
 * master's shared DAO configs.
 */
package com.daldato.firebasechat.model;

import com.daldato.firebasechat.model.greendao.Mates;
import com.daldato.firebasechat.model.greendao.MatesDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userTableDaoConfig;
    private final DaoConfig matesDaoConfig;

    private final UserTableDao userTableDao;
    private final MatesDao matesDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope belongs to it alone. If DaoMaster
        // did not register the class, get returns null and clone fails.
        userTableDaoConfig = daoConfigMap.get(UserTableDao.class).clone();
        userTableDaoConfig.initIdentityScope(type);

        matesDaoConfig = daoConfigMap.get(MatesDao.class).clone();
        matesDaoConfig.initIdentityScope(type);

        userTableDao = new UserTableDao(userTableDaoConfig, this);
        matesDao = new MatesDao(matesDaoConfig, this);

        // Maps each entity class to its DAO so the base session's generic entity calls reach the
        // right table.
        registerDao(UserTable.class, userTableDao);
        registerDao(Mates.class, matesDao);
    }

    /**
     * Empties both identity caches, so later loads read rows from the database again instead of
     * returning cached objects.
     */
    public void clear() {
        userTableDaoConfig.clearIdentityScope();
        matesDaoConfig.clearIdentityScope();
    }

    public UserTableDao getUserTableDao() {
        return userTableDao;
    }

    public MatesDao getMatesDao() {
        return matesDao;
    }

}
