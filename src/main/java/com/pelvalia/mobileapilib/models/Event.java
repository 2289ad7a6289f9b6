/*
 * Event record filled entirely by its constructor; its natural ordering is by Start, so sorting
 * puts earlier events first.
 */
package com.pelvalia.mobileapilib.models;

import java.util.Date;

public class Event implements Comparable<Event> {
    public String Title;
    public String Description;
    public Date Start;
    public String Location;
    public String Id;
    public Boolean IsRegistered;
    public Boolean ShowDateBand;
    public int Color;

    public Event(String id, String title, String desc, Date start, String location, Boolean isRegistered, Boolean showDateBand, int color) {
        Title = title;
        Description = desc;
        Start = start;
        Location = location;
        Id = id;
        IsRegistered = isRegistered;
        ShowDateBand = showDateBand;
        Color = color;
    }

    /**
     * The same Date object or equal dates give 0, an earlier Start gives -1 and a later one 1; if
     * exactly one Start is null a NullPointerException is thrown, while two nulls compare as 0.
     */
    @Override
    public int compareTo(Event aThat) {
        return this.Start == aThat.Start || this.Start.equals(aThat.Start) ? 0 : this.Start.before(aThat.Start) ? -1 : 1;
    }
}
