// Stand-in for Capacitor's Android runtime (com.getcapacitor), which is not served here: only what
// this app calls. Names the plugin the web app reaches as Capacitor.Plugins.<name>.
package com.getcapacitor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CapacitorPlugin {
    String name();
}
