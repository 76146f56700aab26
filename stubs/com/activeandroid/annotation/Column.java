// Stand-in for ActiveAndroid's @Column, which no registry serves: a field's column and what deleting its foreign row does.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    enum ForeignKeyAction {
        SET_NULL, SET_DEFAULT, CASCADE, RESTRICT, NO_ACTION
    }

    String name();

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;
}
