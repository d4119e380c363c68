package com.daldato.firebasechat.ui.view;

import com.daldato.firebasechat.model.DaoSession;

/**
 * Implemented by views that create and expose a DaoSession for local database access.
 */
public interface BaseDbView {
    void initDaoSession();

    DaoSession getDaoSession();
}
