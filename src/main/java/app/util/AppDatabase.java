package app.util;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.qy.viso.VISOApplication;

import pay.store.PayDao;

/**
 * The app's Room database; holds pay_table (see PayDao). One instance for the process, opened on
 * first use with the application context.
 */
public abstract class AppDatabase extends RoomDatabase {

    private static final String DB_NAME = "app_database.db";

    private static volatile AppDatabase instance;

    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(VISOApplication.getAppContext(), AppDatabase.class, DB_NAME).build();
                }
            }
        }
        return instance;
    }

    public abstract PayDao payDao();
}
