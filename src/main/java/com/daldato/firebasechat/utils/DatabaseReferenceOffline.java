/*
 * Declares an empty class with no fields, methods or constructors of its own.
 */
package com.daldato.firebasechat.utils;

public class DatabaseReferenceOffline {
}
