/*
 * Maps one untyped object to another through its single method.
 */
package app.common.function;

public interface ResultMapper {
    Object apply(Object obj);
}
