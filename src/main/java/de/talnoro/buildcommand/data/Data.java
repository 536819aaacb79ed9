/*
 * Holds one static text prefix and two static string lists that all callers share.
 */
package de.talnoro.buildcommand.data;

import java.util.ArrayList;

public class Data {

    public static String prefix = "§8» §bSystem §8? §7";

    /**
     * ArrayList allows duplicate entries, and contains and remove scan the whole list.
     */
    public static ArrayList<String> build = new ArrayList<>();
    public static ArrayList<String> fly = new ArrayList<>();
}
