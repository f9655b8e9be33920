/*
 * Opens the job_state.db SQLite database (schema version 1) through ORMLite as a process-wide
 * singleton and hands out a cached DAO for StateData rows. onCreate creates the state_data table
 * on first open. The searched flag records whether DataSQLiteBackend has preloaded its snapshot.
 * destroy closes the database and drops the instance, so the next getInstance opens a new one with
 * the flag cleared.
 */
package com.alipay.mobile.uep.dataset.state;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

public class StateDBHelper extends OrmLiteSqliteOpenHelper {

	private Dao stateDao = null;
	
	private boolean searched = false;

    private static StateDBHelper instance;

    private StateDBHelper(Context context) {
        super(context, "job_state.db", (SQLiteDatabase.CursorFactory) null, 1);
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.close();
            instance.searched = false;
            instance = null;
        }
    }

    /**
     * The context matters only when the instance is first created; later calls ignore it.
     */
    public static synchronized StateDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StateDBHelper(context);
        }
        return instance;
    }

    /**
     * The DAO is created on first request and reused afterwards.
     */
    public Dao getStateDao() throws SQLException {
        if (stateDao == null) {
            stateDao = getDao(StateData.class);
        }
        return stateDao;
    }
    
    public boolean isSearched() {
		return searched;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// A failure creating the table is rethrown unchecked, so opening the database fails
			// too.
			TableUtils.createTable(connectionSource, StateData.class);
		} catch (Throwable e) {
		    e.printStackTrace();
		    throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
						  ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	public void setSearched(boolean searched) {
		this.searched = searched;
	}

}
