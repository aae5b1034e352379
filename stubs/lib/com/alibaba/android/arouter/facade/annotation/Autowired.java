// Stand-in for ARouter's @Autowired (com.alibaba.android.arouter.facade.annotation): a field that
// ARouter.inject fills from the extra (or Uri query parameter) of the same name. Kept at run time.
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Autowired {
}
