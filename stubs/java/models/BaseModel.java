// Stand-in for Material's BaseTransientBottomBar.BaseCallback: told when a snackbar is shown and dismissed.
package models;

import widget.DownloadSessionHolder;

public abstract class BaseModel {
    public void onShown(DownloadSessionHolder snackbar) {
    }

    public void onDismissed(DownloadSessionHolder snackbar, int event) {
    }
}
