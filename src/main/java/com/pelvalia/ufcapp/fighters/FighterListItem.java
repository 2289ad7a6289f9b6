/*
 * Plain data holder for one list row: name, icon asset name and event name.
 */
package com.pelvalia.ufcapp.fighters;

public class FighterListItem
{
    public String Name;
    public String IconName;
    public String EventName;
}
