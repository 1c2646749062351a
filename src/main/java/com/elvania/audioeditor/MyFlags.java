/*
 * Declares an empty public class with no fields or methods.
 */
package com.elvania.audioeditor;

public class MyFlags {
}
