/*
 * Callback with no argument, run when upload is chosen.
 */
package com.brinevik.box.clickListener;

public interface VersionUploadOnClickListener {
    void upLoad();
}
