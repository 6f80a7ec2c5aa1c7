package image.task.core;

import java.io.File;

/** Hears how an {@link ImageTask} ends. */
public interface FileCallback {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
