/*
 * Holds one song entry: ID, name, author, a time string, a picture reference and the song
 * reference itself. All are Strings with getters only.
 */
package com.sylatec.ibroker.model;

public class Song {
    String ID;
    String time;
    String song;
    String pic;
    String name;
    String auth;

    public String getID() {
        return ID;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getSong() {
        return song;
    }

    public String getAuth() {
        return auth;
    }

    public String getPic() {
        return pic;
    }

}
