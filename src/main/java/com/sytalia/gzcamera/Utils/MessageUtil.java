/*
 * Declares an empty utility class with no fields or methods.
 */
package com.sytalia.gzcamera.Utils;

public class MessageUtil {
}
