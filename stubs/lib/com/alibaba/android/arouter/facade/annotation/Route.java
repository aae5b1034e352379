// Stand-in for ARouter's @Route (com.alibaba.android.arouter.facade.annotation): the path an activity
// is reached by. Kept at run time, since the stand-in ARouter reads it by reflection.
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    String path();
}
