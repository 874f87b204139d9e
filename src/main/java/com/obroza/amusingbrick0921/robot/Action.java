/*
 * Declares an empty class with no members; Movie's execute methods take lists of it.
 */
package com.obroza.amusingbrick0921.robot;

public class Action {
}
