// Stand-in for Firebase Realtime Database's @IgnoreExtraProperties. The stand-in reads objects
// with Gson, which skips stored keys the class has no field for anyway.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
