// Stand-in for Firebase Realtime Database's @Exclude. The stand-in maps objects by their fields
// (Gson), so a marked method is left out anyway.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Methods only, while the real annotation also marks fields.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Exclude {
}
