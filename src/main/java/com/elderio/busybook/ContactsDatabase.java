/*
 * Caches contacts with their status, status line and update text in one SQLite table, and looks
 * them up and updates them by phone number. Each read or write method opens its own connection and
 * closes it before returning. An upgrade discards the whole cached table.
 */
package com.elderio.busybook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContactsDatabase extends SQLiteOpenHelper {
    
     // database version number    
     private static final int DATABASE_VERSION = 4;
     // name of the database file
     private static final String DATABASE_NAME = "contactsManager";
     // name of first table
     private static final String TABLE_CONTACTS = "contacts";
     
     public ContactsDatabase(Context context) {
         // Call superclass to save constructor parameters                
         super(context, DATABASE_NAME, null, DATABASE_VERSION);
     }
      
     /**
      * id is the row key that SQLite assigns, while contact_id holds the Contact's own id;
      * phone_number has no uniqueness constraint, so one number may appear in several rows.
      */
     @Override
     public void onCreate(SQLiteDatabase db) {
         // Create statements for the database schema
         String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + " (" +
                 "id INTEGER PRIMARY KEY," + 
                 "contact_id INTEGER," +
                 "name TEXT," +
                 "phone_number TEXT," + 
                 "status INTEGER,"+ 
                 "status_line TEXT," +
                 "last_update TEXT" + ")";
         // Execute statements
         db.execSQL(CREATE_CONTACTS_TABLE);             
     }
 
     @Override
     public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         // Every upgrade clears DialerHelper's stored last-update value, drops the table with all
         // cached rows, and then recreates the empty schema.
         DialerHelper.setLastUpdate("");
         db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
         onCreate(db);
     }
     
     public int clearContacts(){
         SQLiteDatabase db = getWritableDatabase();
 
         // A null where clause deletes every row; the return value is the number removed, which is
         // 0 for an empty table.
         int deletedRows= db.delete(TABLE_CONTACTS, null /* where */, null /* where args */);  
         db.close();
         return deletedRows;
     }
     
     public int updateContactStatus(String phone,int status,String statusLine,String lastUpdate) {
         SQLiteDatabase db = getWritableDatabase();
                
         // Only status, status_line and last_update change. Every row whose phone_number equals
         // the given text exactly is updated, and the returned count is 0 when no row matches.
         ContentValues values = new ContentValues();   
         values.put("status", status);
         values.put("status_line", statusLine);
         values.put("last_update", lastUpdate);
 
         // Updating row
         int result = db.update(TABLE_CONTACTS, values, "phone_number=?", new String[] { phone });
         db.close(); // Closing database connection
         return result;
     }
     
     /**
      * All CRUD(Create, Read, Update, Delete) Operations
      */    
      
     public long insertContact(Contact u){
        SQLiteDatabase db = getWritableDatabase();
 
        // Insert the new row, returning the primary key value of the new row
        ContentValues values = new ContentValues();
        // last_update is filled from getStatusText, and SQLite assigns the id column itself;
        // db.insert returns -1 if the row could not be added.
        values.put("contact_id", u.getId());
        values.put("name", u.getName());
        values.put("phone_number", u.getPhone());
        values.put("status", u.getAvailability());
        values.put("status_line", u.getStatusLine());
        values.put("last_update", u.getStatusText());
        
        long newId = db.insert(TABLE_CONTACTS, null, values);
        db.close();
        return newId;
     }
      
     // reading contact by phone number
     public Contact findContactByPhone(String n){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_CONTACTS,
               new String[] { "contact_id", "name", "phone_number", "status", "status_line", "last_update" },
               "phone_number=?",
               new String[] { n },
               null,
               null,
               null,
               null);
 
         // Only the first matching row is read, and no match gives null; the column order in the
         // query fixes the constructor arguments: contact id, name, phone, status, status line,
         // last update.
         Contact result=null;
         if (cursor != null && cursor.moveToFirst())
         {
            result = new Contact(
                    cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getInt(3),
                    cursor.getString(4),
                    cursor.getString(5));
         }
         if (cursor != null) {
            cursor.close();
         }
         db.close();
         return result;
      }
}
