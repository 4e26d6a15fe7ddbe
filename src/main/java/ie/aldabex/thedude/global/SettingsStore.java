package ie.aldabex.thedude.global;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Name and value settings kept in the app's database, in a table that it makes on first use.
 */
public class SettingsStore {
    public SQLiteDatabase database;

    private SQLiteDatabase table() {
        // This runs before every read and write, so the table exists whatever is used first. IF
        // NOT EXISTS makes it a no-op afterwards.
        database.execSQL("CREATE TABLE IF NOT EXISTS settings (name TEXT PRIMARY KEY, value TEXT)");
        return database;
    }

    /** @return the value stored under name, or null when there is none */
    public String getSetting(String name) {
        Cursor cursor = table().rawQuery("SELECT value FROM settings WHERE name = ?", new String[] {name});
        try {
            // The cursor is closed even if reading throws.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void putSetting(String name, String value) {
        // name is the primary key, so a put replaces any earlier value.
        table().execSQL("INSERT OR REPLACE INTO settings (name, value) VALUES (?, ?)", new Object[] {name, value});
    }
}
