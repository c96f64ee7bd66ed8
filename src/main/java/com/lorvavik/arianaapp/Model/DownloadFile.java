/*
 * SQLite table definition and row holder for download links: the column-name constants feed
 * CREATE_TABLE, and the fields mirror one row without any Gson annotations.
 */
package com.lorvavik.arianaapp.Model;

public class DownloadFile {

    /**
     * CREATE_TABLE concatenates these into CREATE TABLE Downloads(id INTEGER PRIMARY KEY
     * AUTOINCREMENT,links TEXT,download_id INTEGER), so renaming a constant changes that schema.
     */
    public static final String TABLE_NAME = "Downloads";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_LINKS = "links";
    public static final String COLUMN_DownID = "download_id";



    private int id;
    private String links;
    private int download_id;

    // Create table SQL query
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_LINKS + " TEXT,"
                    + COLUMN_DownID + " INTEGER"
                    + ")";

    public DownloadFile() {
    }

    /**
     * Takes id explicitly; because the column is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite
     * generates the id itself whenever an insert omits that column.
     */
    public DownloadFile(int id, String links, int download_id) {
        this.id = id;
        this.links = links;
        this.download_id = download_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLinks() {
        return links;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public int getDownloadId() {
        return download_id;
    }

    public void setDownloadId(int download_id) {
        this.download_id = download_id;
    }
}
