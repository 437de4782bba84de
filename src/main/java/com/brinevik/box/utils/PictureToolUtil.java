/*
 * Empty class with no members.
 */
package com.brinevik.box.utils;

public class PictureToolUtil {
}
