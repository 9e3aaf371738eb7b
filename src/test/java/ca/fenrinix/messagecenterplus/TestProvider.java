package ca.fenrinix.messagecenterplus;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * Stands for another app's content provider in tests: a query runs, with its selection, on the
 * in-memory table named after the URI's path (its first segment alone with firstSegment).
 */
public class TestProvider extends ContentProvider {

    private final SQLiteDatabase db = SQLiteDatabase.create(null);
    private boolean firstSegment;

    public static TestProvider register(String authority, boolean firstSegment, String... statements) {
        TestProvider provider = new TestProvider();
        provider.firstSegment = firstSegment;
        provider.exec(statements);
        ShadowContentResolver.registerProviderInternal(authority, provider);
        return provider;
    }

    public void exec(String... statements) {
        for (String statement : statements) {
            db.execSQL(statement);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = firstSegment ? uri.getPathSegments().get(0) : uri.getPath().substring(1).replaceAll("\\W", "_");
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
