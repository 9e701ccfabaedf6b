/*
 * Callbacks that report a load outcome without passing the list, plus one success variant that
 * carries a string.
 */
package com.branoza.BranoZaOneAndroid.viewmodel;

public interface ViewModelListener {
    void onLoadSuccess();
    void onLoadDataSuccess(String data);
    void onLoadFailure();
}
