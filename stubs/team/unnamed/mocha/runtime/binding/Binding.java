// Stand-in for mocha's @Binding: the MoLang names a method answers to.
package team.unnamed.mocha.runtime.binding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
public @interface Binding {
    String[] value();
}
