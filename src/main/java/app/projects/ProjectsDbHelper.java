/*
 * Creates and upgrades the app's SQLite file with a projectsList table and a tasksList table,
 * where each task points to its project through projectId. It also loads one project row by _id.
 * Adapters and activities open the database through getReadableDatabase or getWritableDatabase on
 * a new instance.
 */
package app.projects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProjectsDbHelper extends SQLiteOpenHelper {

    // Constructor
    public ProjectsDbHelper ( Context context) {
        // 1 is the schema version; raising it makes onUpgrade run on devices that hold an older
        // file.
        super ( context , "ProjectsAndTAsks.db" , null , 1 ) ;
    }

    // The on create
    @Override
    public void onCreate ( SQLiteDatabase db ) {
        db.execSQL ("CREATE TABLE projectsList (" +
                "_id INTEGER PRIMARY kEY AUTOINCREMENT, " +
                "name TEXT NOT NULL, description TEXT NOT NULL, " +
                "startDate TEXT NOT NULL," +
                "endDate TEXT NOT NULL, progressDescription TEXT NOT NULL, " +
                "tasksCount INTEGER, " +
                "tasksFinishedCount TEXT, projectHardness INTEGER, tasksFinishedHardness TEXT, " +
                "isFinished INTEGER, isCurrent INTEGER, " +
                "timeStamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
                ");") ;
        // projectId holds a projectsList _id by value only; no foreign key constraint is declared.
        db.execSQL ("CREATE TABLE tasksList (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "projectId INTEGER, " +
                "projectName TEXT NOT NULL, " +
                "name TEXT NOT NULL, description TEXT NOT NULL, " +
                "startDate TEXT NOT NULL, " +
                "endDate TEXT NOT NULL, progressDescription TEXT NOT NULL, " +
                "hardness INTEGER, isFinished INTEGER, " +
                "timeStamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
                ");") ;
    }

    // ON UPGRADE
    @Override
    public void onUpgrade ( SQLiteDatabase db , int oldVersion , int newVersion ) {
        // Both tables are dropped and rebuilt, so an upgrade discards every stored project and
        // task.
        db.execSQL ( "DROP TABLE IF EXISTS projectsList" ) ;
        db.execSQL ( "DROP TABLE IF EXISTS tasksList" ) ;
        onCreate ( db ) ;
    }

    public Cursor loadProject ( Long id ) {
        SQLiteDatabase db = getWritableDatabase () ;
        // The filter is built by concatenating id, so a null id gives "_id=null", which matches no
        // row.
        Cursor cursor = db.query (
                true ,
                "projectsList" ,
                new String[] {
                        "_id" ,
                        "name",
                        "isCurrent",
                        "isFinished",
                        "description" ,
                        "startDate" ,
                        "endDate" ,
                        "tasksCount" ,
                        "projectHardness" ,
                        "progressDescription"
                },
                "_id=" + id ,
                null , null , null , null ,null
        ) ;
        if ( cursor != null ) {
            // Positions the cursor on the found row so callers can read columns at once; with no
            // match the cursor stays empty. The caller owns the cursor and must close it.
            cursor.moveToFirst () ;
        }
        return cursor ;
    }

}
