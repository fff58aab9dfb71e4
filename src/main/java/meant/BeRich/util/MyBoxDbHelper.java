/*
 * Keeps events the user saved in a local SQLite table, "mybox" in mybox.db, one row per event id.
 * Every column is TEXT: flags are "Y"/"N", saved is a "yyyyMMdd HHmmss" string, and only the first
 * image is kept. Write methods share one handle in _db, opening it for writing when it is null or
 * closed and closing it when they finish. loadDB leaves the handle open because its cursor still
 * reads from it, and closeDB releases it once the caller is done. cursor2event turns a row back
 * into an Event, and deleteDBByEventId also drops the event's messaging topic.
 */
package meant.BeRich.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.Timestamp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import meant.BeRich.object.Event;

public class MyBoxDbHelper extends SQLiteOpenHelper {
    /**
     * Column order matters: insertEvent and both insertDB methods fill rows by position, 22 values
     * in this order.
     */
    public final String createValue = "id TEXT PRIMARY KEY,saved TEXT,title TEXT, how TEXT, tip TEXT, end_date TEXT, firm TEXT, notice_date TEXT, apply_url TEXT, images TEXT, detail_gift TEXT, target TEXT, first_gift TEXT, apply TEXT, notice_url TEXT,memo TEXT, favorite TEXT, daily TEXT, fastest TEXT, mobile TEXT, recommend TEXT, straight TEXT";
    public static final String  DB_TABLE = "mybox";
    /**
     * Shared by all methods, and reopened by each one whenever it is null or closed.
     */
    public SQLiteDatabase _db;

    public MyBoxDbHelper(Context context) {
        // Schema version 1. onUpgrade runs only when this number rises.
        super(context, "mybox.db", null, 1);
    }

    /**
     * Call after finishing with a cursor from loadDB, because loadDB does not close the database.
     */
    public void closeDB () {
        if(_db != null && _db.isOpen()) {
            _db.close();
        }
    }

    /**
     * Builds an Event from the cursor's current row by column name. created, banner, test and
     * inMybox have no column, so they keep their defaults.
     */
    public Event cursor2event(Cursor cursor) {
        Event event = new Event();
        event.setId(cursor.getString(cursor.getColumnIndex("id")));
        event.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        event.setHow(cursor.getString(cursor.getColumnIndex("how")));
        event.setFirst_gift(cursor.getString(cursor.getColumnIndex("first_gift")));
        event.setTarget(cursor.getString(cursor.getColumnIndex("target")));
        event.setFirm(cursor.getString(cursor.getColumnIndex("firm")));
        event.setNotice_url(cursor.getString(cursor.getColumnIndex("notice_url")));
        event.setDetail_gift(cursor.getString(cursor.getColumnIndex("detail_gift")));
        event.setApply_url(cursor.getString(cursor.getColumnIndex("apply_url")));
        event.setNotice_date(cursor.getString(cursor.getColumnIndex("notice_date")));
        // Only one image is stored, so the list always has exactly one element, even when that
        // element is null.
        ArrayList<String> imglst = new ArrayList<String>();
        imglst.add(cursor.getString(cursor.getColumnIndex("images")));
        event.setImages(imglst);
        event.setTip(cursor.getString(cursor.getColumnIndex("tip")));
        event.setEnd_date(cursor.getString(cursor.getColumnIndex("end_date")));
        // A flag is true only for the exact text "Y"; "N", "y" or any other text gives false.
        event.setDaily((cursor.getString(cursor.getColumnIndex("daily")).equals("Y")));
        event.setFastest(cursor.getString(cursor.getColumnIndex("fastest")).equals("Y"));
        event.setMobile(cursor.getString(cursor.getColumnIndex("mobile")).equals("Y"));
        event.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")).equals("Y"));
        event.setStraight(cursor.getString(cursor.getColumnIndex("straight")).equals("Y"));
        event.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
        event.setFavorite(cursor.getString(cursor.getColumnIndex("favorite")).equals("Y"));
        event.setApply(cursor.getString(cursor.getColumnIndex("apply")).equals("Y"));
        // Parses with the same pattern getThisDate writes. If parsing fails, the error is logged
        // and saved stays null instead of aborting the row.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
            event.setSaved(new Timestamp(sdf.parse(cursor.getString(cursor.getColumnIndex("saved")))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    public void deleteDBByEventId(String inObjId) {
        if(_db == null || !_db.isOpen()) {
            _db = getWritableDatabase();
        }
        // The id is bound as a parameter, so it is never spliced into the SQL text.
        _db.execSQL("DELETE FROM " + DB_TABLE + " WHERE id=?", new Object[]{inObjId});
        // Drops the messaging topic named after the event, so id "abc" unsubscribes from
        // "evt_abc".
        FirebaseMessaging.getInstance().unsubscribeFromTopic("evt_" + inObjId);
        _db.close();
    }

    /**
     * Runs the given statement exactly as passed, then closes the database.
     */
    public void freeExec(String inCMD) {
        if(_db == null || !_db.isOpen()) {
            _db = getWritableDatabase();
        }
        _db.execSQL(inCMD);
        _db.close();
    }

    /**
     * A null time means now. The result, such as "yyyyMMdd HHmmss", sorts chronologically as plain
     * text, so ORDER BY saved works as a time sort.
     */
    public String getThisDate(Date time) {
        if(time == null) {
            time = new Date();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
        return sdf.format(time);
    }

    /**
     * input is placed verbatim inside VALUES(...), so it must already be a comma-separated list of
     * SQL literals in createValue's column order.
     */
    public void insertDB(String input) {
        if(_db == null || !_db.isOpen()) {
            _db = getWritableDatabase();
        }
        _db.execSQL("INSERT INTO " + DB_TABLE + " VALUES(" + input + ");");
        _db.close();
    }

    /**
     * Needs a non-null saved timestamp and a non-empty images list, otherwise the first two lines
     * throw before the database opens. String.valueOf stores a null text field as the text "null",
     * while a null target is stored as an empty string.
     */
    public void insertEvent(Event event) {
        String saved = getThisDate(event.getSaved().toDate());
        String image = String.valueOf(event.getImages().get(0));
        if(_db == null || !_db.isOpen()) {
            _db = getWritableDatabase();
        }
        // A second insert with an id already in the table breaks the PRIMARY KEY, and execSQL
        // throws.
        _db.execSQL("INSERT INTO " + DB_TABLE + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                new Object[]{
                        String.valueOf(event.getId()),
                        saved,
                        String.valueOf(event.getTitle()),
                        String.valueOf(event.getHow()),
                        String.valueOf(event.getTip()),
                        String.valueOf(event.getEnd_date()),
                        String.valueOf(event.getFirm()),
                        String.valueOf(event.getNotice_date()),
                        String.valueOf(event.getApply_url()),
                        image,
                        String.valueOf(event.getDetail_gift()),
                        (event.getTarget() == null ? "" : event.getTarget()),
                        String.valueOf(event.getFirst_gift()),
                        (event.isApply() ? "Y" : "N"),
                        String.valueOf(event.getNotice_url()),
                        String.valueOf(event.getMemo()),
                        (event.isFavorite() ? "Y" : "N"),
                        (event.isDaily() ? "Y" : "N"),
                        (event.isFastest() ? "Y" : "N"),
                        (event.isMobile() ? "Y" : "N"),
                        (event.isRecommend() ? "Y" : "N"),
                        (event.isStraight() ? "Y" : "N")
                }
        );
        _db.close();
    }

    /**
     * filter and order are spliced in as raw clauses. For example, "WHERE favorite='Y'" and "ORDER
     * BY saved DESC" give SELECT * FROM mybox WHERE favorite='Y' ORDER BY saved DESC;.
     */
    public Cursor loadDB(String filter, String order) {
        if(_db == null || !_db.isOpen()) {
            _db = getWritableDatabase();
        }
        Cursor dbcursor = null;
        try {
            dbcursor = _db.rawQuery("SELECT * FROM " + DB_TABLE + " " + filter + " " + order + ";", null);
        } catch (Exception e) {
            // a failed query yields a null cursor
            e.printStackTrace();
        }
        return dbcursor;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once when mybox.db does not yet exist and creates the single table from
        // createValue.
        db.execSQL("create table " + DB_TABLE + " (" + createValue + ");");
    }

    /**
     * Empty, so raising the version in the constructor would keep the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Refreshes only the content columns of the row with the event's id. saved, memo and every Y/N
     * flag keep their stored values, and an id with no row changes nothing.
     */
    public void updateEvent(Event inEvent) {
        if(_db == null || !_db.isOpen()) {
            _db = getWritableDatabase();
        }
        // This check runs after the database is opened, so an early return leaves _db open.
        if(inEvent == null || inEvent.getImages() == null || inEvent.getImages().size() < 1) { return; }
        _db.execSQL("UPDATE " + DB_TABLE + " set " +
                        "images=?, " +
                        "apply_url=?, " +
                        "tip=?, " +
                        "notice_url=?, " +
                        "end_date=?, " +
                        "notice_date=?, " +
                        "title=?, " +
                        "detail_gift=?, " +
                        "first_gift=?" +
                        " WHERE id=?;",
                new Object[]{
                        inEvent.getImages().get(0),
                        inEvent.getApply_url(),
                        inEvent.getTip(),
                        inEvent.getNotice_url(),
                        inEvent.getEnd_date(),
                        inEvent.getNotice_date(),
                        inEvent.getTitle(),
                        inEvent.getDetail_gift(),
                        inEvent.getFirst_gift(),
                        inEvent.getId()
                }
        );
        _db.close();
    }

    /**
     * Inserts each preformatted row as its own statement, with no transaction, so a failing row
     * throws and the rows before it stay inserted.
     */
    public void insertDB(ArrayList<String> inputList) {
        if(_db == null || !_db.isOpen()) {
            _db = getWritableDatabase();
        }
        for(String onerow:inputList) {
            _db.execSQL("INSERT INTO " + DB_TABLE + " VALUES(" + onerow + ");");
        }
        _db.close();
    }
}
