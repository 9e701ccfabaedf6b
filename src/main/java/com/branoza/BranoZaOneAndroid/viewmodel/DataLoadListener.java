/*
 * A generic callback pair that reports either a loaded list of T items or failure details of type
 * V.
 */
package com.branoza.BranoZaOneAndroid.viewmodel;

import java.util.List;

public interface DataLoadListener<T, V> {
    void onLoadSuccess(List<T> data);
    void onLoadFailure(V errorData);
}
