/*
 * Holds the upload dialog's view, given at construction, for the component's view provider.
 */
package com.iflytek.dialectprotection.activities.upload;

public class UploadModule {
    private final UploadContract.UploadView view;

    public UploadModule(UploadContract.UploadView view) {
        this.view = view;
    }

    UploadContract.UploadView provideView() {
        return view;
    }
}
