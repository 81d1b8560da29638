// Stand-in for Material's SnackbarManager.Callback (R8 name): how the manager shows and dismisses a snackbar.
package f4;

public interface h_2 {
    void show();

    void dismiss(int event);
}
