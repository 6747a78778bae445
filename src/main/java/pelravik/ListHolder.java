package pelravik;

import java.util.ArrayList;

/**
 * Holds three untyped lists, each public and null until assigned.
 */
public final class ListHolder {

    public ArrayList items;

    public ArrayList extras;

    public ArrayList entries;
}
