// Plain stand-in for Tencent Bugly's crash reporting (the served SDK takes over the process's uncaught-exception handler): only the members this app calls.
package com.tencent.bugly;

public class BuglyStrategy {
    private boolean uploadProcess = true;

    public boolean isUploadProcess() {
        return uploadProcess;
    }

    public void setUploadProcess(boolean uploadProcess) {
        this.uploadProcess = uploadProcess;
    }
}
