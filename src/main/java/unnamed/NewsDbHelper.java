/*
 * Stores news items in the tbl_news table of the SQLite database cdonewsdb, at schema version 1.
 * saveNews writes a batch inside one transaction, getAllNews reads every row back into NewsItem
 * objects, and clearNews deletes all rows. One shared instance comes from getInstance.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelririx.logging.sdk.ALog;

import java.util.ArrayList;
import java.util.List;

public class NewsDbHelper extends SQLiteOpenHelper {

    /**
     * Created on the first getInstance call with that call's context; later calls return it and
     * ignore their context.
     */
    public static NewsDbHelper instance;


    public NewsDbHelper(Context context) {
        super(context, "cdonewsdb", null, 1);
    }

    public static synchronized NewsDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NewsDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file is first created, making the one table with five
        // columns.
        sqLiteDatabase.execSQL("CREATE TABLE tbl_news (news_title TEXT, news_description INTEGER, news_publisher TEXT, news_date TEXT, news_link TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public List<NewsItem> getAllNews() {
        List<NewsItem> allNewsList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM tbl_news";
        Cursor cursor = db.rawQuery(query, null);
        // Columns are looked up by name, so getAllNews does not depend on the column order that
        // SELECT * returns.
        int title_idx = cursor.getColumnIndex("news_title");
        int date_idx = cursor.getColumnIndex("news_date");
        int desc_idx = cursor.getColumnIndex("news_description");
        int link_idx = cursor.getColumnIndex("news_link");
        int publisher_idx = cursor.getColumnIndex("news_publisher");

        // With an empty table moveToFirst is false and the method returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                String title = cursor.getString(title_idx);
                ALog.INSTANCE.d("NewsCardDBHelper", "title " + title);
                String date = cursor.getString(date_idx);
                String description = cursor.getString(desc_idx);
                String link = cursor.getString(link_idx);
                String publisher = cursor.getString(publisher_idx);
                NewsItem item = new NewsItem();
                item.setDescription(description);
                item.setLink(link);
                item.setDate(date);
                item.setPublisher(publisher);
                item.setTitle(title);

                allNewsList.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return allNewsList;
    }

    public void clearNews() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row but keeps the table, so saveNews can insert again at once.
        db.execSQL("delete from " + "tbl_news");
    }

    public boolean saveNews(List<NewsItem> newsList) {
        Boolean isSucess = true;
        SQLiteDatabase db = getWritableDatabase();
        // Every insert in one call commits or rolls back together. An empty list commits nothing
        // and still returns true.
        db.beginTransaction();
        try {
            for (NewsItem item : newsList) {

                ContentValues values = new ContentValues();

                values.put("news_title", item.getTitle());
                values.put("news_description", item.getDescription());
                values.put("news_date", item.getDate());
                values.put("news_link", item.getLink());
                values.put("news_publisher", item.getPublisher());

                // insertOrThrow throws SQLException on a failed insert; the catch sets the result
                // to false, and setTransactionSuccessful is skipped.
                db.insertOrThrow("tbl_news", null, values);
            }

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            isSucess = false;
            ALog.INSTANCE.d("NewsCardDBHelper", "sql ex " + e);
        } finally {
            // Ending the transaction without the success mark rolls back all inserts made in this
            // call.
            db.endTransaction();
        }
        return isSucess;
    }
}
