/*
 * Process-wide mutable settings shared through static fields, reset whenever the process restarts.
 */
package mx.talroro.utils;

public class CategoryPrefs {

    public static int listType = 0;
    public static boolean enabled = true;
}
