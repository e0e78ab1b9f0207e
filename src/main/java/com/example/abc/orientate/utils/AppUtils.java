/*
 * Declares an empty utility class that has no members.
 */
package com.example.abc.orientate.utils;

public class AppUtils {

}
