package com.daldato.firebasechat.model;

import com.daldato.firebasechat.model.greendao.Mates;
import com.daldato.firebasechat.model.greendao.MatesDao;

import java.util.Map;

import org.greenrobot.a.a_2;
import org.greenrobot.a.c.d;
import org.greenrobot.a.c_2;
import org.greenrobot.a.d.a;

public class DaoSession extends c_2 {

    private final a userTableDaoConfig;
    private final a matesDaoConfig;

    private final UserTableDao userTableDao;
    private final MatesDao matesDao;

    public DaoSession(org.greenrobot.a.b.a db, d type,
                      Map<Class<? extends a_2<?, ?>>, a>
                              daoConfigMap) {
        super(db);

        userTableDaoConfig = daoConfigMap.get(UserTableDao.class).a();
        userTableDaoConfig.a(type);

        matesDaoConfig = daoConfigMap.get(MatesDao.class).a();
        matesDaoConfig.a(type);

        userTableDao = new UserTableDao(userTableDaoConfig, this);
        matesDao = new MatesDao(matesDaoConfig, this);

        registerDao(UserTable.class, userTableDao);
        registerDao(Mates.class, matesDao);
    }

    public void clear() {
        userTableDaoConfig.c();
        matesDaoConfig.c();
    }

    public UserTableDao getUserTableDao() {
        return userTableDao;
    }

    public MatesDao getMatesDao() {
        return matesDao;
    }

}
