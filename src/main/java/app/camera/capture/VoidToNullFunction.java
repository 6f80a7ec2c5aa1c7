/*
 * Shared stateless ResultMapper that maps its input to null.
 */
package app.camera.capture;

import app.common.function.ResultMapper;

public final class VoidToNullFunction implements ResultMapper {
    public static final VoidToNullFunction INSTANCE = new VoidToNullFunction();

    private VoidToNullFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        // The cast makes any non-null argument that is not a Void throw ClassCastException.
        Void value = (Void) obj;
        return null;
    }
}
